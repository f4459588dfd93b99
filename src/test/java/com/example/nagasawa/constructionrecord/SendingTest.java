/*
 * Runs the sending part of the app under Robolectric against a PlatformServer started for each
 * test on a temporary folder, whose port is written into the platform.* system properties by
 * pointAt. Tests seed the app's files through Host: records in progressManagement.txt, photo
 * folders, code files, and password.txt holding HttpDao.encrypt output. They walk the screens by
 * clicks and wait with Host.idleUntil for network replies before taking the next started screen.
 * Checks then look both at the app's files and at what the server kept under its received and open
 * folders. The properties are JVM-wide, so startPlatform and stopPlatform set and clear them
 * around every test.
 */
package com.example.nagasawa.constructionrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.activity.AuthenticationConfirmedActivity;
import com.example.nagasawa.constructionrecord.activity.FinishActivity;
import com.example.nagasawa.constructionrecord.activity.NotConnectedNetworkActivity;
import com.example.nagasawa.constructionrecord.activity.PasswordAuthenticationActivity;
import com.example.nagasawa.constructionrecord.activity.PreparingToSendDataActivity;
import com.example.nagasawa.constructionrecord.activity.SelectStatusActivity;
import com.example.nagasawa.constructionrecord.activity.SendDataActivity;
import com.example.nagasawa.constructionrecord.activity.SupplierCodeReadActivity;
import com.example.nagasawa.constructionrecord.http.HttpDao;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import platform.PlatformServer;

/** Jobs 13 to 17: going to sending, password authentication, sending through the platform stand-in, finish. */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

    /**
     * JUnit makes a fresh folder for each test and removes it afterwards; the server's files live
     * inside it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Created in startPlatform and stopped in stopPlatform; tests read its folder to see what
     * arrived.
     */
    private PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // The accounts file path is relative to the working directory the tests run in; the
        // server's folder is made inside temp.
        platform = new PlatformServer(new File("stubs/platform/accounts.txt"), temp.newFolder("platform"), "YOUR_AES_KEY_16B");
        // The port is taken from the server after start rather than fixed in the test.
        platform.start(0);
        pointAt(platform.getPort());
    }

    @After
    public void stopPlatform() {
        platform.stop();
        // Clearing the properties keeps one test's address from carrying into the next.
        System.clearProperty("platform.protocol");
        System.clearProperty("platform.host");
        System.clearProperty("platform.port");
    }

    /** job 13: the after-photos screen's next button opens the preparing screen, or the not-connected one offline. */
    @Test
    public void nextButtonOpensPreparingOrNotConnected() {
        Activity after = afterPhotos("101");

        // tap finds the button by its visible text rather than by id.
        tap(after, "次へ");
        Activity preparing = Host.next(after);
        assertTrue(preparing instanceof PreparingToSendDataActivity);
        assertEquals("顧客101", ((TextView) preparing.findViewById(R.id.tv_customerName)).getText().toString());

        // The same button, with the connectivity manager now reporting no connection, must open
        // the not-connected screen instead.
        offline();
        tap(after, "次へ");
        assertTrue(Host.next(after) instanceof NotConnectedNetworkActivity);
    }

    /** job 14: no saved password: the password screen; empty, wrong and right passwords. */
    @Test
    public void sendAsksPasswordThenAuthenticatesAndSavesIt() throws Exception {
        Activity password = send(preparing("102"));
        assertTrue(password instanceof PasswordAuthenticationActivity);
        // The error line starts invisible; errorMessage later requires it visible.
        assertEquals(View.INVISIBLE, password.findViewById(R.id.tv_authentication_error_message).getVisibility());

        // Tapping with the field empty; the error shows on the screen Host.next returns.
        password.findViewById(R.id.bt_password_authentication).performClick();
        assertEquals("パスワードが入力されていません", errorMessage(Host.next(password)));

        // A wrong password is refused and password.txt stays empty, so nothing is saved on
        // failure.
        Activity refused = Host.next(authenticate(password, "wrong"));
        assertEquals("ログインIDまたはパスワードが違います", errorMessage(refused));
        assertEquals("", Host.readFile("password.txt"));

        // Retries from the refused screen; once confirmed, that screen starts SendDataActivity.
        Activity confirmed = authenticate(refused, "pass1234");
        Intent sending = shadowOf(confirmed).getNextStartedActivity();
        assertEquals(SendDataActivity.class.getName(), sending.getComponent().getClassName());
        // Both the saved file and the extra hold HttpDao.encrypt of the password.
        assertEquals(HttpDao.encrypt("pass1234"), Host.readFile("password.txt"));
        assertEquals("worker01", sending.getStringExtra("loginId"));
        assertEquals(HttpDao.encrypt("pass1234"), sending.getStringExtra("password"));
    }

    /** job 14: a saved password goes straight to authentication; a non-200 reply opens the not-connected screen. */
    @Test
    public void savedPasswordGoesStraightToAuthenticationAndServerErrorIsNetworkError() throws Exception {
        Host.writeFile("password.txt", HttpDao.encrypt("pass1234"));
        // A JDK HttpServer with no handlers answers every request with 404, giving the non-200
        // reply; port 0 lets the system choose a free one.
        HttpServer notPlatform = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        notPlatform.start();
        try {
            // Overrides the properties set in startPlatform, for this test only.
            pointAt(notPlatform.getAddress().getPort());
            Activity confirmed = send(preparing("103"));
            // With password.txt already filled, send skips the password screen.
            assertTrue(confirmed instanceof AuthenticationConfirmedActivity);
            assertTrue(afterReply(confirmed) instanceof NotConnectedNetworkActivity);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            notPlatform.stop(0);
        }
    }

    /** job 15: a record with photos of each stage and a code in each file is sent, removed here, and kept by the platform. */
    @Test
    public void sendsRecordToPlatformThenRemovesItAndFinishes() throws Exception {
        // Shades 1 to 3 make the three photos differ, so each can be matched to its stage.
        byte[][] photos = {jpeg(1), jpeg(2), jpeg(3)};
        String[] stages = {"beforeConstructionPicture", "underConstructionPicture", "afterConstructionPicture"};
        // Two unsent records; only 104 is sent, so 105 must remain afterwards.
        Host.writeFile("progressManagement.txt", unsent("104"), unsent("105"));
        for (int i = 0; i < 3; i++) {
            writePhoto("104/" + stages[i] + "/p" + i + ".jpg", photos[i]);
        }
        // One code per file; the JSON checks below match them field by field.
        Host.writeFile("104/productCode.txt", "P1,照明A,35.1,139.2,2026/12/18");
        Host.writeFile("104/removeProductCode.txt", "R1,照明B,2026/12/18");
        Host.writeFile("104/luminadeCode.txt", "R-CAE1,ルミネードA,2026/12/18");
        Host.writeFile("104/removalLuminadeCode.txt", "R-CAE2,ルミネードB,2026/12/18");
        Host.writeFile("password.txt", HttpDao.encrypt("pass1234"));

        SendDataActivity sending = sendData(list(), "104");
        assertTrue(afterReply(sending) instanceof FinishActivity);
        // The server keeps what it got under received/<id>, with the same stage folders and file
        // names.
        File received = new File(platform.getFolder(), "received/104");
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(photos[i], Files.readAllBytes(new File(received, stages[i] + "/p" + i + ".jpg").toPath()));
        }
        // Each code file arrives as <list>.json, its first entry carrying the code and, for
        // product, the latitude too.
        assertEquals("P1", codes(received, "product").getJSONObject(0).getString("productCode"));
        assertEquals("35.1", codes(received, "product").getJSONObject(0).getString("latitude"));
        assertEquals("R1", codes(received, "removeProduct").getJSONObject(0).getString("productCode"));
        assertEquals("R-CAE1", codes(received, "luminade").getJSONObject(0).getString("productCode"));
        assertEquals("R-CAE2", codes(received, "removalLuminade").getJSONObject(0).getString("productCode"));
        // After success the local folder is gone and only the other record's line remains, ending
        // in a newline.
        assertFalse(Host.file("104").exists());
        assertEquals(unsent("105") + "\n", Host.readFile("progressManagement.txt"));
    }

    /** job 15: a refused stock reply shows its message with the back button, and the rollback throws the open send away. */
    @Test
    public void refusedStockShowsMessageAndRollsBack() throws Exception {
        Host.writeFile("progressManagement.txt", unsent("106"));
        // writePhoto does not check the bytes, so this file is plainly not a JPEG.
        writePhoto("106/afterConstructionPicture/p.jpg", "not a jpeg".getBytes());
        Host.writeFile("password.txt", HttpDao.encrypt("pass1234"));

        SendDataActivity sending = sendData(list(), "106");
        // The back row only shows once the error reply has been handled, so the wait is on its
        // visibility.
        Host.idleUntil(() -> sending.findViewById(R.id.ll_back).getVisibility() == View.VISIBLE);

        assertEquals("写真データがJPEGではありません", ((TextView) sending.findViewById(R.id.tv_send_error_message)).getText().toString());
        // The rollback can end after the error shows, so this waits until the server's open/106 is
        // gone.
        Host.idleUntil(() -> !new File(platform.getFolder(), "open/106").exists());
        assertFalse(new File(platform.getFolder(), "received/106").exists());
        // On refusal no screen is started and the local photo and record stay in place.
        assertNull(shadowOf(sending).getNextStartedActivity());
        assertTrue(Host.file("106/afterConstructionPicture/p.jpg").exists());
        assertEquals(unsent("106") + "\n", Host.readFile("progressManagement.txt"));
    }

    /** job 16: the unsent row's send button asks (an id beyond int range too), and yes leads into the password check. */
    @Test
    public void unsentRowSendAsksThenChecksPassword() {
        // 3000000009 is above Integer.MAX_VALUE (2147483647), so it has to be carried as a long,
        // as the getConstructionId check below shows.
        Host.writeFile("progressManagement.txt", unsent("3000000009"));
        SelectStatusActivity list = list();

        unsentRowSendButton(list, "3000000009").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // yes() presses the dialog's positive button and idles so the click's work runs.
        yes();

        assertEquals(3000000009L, Host.app().getConstructionId());
        assertTrue(Host.next(null) instanceof PasswordAuthenticationActivity);

        // Offline, the same steps must end on the not-connected screen.
        offline();
        unsentRowSendButton(list, "3000000009").performClick();
        yes();
        assertTrue(Host.next(list) instanceof NotConnectedNetworkActivity);
    }

    /** job 17: quit on the finish and not-connected screens closes the login screen; back returns to the list. */
    @Test
    public void quitReturnsToLoginWhichClosesAndBackReturnsToList() {
        // Both screens use the bt_finish id and must behave alike.
        for (Class<?> screen : new Class<?>[] {FinishActivity.class, NotConnectedNetworkActivity.class}) {
            Activity activity = Host.start(new Intent(Host.app(), screen));
            activity.findViewById(R.id.bt_finish).performClick();
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            // The finish button starts an intent with FINISH_APP set to true.
            assertTrue(intent.getBooleanExtra("FINISH_APP", false));
            Activity login = Host.next(activity);
            assertTrue(login instanceof SupplierCodeReadActivity);
            // The login screen receives that intent and is already finishing.
            assertTrue(login.isFinishing());
        }
        Activity notConnected = Host.start(new Intent(Host.app(), NotConnectedNetworkActivity.class));
        // Back opens the construction list instead.
        notConnected.findViewById(R.id.bt_back).performClick();
        assertTrue(Host.next(notConnected) instanceof SelectStatusActivity);
    }

    /** The device's network is there but not connected. */
    private static void offline() {
        // Marked available but disconnected on wifi, so the network exists while isConnected is
        // false.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    private static void pointAt(int port) {
        // The three properties together name the server; stopPlatform clears the same keys.
        System.setProperty("platform.protocol", "http");
        System.setProperty("platform.host", "127.0.0.1");
        System.setProperty("platform.port", String.valueOf(port));
    }

    /** A record whose five stages (Android photos) are all done: an unsent one. */
    private static String unsent(String id) {
        // Host.record's run of ten zero fields becomes 1,1,1,1,1,0,0,1,1,1; replace only acts on
        // that exact run.
        return Host.record(id, 1, 1, 1, 0).replace(",0,0,0,0,0,0,0,0,0,0,2026", ",1,1,1,1,1,0,0,1,1,1,2026");
    }

    /** Logs in by the worker QR and returns the construction list. */
    private static SelectStatusActivity list() {
        return Host.login();
    }

    /** From the list: the record's edit button, the hub's after-photos row. */
    private static Activity afterPhotos(String id) {
        Host.writeFile("progressManagement.txt", unsent(id));
        // The stage folder is made before login, so it exists when the after-photos screen opens.
        Host.file(id + "/afterConstructionPicture").mkdirs();
        SelectStatusActivity list = list();
        ((ViewGroup) unsentRowSendButton(list, id).getParent()).getChildAt(1).performClick();
        Activity hub = Host.next(list);
        ListView rows = hub.findViewById(R.id.picture_list);
        // ListView.performItemClick needs a row view, so one is built from the adapter; row 2 is
        // the after-photos stage.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        return Host.next(hub);
    }

    private static Activity preparing(String id) {
        Activity after = afterPhotos(id);
        // 次へ on the after-photos screen opens the preparing screen returned here.
        tap(after, "次へ");
        return Host.next(after);
    }

    /** The preparing screen's send button: the application opens the next screen. */
    private static Activity send(Activity preparing) {
        preparing.findViewById(R.id.ll_send).performClick();
        return Host.next(null);
    }

    /** The list's send for the record, yes, then authentication with the saved password. */
    private static SendDataActivity sendData(SelectStatusActivity list, String id) {
        unsentRowSendButton(list, id).performClick();
        yes();
        // The authentication screen starts SendDataActivity once the saved password is accepted;
        // afterReply returns that screen.
        return afterReply(Host.next(null));
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity, once the platform's reply has come back and it has opened its next screen. */
    private static Activity replied(Activity activity) {
        // peekNextStartedActivity leaves the intent queued, so Host.next can still take it
        // afterwards.
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    private static <T extends Activity> T afterReply(Activity activity) {
        // T comes from the caller's target type, for example SendDataActivity in sendData.
        return Host.next(replied(activity));
    }

    /** The send button (first cell) of the record's row in the unsent table. */
    private static View unsentRowSendButton(SelectStatusActivity list, String id) {
        ViewGroup table = list.findViewById(R.id.tl_unsent_construction);
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each row's first cell carries a String[] tag whose first item is the record id;
            // comparing strings keeps ids beyond the int range working.
            View button = ((ViewGroup) table.getChildAt(i)).getChildAt(0);
            if (id.equals(((String[]) button.getTag())[0])) {
                return button;
            }
        }
        // No matching row fails the test, naming the id.
        throw new AssertionError("no unsent row " + id);
    }

    /** Types the password and taps 認証: the authentication screen, after the platform's reply. */
    private static Activity authenticate(Activity passwordScreen, String password) {
        ((EditText) passwordScreen.findViewById(R.id.et_password)).setText(password);
        passwordScreen.findViewById(R.id.bt_password_authentication).performClick();
        // The screen Host.next returns is waited on until the platform's reply makes it start
        // another.
        return replied(Host.next(passwordScreen));
    }

    private static String errorMessage(Activity passwordScreen) {
        TextView message = passwordScreen.findViewById(R.id.tv_authentication_error_message);
        // Checking visibility first keeps a hidden message from passing.
        assertEquals(View.VISIBLE, message.getVisibility());
        return message.getText().toString();
    }

    /** Clicks the clickable view that holds the text. */
    private static void tap(Activity activity, String text) {
        // find searches depth first from the decor view; with no match it returns null and the
        // loop below throws.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            // Climbs to the nearest clickable ancestor, since the text may sit inside a clickable
            // layout.
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static byte[] jpeg(int shade) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Only pixel (0,0) is set, to shade times 0x404040: 1 gives 0x404040, 2 gives 0x808080, 3
        // gives 0xC0C0C0; the rest stay black.
        image.setRGB(0, 0, shade * 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO writes JPEG bytes on the JVM, outside Android's graphics.
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void writePhoto(String name, byte[] data) throws Exception {
        // Parent folders are made first; the bytes are written as given.
        Host.file(name).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(Host.file(name))) {
            out.write(data);
        }
    }

    private static JSONArray codes(File received, String list) throws Exception {
        // Each list is read as UTF-8 JSON from <list>.json in the received folder.
        return new JSONArray(new String(Files.readAllBytes(new File(received, list + ".json").toPath()), "UTF-8"));
    }
}

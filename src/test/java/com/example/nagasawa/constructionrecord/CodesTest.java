/*
 * Drives the product and Luminade code screens end to end in Robolectric. Each test registers a
 * construction by instruction QR, which opens the registration hub. From the hub it taps a list
 * row by its title, feeds scanner results and GPS fixes, and answers delete dialogs. It then
 * checks the saved code files and the status flags in progressManagement.txt through Host. The
 * private helpers at the end hold the shared sequences: register, open a row, scan, simulate a fix
 * and delete.
 */
package com.example.nagasawa.constructionrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.activity.LuminadeCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.ProductCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.RemovalLuminadeCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.RemovalProductCodeReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 9 to 12: the code screens, opened from the registration hub of a construction registered by QR. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp") // the tablet the layouts are scaled from (800 x 1280)
public class CodesTest {

    /**
     * Uses the same yyyy/MM/dd pattern as the last field of every saved code line, so expected
     * lines can be built from it.
     */
    private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    /** job 9: two products with a GPS fix saved with their position and status 11; a duplicate refused; one deleted. */
    @Test
    public void installedProductsAreSavedWithTheirPosition() {
        // The QR fields after the prefix become record columns 0 to 7: id 101, the three type
        // values, the three names, and a planned removal count of 0.
        Activity hub = register("etic02,101,1,1,1,顧客,店舗,工事,0");
        Activity screen = open(hub, R.id.product_list, "設置");
        assertTrue(screen instanceof ProductCodeReadActivity);
        // The location permission is granted after the screen opens but before the first scan, so
        // the scan's position request runs with it.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // Each scan is followed by a fix, so the pending row is completed with that position
        // before the next scan starts its own wait.
        scan(screen, "etic03,P01,ランプ");
        fix(screen, 35.5, 139.25);
        scan(screen, "etic03,P02,ポール");
        fix(screen, 35.25, 139.5);
        // Worked trace: "etic03,P01,ランプ" loses its prefix and gains the fix and date, giving
        // "P01,ランプ,35.5,139.25,<today>". These coordinates print exactly as written.
        assertEquals("P01,ランプ,35.5,139.25," + today + "\nP02,ポール,35.25,139.5," + today + "\n", Host.readFile("101/productCode.txt"));
        // Column 11 is one of the status flags that Host.record places at columns 8 to 14; it
        // turns to "1" once a product is saved.
        assertEquals("1", Host.column(11));

        scan(screen, "etic03,P02,ポール");
        assertEquals("既に製品コードが\n読み込まれています", ShadowToast.getTextOfLatestToast());
        // Row 0 is P01, so only the P02 line should remain.
        delete(screen, R.id.tl_product_table, 0);
        assertEquals("P02,ポール,35.25,139.5," + today + "\n", Host.readFile("101/productCode.txt"));

        // Going back and reopening the row rebuilds the table from the file, so one row proves
        // that the delete was persisted and not only removed from the view.
        screen.findViewById(R.id.bt_back).performClick();
        Activity again = open(Host.next(screen), R.id.product_list, "設置");
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.tl_product_table)).getChildCount());
    }

    /** job 9: with no fix the row is saved once, without a position, when the 5 s wait is over, also right after a scan that had a fix. */
    @Test
    public void installedProductWithoutFixIsSavedAfterTheWait() {
        Activity screen = open(register("etic02,102,1,1,2,顧客,店舗,工事,0"), R.id.product_list, "設置");
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        scan(screen, "etic03,P01,ランプ");
        fix(screen, 35.5, 139.25);
        scan(screen, "etic03,P02,ポール");
        // The deadline is taken after the second scan, so it covers the 5 s waits started by both
        // scans. idleUntil keeps idling the main looper in real time until then.
        long bothWaitsOver = System.currentTimeMillis() + 6000;
        Host.idleUntil(() -> System.currentTimeMillis() > bothWaitsOver);
        // P01 already had its fix. P02 never got one, so it is written with both position fields
        // empty (",,,") once its wait ends.
        assertEquals("P01,ランプ,35.5,139.25," + today + "\nP02,ポール,,," + today + "\n", Host.readFile("102/productCode.txt"));
        assertEquals("1", Host.column(11));
    }

    /** job 10: a removal construction is complete (status 12 and label) at its planned count, reached by a scan or a delete, and not off it. */
    @Test
    public void removedProductsReachThePlannedCount() {
        // The last QR field sets a planned removal count of 2. Every scan and delete below moves
        // the saved count relative to that number.
        Activity screen = open(register("etic02,301,3,1,2,顧客,店舗,工事,2"), R.id.product_list, "撤去");
        assertTrue(screen instanceof RemovalProductCodeReadActivity);
        TextView status = screen.findViewById(R.id.tv_removalProductCodeReadStatus);

        scan(screen, "etic03,R01,ランプ");
        // One scan against a plan of 2 shows the mismatch alert and leaves column 12 at "0".
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_number_mismatch_alert).getVisibility());
        assertEquals("0", Host.column(12));
        scan(screen, "etic03,R02,ポール");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_number_mismatch_alert).getVisibility());
        // Column 12 and the label are joined so one assertion checks both: the count is now 2, the
        // plan is met, and the flag is "1".
        assertEquals("1（完了済）", Host.column(12) + status.getText());
        assertEquals("R01,ランプ," + today + "\nR02,ポール," + today + "\n", Host.readFile("301/removeProductCode.txt"));
        // A third scan makes 3, which is off the plan again, so exceeding the count also undoes
        // completion.
        scan(screen, "etic03,R03,ポール");
        assertEquals("0（未完了）", Host.column(12) + status.getText());

        // Deleting R01 brings the count from 3 back to 2, so the flag and label return to
        // complete.
        delete(screen, R.id.tl_removal_product_table, 0);
        assertEquals("R02,ポール," + today + "\nR03,ポール," + today + "\n", Host.readFile("301/removeProductCode.txt"));
        assertEquals("1（完了済）", Host.column(12) + status.getText());
        // A second delete leaves 1, below the plan, so completion is cleared again.
        delete(screen, R.id.tl_removal_product_table, 0);
        assertEquals("0（未完了）", Host.column(12) + status.getText());
    }

    /** jobs 9 and 10 on an exchange: the QR's registered codes reach column 19; installing refuses them, removing accepts only them. */
    @Test
    public void exchangeChecksTheRegisteredCodes() {
        // The colon-separated trailing field is stored as given in column 19; the planned removal
        // count before it is 1.
        Activity hub = register("etic02,201,2,1,2,顧客,店舗,工事,1,A1:A2");
        assertEquals("A1:A2", Host.column(19));

        Activity installed = open(hub, R.id.product_list, "設置");
        scan(installed, "etic03,A1,ランプ");
        assertEquals("既に送信済みの製品コードです", ShadowToast.getTextOfLatestToast());
        // A null latest dialog shows that the refused scan opened no wait dialog.
        assertEquals(null, ShadowDialog.getLatestDialog()); // no wait for a position was started

        Activity removed = open(hub, R.id.product_list, "撤去");
        // B9 is not in the registered list and is refused. A2 is in it, so it is saved, and one
        // accepted code meets the planned count of 1, giving column 12 "1".
        scan(removed, "etic03,B9,ランプ");
        assertEquals("設置製品として登録されていない為、読み取りできません", ShadowToast.getTextOfLatestToast());
        scan(removed, "etic03,A2,ランプ");
        assertEquals("A2,ランプ," + today + "\n", Host.readFile("201/removeProductCode.txt"));
        assertEquals("1", Host.column(12));
    }

    /** job 10: an exchange registered without codes still accepts any removed product after a new login reloads it. */
    @Test
    public void exchangeWithoutCodesAcceptsRemovedProductsAfterLoginAgain() {
        register("etic02,202,2,1,2,顧客,店舗,工事,1");
        // progressManagement.txt now holds record 202, so this second login opens the construction
        // list. The next line taps the first cell of its first in-progress row to reopen the hub.
        Activity list = Host.login();
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.tl_during_registration_construction)).getChildAt(0)).getChildAt(0).performClick();

        // With no registered codes in the record, an arbitrary code such as NC-21 is accepted for
        // removal.
        scan(open(Host.next(list), R.id.product_list, "撤去"), "etic03,NC-21,ランプ");
        assertEquals("NC-21,ランプ," + today + "\n", Host.readFile("202/removeProductCode.txt"));
    }

    /** job 11: an installed Luminade saved (status 13), refused when repeated, deleted. */
    @Test
    public void installedLuminadeIsSavedRefusedAndDeleted() {
        Activity screen = open(register("etic02,401,1,2,2,顧客,店舗,工事,0"), R.id.luminade_list, "設置");
        assertTrue(screen instanceof LuminadeCodeReadActivity);
        luminade(screen, R.id.tl_luminade_table, "401/luminadeCode.txt", 13, "既にルミネード製品コードが\n読み込まれています");
    }

    /** job 12: a removed Luminade saved (status 14), refused when repeated, deleted. */
    @Test
    public void removedLuminadeIsSavedRefusedAndDeleted() {
        Activity screen = open(register("etic02,402,1,4,2,顧客,店舗,工事,0"), R.id.luminade_list, "撤去");
        assertTrue(screen instanceof RemovalLuminadeCodeReadActivity);
        luminade(screen, R.id.tl_remove_luminade_table, "402/removalLuminadeCode.txt", 14, "既に撤去ルミネード製品コードが\n読み込まれています");
    }

    /** jobs 9 to 12: each screen's "none" checkbox sets its status and clears it; so does the mismatch dialog's. */
    @Test
    public void noneCheckboxesSetAndClearTheirStatus() {
        // This record lists both the installing and the removing row in both the product list and
        // the Luminade list, so all four screens can be opened from one hub.
        Activity hub = register("etic02,501,2,3,2,顧客,店舗,工事,1,A1");
        // Each entry holds the hub list to use, the screen's "none" checkbox, and the status
        // column that checkbox drives.
        int[][] screens = {{R.id.product_list, R.id.cb_no_product_code, 11}, {R.id.product_list, R.id.cb_no_removal_product_code, 12},
                {R.id.luminade_list, R.id.cb_no_luminade_construction, 13}, {R.id.luminade_list, R.id.cb_no_removal_luminade_code, 14}};
        for (int i = 0; i < screens.length; i++) {
            // Even entries open the installing row and odd entries open the removing row, matching
            // the order of the array.
            Activity screen = open(hub, screens[i][0], i % 2 == 0 ? "設置" : "撤去");
            // Each checkbox is clicked twice: the first click sets its column to "1" and the
            // second sets it back to "0".
            screen.findViewById(screens[i][1]).performClick();
            assertEquals("1", Host.column(screens[i][2]));
            screen.findViewById(screens[i][1]).performClick();
            assertEquals("0", Host.column(screens[i][2]));
        }

        // No removed product has been scanned against a plan of 1, so the mismatch alert is
        // present to be clicked, and it opens the dialog with its own checkbox.
        Activity removed = open(hub, R.id.product_list, "撤去");
        removed.findViewById(R.id.tv_number_mismatch_alert).performClick();
        View dialogCheckbox = ShadowDialog.getLatestDialog().findViewById(R.id.cb_dialog_message);
        dialogCheckbox.performClick();
        assertEquals("1", Host.column(12));
        dialogCheckbox.performClick();
        assertEquals("0", Host.column(12));
    }

    /**
     * Luminade codes are scanned as plain text without a prefix. They are saved as code, the fixed
     * name ルミネード and the date, with no position. Deleting the only row leaves an empty file and
     * clears the status column.
     */
    private void luminade(Activity screen, int tableId, String file, int statusColumn, String refusal) {
        scan(screen, "R-CAE0001");
        assertEquals("R-CAE0001,ルミネード," + today + "\n", Host.readFile(file));
        assertEquals("1", Host.column(statusColumn));
        scan(screen, "R-CAE0001");
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        delete(screen, tableId, 0);
        assertEquals("", Host.readFile(file));
        assertEquals("0", Host.column(statusColumn));
    }

    /** Logs in with an empty record list and registers the instruction QR; returns the registration hub. */
    private Activity register(String instructionQr) {
        // None of these tests writes progressManagement.txt first, so the login lands on the
        // instruction reader.
        return Host.register(Host.login(), instructionQr);
    }

    /** Taps the hub's list row with this title. */
    private Activity open(Activity hub, int listId, String title) {
        ListView list = hub.findViewById(listId);
        // Idling lets the ListView lay out its rows; until then getChildCount can be 0 and no
        // title would match.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_row)).getText().toString())) {
                // The click is made with the adapter's item id, and Host.next then builds the
                // activity that the hub asked to start.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return Host.next(hub);
            }
        }
        // Only rows that are laid out are searched, so a missing or off-screen title fails the
        // test here.
        throw new AssertionError("no row " + title);
    }

    private void scan(Activity screen, String text) {
        // The read button must start the scanner for a result. Host.scan fails otherwise, then
        // delivers the text as SCAN_RESULT.
        screen.findViewById(R.id.bt_def_qr_code_read).performClick();
        Host.scan(screen, text);
        // Idling runs the toasts, dialogs and saves posted while the screen handled the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(Activity screen, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time, and simulateLocation passes it to the
        // listeners registered on the screen's own LocationManager.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row's delete button and answers yes. */
    private void delete(Activity screen, int tableId, int row) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(tableId)).getChildAt(row)).getChildAt(1).performClick();
        // The delete button must open a confirmation dialog. Clicking its positive button and
        // idling carries out the delete before the caller checks the file.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

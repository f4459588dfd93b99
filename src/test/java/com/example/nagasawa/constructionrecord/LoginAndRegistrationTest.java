/*
 * Covers the path from launch to the registration hub. It logs in with a worker QR, reaches either
 * the instruction reader or the construction list depending on stored records, and registers a
 * construction by instruction QR. Each test seeds progressManagement.txt through Host when it
 * needs records, then drives screens by clicking views and delivering scanner results. The hubRows
 * helper registers a construction of given types and clicks every visible hub row, collecting the
 * class of the screen each row starts. Those screen lists are then compared against the types.
 */
package com.example.nagasawa.constructionrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.activity.AfterConstructionPictureActivity;
import com.example.nagasawa.constructionrecord.activity.BaseOfRegistrationActivity;
import com.example.nagasawa.constructionrecord.activity.BeforeConstructionPictureActivity;
import com.example.nagasawa.constructionrecord.activity.ConstructionInstructionsReadActivity;
import com.example.nagasawa.constructionrecord.activity.LuminadeCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.ProductCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.RemovalLuminadeCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.RemovalProductCodeReadActivity;
import com.example.nagasawa.constructionrecord.activity.SelectStatusActivity;
import com.example.nagasawa.constructionrecord.activity.UnderConstructionPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 2, 3, 4 and 6: login, the construction list, registration by instruction QR, the registration hub. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegistrationTest {

    /**
     * With no records file, the login goes straight to the instruction reader and stores the
     * worker id taken from the QR's second field.
     */
    @Test
    public void loginWithNoRecordsOpensInstructionReader() {
        Activity next = Host.login();

        assertTrue(next instanceof ConstructionInstructionsReadActivity);
        // The default is true, so an absent extra would fail this check; the reader must receive
        // false explicitly.
        assertFalse(next.getIntent().getBooleanExtra("backViewFlg", true));
        assertEquals(View.GONE, next.findViewById(R.id.ll_back).getVisibility());
        assertEquals("worker01", Host.app().getLoginId());
    }

    @Test
    public void loginLoadsRecordsAndOpensList() {
        // Both records are written before login, so the login must read them into the construction
        // map, keyed by id.
        Host.writeFile("progressManagement.txt", Host.record("11", 1, 1, 1, 0), Host.record("12", 3, 1, 2, 1));

        Activity next = Host.login();

        assertTrue(next instanceof SelectStatusActivity);
        assertEquals("工事12", Host.app().getConstructionMap().get("12")[StartUpApplication.CONSTRUCTION_NAME]);
        assertEquals(2, Host.app().getConstructionMap().size());
    }

    @Test
    public void loginRefusesOtherQrAndCancel() {
        // Each wrong QR keeps the login screen in place: one has the wrong prefix and the other
        // lacks the worker field. Neither sets a login id.
        Activity login = Host.launch();
        login.findViewById(R.id.bt_readSupplierCode).performClick();
        Host.scan(login, "etic02,worker01");
        assertEquals("読み取るQRコードが違います", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.bt_readSupplierCode).performClick();
        Host.scan(login, "etic01");
        assertEquals("読み取るQRコードが違います", ShadowToast.getTextOfLatestToast());
        assertNull(Host.app().getLoginId());

        login.findViewById(R.id.bt_readSupplierCode).performClick();
        // The scanner intent is taken directly and answered with RESULT_CANCELED and no data, the
        // case that Host.scan cannot produce.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("QRコード読み取りを\nキャンセルしました", ShadowToast.getTextOfLatestToast());
        // The scanner intent was already taken, so null here means the cancel started no further
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The needed count is the hub's rows, LED rows included: one not done keeps 21 in progress, all done make 22 unsent. */
    @Test
    public void listShowsInProgressAndUnsentWithCountsAndOpensHub() {
        // Record 21 has two status flags set against seven hub rows, so it stays in progress at
        // "2/7". Record 22 has all three of its rows done, so it moves to the unsent table.
        Host.writeFile("progressManagement.txt", Host.record("21", 1, 3, 1, 0, "1,0,0,0,0,1,0"), Host.record("22", 3, 2, 2, 1, "0,0,0,1,1,1,0"));
        SelectStatusActivity list = (SelectStatusActivity) Host.login();

        ViewGroup inProgress = list.findViewById(R.id.tl_during_registration_construction);
        ViewGroup unsentTable = list.findViewById(R.id.tl_unsent_construction);
        assertEquals(1, inProgress.getChildCount());
        assertEquals(1, unsentTable.getChildCount());
        TableRow row = (TableRow) inProgress.getChildAt(0);
        assertEquals("顧客21", ((TextView) row.getChildAt(1)).getText().toString());
        // In the in-progress row, cell 1 holds the customer name and cell 4 the done/needed count.
        assertEquals("2/7", ((TextView) row.getChildAt(4)).getText().toString());
        assertEquals("工事22", ((TextView) ((TableRow) unsentTable.getChildAt(0)).getChildAt(4)).getText().toString());

        ((TableRow) unsentTable.getChildAt(0)).getChildAt(1).performClick();
        // Clicking cell 1 of the unsent row opens the hub, which shows the same 3/3 count.
        Activity hub = Host.next(list);
        assertTrue(hub instanceof BaseOfRegistrationActivity);
        assertEquals("工事22", ((TextView) hub.findViewById(R.id.tv_construction_name)).getText().toString());
        assertEquals("進捗度： 3/3", ((TextView) hub.findViewById(R.id.tv_progress)).getText().toString());

        // The register button opens the reader with its back row visible, unlike the reader
        // reached by a login with no records.
        list.findViewById(R.id.bt_register).performClick();
        Activity reader = Host.next(list);
        assertTrue(reader instanceof ConstructionInstructionsReadActivity);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_back).getVisibility());
    }

    @Test
    public void emptyListShowsNothingMessages() {
        // The file holds a record, but the in-memory map is cleared and the list is started
        // directly without a login. Both "nothing" messages showing ties the list to the map, not
        // to the file.
        Host.writeFile("progressManagement.txt", Host.record("31", 1, 1, 1, 0));
        Host.app().getConstructionMap().clear();
        Activity list = Host.start(new Intent(Host.app(), SelectStatusActivity.class));

        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_during_registration_construction_nothing).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_unsent_construction_nothing).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tl_unsent_construction_header).getVisibility());
    }

    @Test
    public void instructionQrRegistersConstructionAndOpensHub() {
        Activity reader = Host.login();
        Activity hub = Host.register(reader, "etic02,101,2,1,1,顧客A,店舗B,工事C,2,P-1:P-2");

        assertTrue(hub instanceof BaseOfRegistrationActivity);
        assertEquals(101, Host.app().getConstructionId());
        String line = Host.readFile("progressManagement.txt").trim();
        // Columns 0 to 7 copy the QR fields, and ten zero columns follow: the seven status flags
        // and three more counts. One unchecked column comes after them, then the registered codes
        // at the end.
        assertTrue(line, line.startsWith("101,2,1,1,顧客A,店舗B,工事C,2,0,0,0,0,0,0,0,0,0,0,"));
        assertTrue(line, line.endsWith(",P-1:P-2"));
        // Registration creates a folder named by the id, holding the three picture directories and
        // the four code files.
        for (String name : new String[]{"beforeConstructionPicture", "underConstructionPicture", "afterConstructionPicture"}) {
            assertTrue(name, new File(Host.file("101"), name).isDirectory());
        }
        for (String name : new String[]{"productCode.txt", "removeProductCode.txt", "luminadeCode.txt", "removalLuminadeCode.txt"}) {
            assertTrue(name, new File(Host.file("101"), name).isFile());
        }
    }

    @Test
    public void instructionReaderRefusesKnownIdAndOtherQr() {
        Activity reader = Host.login();
        Host.register(reader, "etic02,102,1,1,1,顧客,店舗,工事,0");

        reader.findViewById(R.id.bt_readConstructionInstructionsCode).performClick();
        // The same id with different fields is refused while the first record is still in
        // progress.
        Host.scan(reader, "etic02,102,3,1,2,別顧客,別店舗,別工事,1");
        assertEquals("仕掛中または未送信の工事である為、\n新規登録できません", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.bt_readConstructionInstructionsCode).performClick();
        // This QR stops after the store name, lacking the construction name and count, so it is
        // refused as the wrong QR.
        Host.scan(reader, "etic02,103,1,1,1,顧客,店舗");
        assertEquals("読み取るQRコードが違います", ShadowToast.getTextOfLatestToast());
        // The reset makes sure the next assertion reads a new toast and cannot pass on the one
        // just shown.
        ShadowToast.reset();
        reader.findViewById(R.id.bt_readConstructionInstructionsCode).performClick();
        Host.scan(reader, "etic01,worker01");
        assertEquals("読み取るQRコードが違います", ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(reader).getNextStartedActivity());
        assertEquals("顧客", Host.app().getConstructionMap().get("102")[StartUpApplication.CUSTOMER_NAME]);
        // The refused scans left the stored record unchanged and added no line to the file.
        assertEquals(1, Host.readFile("progressManagement.txt").trim().split("\n").length);
    }

    /** Opens the hub for a record of the given types and returns the screens its rows open, list by list. */
    private static Class<?>[][] hubRows(int luminadeType, int photoType, BaseOfRegistrationActivity[] hubOut) {
        Activity reader = Host.login();
        // A second call in the same test finds the earlier record, so the login lands on the list,
        // and the register button is used to reach the reader.
        if (reader instanceof SelectStatusActivity) {
            reader.findViewById(R.id.bt_register).performClick();
            reader = Host.next(reader);
        }
        // The id is "4" followed by both type values, so two calls with different types get
        // distinct ids and avoid the known-id refusal; types 3 and 1 give 431.
        BaseOfRegistrationActivity hub = Host.register(reader, "etic02,4" + luminadeType + photoType + ",2," + luminadeType + "," + photoType + ",顧客41,店舗,工事,0");
        hubOut[0] = hub;
        int[] lists = {R.id.picture_list, R.id.product_list, R.id.luminade_list};
        Class<?>[][] opened = new Class<?>[3][];
        for (int l = 0; l < lists.length; l++) {
            ListView listView = hub.findViewById(lists[l]);
            // A hidden list contributes an empty array instead of being clicked.
            if (!listView.isShown()) {
                opened[l] = new Class<?>[0];
                continue;
            }
            opened[l] = new Class<?>[listView.getAdapter().getCount()];
            for (int i = 0; i < opened[l].length; i++) {
                // Row views come from the adapter, not from laid-out children, so every row is
                // clicked even before layout. Host.next reads the screen each click starts.
                listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
                opened[l][i] = Host.next(hub).getClass();
            }
        }
        return opened;
    }

    @Test
    public void hubShowsRowsByTypesAndEachOpensItsScreen() {
        BaseOfRegistrationActivity[] hub = new BaseOfRegistrationActivity[1];
        Class<?>[][] opened = hubRows(StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_EXCHANGE, StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID, hub);

        assertEquals("顧客41", ((TextView) hub[0].findViewById(R.id.tv_customerName)).getText().toString());
        // For this exchange, the 7 is the three picture rows plus two product rows plus two
        // Luminade rows shown below.
        assertEquals("進捗度： 0/7", ((TextView) hub[0].findViewById(R.id.tv_progress)).getText().toString());
        assertArrayEquals(new Class<?>[]{BeforeConstructionPictureActivity.class, UnderConstructionPictureActivity.class, AfterConstructionPictureActivity.class}, opened[0]);
        assertArrayEquals(new Class<?>[]{ProductCodeReadActivity.class, RemovalProductCodeReadActivity.class}, opened[1]);
        assertArrayEquals(new Class<?>[]{LuminadeCodeReadActivity.class, RemovalLuminadeCodeReadActivity.class}, opened[2]);
    }

    @Test
    public void hubHidesPicturesForDigitalCameraAndLuminadeByType() {
        BaseOfRegistrationActivity[] hub = new BaseOfRegistrationActivity[1];
        Class<?>[][] opened = hubRows(StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_NOTHING, StartUpApplication.PHOTO_SHOOTING_TYPE_DIGETAL_CAMERA, hub);
        assertEquals(View.GONE, hub[0].findViewById(R.id.ll_picture).getVisibility());
        assertEquals(View.GONE, hub[0].findViewById(R.id.ll_luminade).getVisibility());
        // Both optional sections are hidden, and the product list still holds its two rows.
        assertEquals(2, opened[1].length);

        // This second call reuses the login path through the list, because the first call's record
        // now exists.
        opened = hubRows(StartUpApplication.LUMINADE_CONSTRUCTION_TYPE_REMOVAL, StartUpApplication.PHOTO_SHOOTING_TYPE_DIGETAL_CAMERA, hub);
        assertArrayEquals(new Class<?>[]{RemovalLuminadeCodeReadActivity.class}, opened[2]);
    }
}

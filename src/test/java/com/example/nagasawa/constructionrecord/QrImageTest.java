/*
 * Checks registration from a QR code saved as a PNG instead of scanned. The tests write images
 * into the public Downloads folder, open the reader screen, tap the image button and pick from the
 * list dialog that appears. qr() renders a ZXing BitMatrix into an Android Bitmap and png() writes
 * it, so the app decodes a real QR image under native graphics. A good code must end on the
 * registration hub with a new record and the construction's folders; otherwise the record file
 * stays empty and no screen is started.
 */
package com.example.nagasawa.constructionrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.activity.BaseOfRegistrationActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrImageTest {

    /** job 5: the checkbox shows the image button; a QR PNG chosen from Downloads registers its construction as a scan does. */
    @Test
    public void qrPngInDownloadsRegistersConstruction() {
        Activity reader = reader();
        // The text is the instruction sheet's comma fields; the record checked below keeps them
        // after the leading etic02 field.
        png("etic02.png", qr("etic02,300,2,3,1,顧客様,店舗名,工事名称,1"));
        reader.findViewById(R.id.bt_readImageConstructionInstructionsCode).performClick();
        AlertDialog files = (AlertDialog) ShadowDialog.getLatestDialog();
        // One PNG in Downloads gives one list entry, shown by its file name.
        assertEquals(1, files.getListView().getCount());
        assertEquals("etic02.png", files.getListView().getItemAtPosition(0));
        choose(files);

        Activity hub = Host.next(reader);
        assertTrue(hub instanceof BaseOfRegistrationActivity);
        assertEquals("顧客様", ((TextView) hub.findViewById(R.id.tv_customerName)).getText().toString());
        // Fields 0 to 8 of the record are the eight QR fields after etic02 followed by 0, and
        // field 19 is the text null.
        String[] record = Host.readFile("progressManagement.txt").trim().split(",");
        assertEquals("300,2,3,1,顧客様,店舗名,工事名称,1,0", String.join(",", Arrays.copyOf(record, 9)));
        assertEquals("null", record[19]);
        // Registering also makes the construction's stage folder and its removeProductCode.txt
        // under id 300.
        assertTrue(Host.file("300/afterConstructionPicture").isDirectory());
        assertTrue(Host.file("300/removeProductCode.txt").isFile());
    }

    /** No PNG in Downloads: the dialog says so; a PNG without a QR code is refused with a toast and registers nothing. */
    @Test
    public void missingOrCodelessPngIsRefused() {
        Activity reader = reader();
        reader.findViewById(R.id.bt_readImageConstructionInstructionsCode).performClick();
        AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("g-mailから工事のQRコードをダウンロードしてください",
                ((TextView) none.findViewById(android.R.id.message)).getText().toString());
        // Dismisses the message before any file is added.
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A plain white 200x200 image holds no code.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // Two files are written, but the dialog below must list only one of them.
        png("blank.PNG", blank);
        png("notes.jpg", blank);
        reader.findViewById(R.id.bt_readImageConstructionInstructionsCode).performClick();
        AlertDialog files = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, files.getListView().getCount());
        choose(files);

        // The toast is the only outcome: the record file stays empty and no screen is started.
        assertEquals("読み込むファイルが違います", ShadowToast.getTextOfLatestToast());
        assertEquals("", Host.readFile("progressManagement.txt"));
        assertNull(shadowOf(reader).peekNextStartedActivity());
    }

    /** Logs in with no construction registered, which opens the instruction reader, and ticks "no instruction sheet". */
    private static Activity reader() {
        Activity reader = Host.login();
        // The image row stays hidden until the checkbox is ticked.
        assertEquals(View.GONE, reader.findViewById(R.id.ll_readImageConstructionInstructionsCode).getVisibility());
        reader.findViewById(R.id.cb_no_constructionInstruction_sheet).performClick();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_readImageConstructionInstructionsCode).getVisibility());
        return reader;
    }

    /** Taps the first file of the list dialog. */
    private static void choose(AlertDialog files) {
        // performItemClick reports true only when the dialog's list has a click listener; idling
        // lets the pick's posted work finish.
        assertTrue(shadowOf(files.getListView()).performItemClick(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A QR code of the text, encoded in Shift_JIS as the instruction sheets are. */
    private static Bitmap qr(String text) {
        try {
            // The CHARACTER_SET hint sets the encoding of the text bytes; 300 x 300 is the
            // requested matrix size.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "Shift_JIS"));
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Set modules become black pixels and the rest white, one pixel per matrix
                    // cell.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            // Encoding failures fail the test instead of being declared.
            throw new AssertionError(e);
        }
    }

    /** The user's download: a file in the Downloads folder. */
    private static void png(String name, Bitmap bitmap) {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs covers a Downloads folder that does not exist yet.
        downloads.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(downloads, name))) {
            // PNG is lossless and ignores the quality value, so the code's pixels are written
            // unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}

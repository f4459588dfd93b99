/*
 * Drives the photo screens of construction 100 through Robolectric. Each test registers the
 * construction, opens a stage screen from the hub's picture list, and fakes the camera by
 * answering its capture intent with JPEG bytes served at the intent's output URI. Results are
 * checked in three places that must agree: the files in the stage folder, record columns read by
 * Host.column, and the stage screen's count text and gallery thumbnails. FOLDERS, COUNT_TEXTS and
 * the hub's list all use the same row number, so rows 0, 1 and 2 mean before, during and after
 * construction throughout.
 */
package com.example.nagasawa.constructionrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.activity.DeleteConstructionPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * Folder names under the construction's directory, in hub row order; folder() joins them to
     * the id 100.
     */
    private static final String[] FOLDERS = {"beforeConstructionPicture", "underConstructionPicture", "afterConstructionPicture"};
    /**
     * Count text views, in the same row order as FOLDERS.
     */
    private static final int[] COUNT_TEXTS = {R.id.tv_beforeConstructionPictureNumber, R.id.tv_underConstructionPictureNumber,
            R.id.tv_afterConstructionPictureNumber};

    /**
     * job 7: a photo at each stage, taken while the system recreates the screen, is resized by its
     * orientation, saved as JPEG, counted and shown; a second one joins the gallery.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoAtEachStageIsSavedCountedAndShown() {
        Activity hub = hub();
        // Expected prefixes of each stage's count text, in row order.
        String[] stageNames = {"施工前写真", "施工中写真", "施工後写真"};
        for (int row = 0; row < 3; row++) {
            ActivityController<Activity> controller = stage(hub, row);
            // Row 1 shoots a portrait 300x400 image and the other rows a landscape 400x300 one,
            // each with the screen recreated before the result arrives.
            Activity stage = shoot(controller, row == 1 ? 300 : 400, row == 1 ? 400 : 300, true);

            File[] photos = folder(row).listFiles();
            assertEquals(1, photos.length);
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photos[0].getPath(), size);
            assertEquals("image/jpeg", size.outMimeType);
            // The saved size follows the orientation: 400x300 comes back as 2000x1500 and 300x400
            // as 1500x2000, so swapping width and height fails here.
            assertEquals(row == 1 ? "1500x2000" : "2000x1500", size.outWidth + "x" + size.outHeight);
            // Columns 8 + row and 15 + row both read 1 after the first photo; the deletion test
            // shows 15 + row following the photo count.
            assertEquals("1", Host.column(8 + row));
            assertEquals("1", Host.column(15 + row));
            assertEquals(stageNames[row] + "送信枚数：1枚", text(stage, COUNT_TEXTS[row]));
            // The first thumbnail's tag is the saved file's name.
            assertEquals(photos[0].getName(), thumbnail(stage, 0).getTag());
            if (row == 2) {
                // Without this wait both shots can fall in one second, and the checks for two
                // files below need distinct names.
                nextSecond();
                // No recreation this time; the controller's current screen takes the result.
                shoot(controller, 400, 300, false);
                assertEquals(2, folder(row).listFiles().length);
                assertEquals("2", Host.column(17));
                assertEquals("施工後写真送信枚数：2枚", text(stage, COUNT_TEXTS[row]));
                // The gallery's first child is a row of cells; after two photos it has three, the
                // second tagged and the third without a tag.
                LinearLayout galleryRow = (LinearLayout) ((LinearLayout) stage.findViewById(R.id.gallery_layout)).getChildAt(0);
                assertEquals(3, galleryRow.getChildCount());
                assertNotNull(galleryRow.getChildAt(1).getTag());
                assertNull(galleryRow.getChildAt(2).getTag());
            }
        }
    }

    /** job 8: a thumbnail opens the delete screen; close changes nothing, delete asks and removes the photo and lowers the count. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletingPhotoLowersCountAndGallery() {
        // Row 0 is the before stage, so the checks below read columns 15 and 8.
        ActivityController<Activity> stage = stage(hub(), 0);
        shoot(stage, 400, 300, false);
        File photo = folder(0).listFiles()[0];

        thumbnail(stage.get(), 0).performClick();
        // The stage is paused as the delete screen comes up and resumed before its own checks.
        Activity delete = Host.next(stage.pause().get());
        assertTrue(delete instanceof DeleteConstructionPictureActivity);
        assertNotNull(((ImageView) delete.findViewById(R.id.iv_delete_construction_photo)).getDrawable());
        // Closing leaves the file in place; the stage is resumed to check its thumbnail still
        // names it.
        delete.findViewById(R.id.bt_close).performClick();
        assertTrue(delete.isFinishing());
        assertEquals(photo.getName(), thumbnail(stage.resume().get(), 0).getTag());

        thumbnail(stage.get(), 0).performClick();
        delete = Host.next(stage.pause().get());
        delete.findViewById(R.id.bt_delete).performClick();
        // Answering no keeps the file and leaves the count at 1.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(photo.exists());
        assertEquals("1", Host.column(15));
        delete.findViewById(R.id.bt_delete).performClick();
        // Yes removes the file, drops column 15 to 0 and finishes the delete screen.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());
        assertFalse(photo.exists());
        assertEquals("0", Host.column(15));

        stage.resume();
        assertEquals("施工前写真送信枚数：0枚", text(stage.get(), R.id.tv_beforeConstructionPictureNumber));
        LinearLayout gallery = stage.get().findViewById(R.id.gallery_layout);
        // With no photos left the gallery has a single child showing the no_image drawable,
        // compared pixel by pixel with sameAs.
        assertEquals(1, gallery.getChildCount());
        Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(stage.get().getResources(), R.drawable.no_image)));
        // Column 8 is also back to 0 once the stage's last photo is gone.
        assertEquals("0", Host.column(8));
    }

    /** Each stage opens with its photo folder missing; a cancelled camera or an image that can't be read gives its toast and saves nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cancelledCameraOrUnreadableImageSavesNothing() {
        Activity hub = hub();
        for (int row = 0; row < 3; row++) {
            // File.delete only succeeds on an existing empty directory, so the registration left
            // each stage folder in place and empty; the stage then opens without it.
            assertTrue(folder(row).delete());
            ActivityController<Activity> controller = stage(hub, row);
            Activity stage = controller.get();
            // Even with no folder the gallery gets one child.
            assertEquals(1, ((LinearLayout) stage.findViewById(R.id.gallery_layout)).getChildCount());
            stage.findViewById(R.id.ll_photo).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(stage).getNextStartedActivityForResult();
            // A cancelled result with no data must give the cancel toast.
            shadowOf(stage).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
            assertEquals("写真撮影をキャンセルしました", ShadowToast.getTextOfLatestToast());
            // 0 x 0 makes shoot serve an empty stream at the output URI, which must be refused
            // with its own toast.
            shoot(controller, 0, 0, false);
            assertEquals("画像が取得できませんでした", ShadowToast.getTextOfLatestToast());

            String[] saved = folder(row).list();
            // list() returns null while the folder is still missing, so either outcome means
            // nothing was saved.
            assertTrue(saved == null || saved.length == 0);
            assertEquals("0", Host.column(15 + row));
            // Only the count's ending is checked, so the stage name in front does not matter.
            assertTrue(text(stage, COUNT_TEXTS[row]).endsWith("：0枚"));
        }
    }

    /** Registers construction 100 (photo type 1) through the login and instruction scans; returns the registration hub. */
    private static Activity hub() {
        // Id 100 here is the construction that folder() builds its paths under.
        return Host.register(Host.login(), "etic02,100,1,1,1,customer,shop,name,0");
    }

    /** Taps a picture row of the hub and opens the stage screen it starts. */
    private static ActivityController<Activity> stage(Activity hub, int row) {
        // performItemClick reports true only when the list has an item click listener.
        assertTrue(shadowOf((ListView) hub.findViewById(R.id.picture_list)).performItemClick(row));
        // A controller lets callers recreate, pause and resume the started screen.
        return Host.controller(shadowOf(hub).getNextStartedActivity());
    }

    /**
     * The shoot button; the camera leaves a width x height JPEG (no bytes for 0 x 0) at the URI it
     * was given, and the system may recreate the screen meanwhile. Returns the screen that gets the result.
     */
    private static Activity shoot(ActivityController<Activity> stage, int width, int height, boolean recreate) {
        stage.get().findViewById(R.id.ll_photo).performClick();
        // The capture must be started for a result and carry EXTRA_OUTPUT; that URI is where the
        // photo is read from.
        ShadowActivity.IntentForResult camera = shadowOf(stage.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A width of 0 leaves the buffer empty, so the registered stream has no bytes.
        if (width > 0) {
            Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.GREEN);
            image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        // Registering on the application's content resolver under the same URI makes reading that
        // URI return these bytes.
        shadowOf(Host.app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        if (recreate) {
            // Recreating before the result checks that the new screen instance still handles the
            // result of the intent the old one sent.
            stage.recreate();
        }
        // After a recreate, stage.get() is the new instance; it receives the result and is what is
        // returned.
        shadowOf(stage.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return stage.get();
    }

    /** Photos are named by the second they are saved in, so a second shot waits for the next second. */
    private static void nextSecond() {
        // The pattern formats to whole seconds; idleUntil keeps going until the formatted clock
        // differs from the captured string.
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Host.idleUntil(() -> !now.equals(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
    }

    /** Answers the delete screen's question. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper lets work posted by the button run before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks a cell of the gallery's first row only.
     */
    private static View thumbnail(Activity stage, int index) {
        LinearLayout gallery = stage.findViewById(R.id.gallery_layout);
        return ((LinearLayout) gallery.getChildAt(0)).getChildAt(index);
    }

    /**
     * Path of a stage folder of construction 100, for example row 2 gives
     * 100/afterConstructionPicture.
     */
    private static File folder(int row) {
        return Host.file("100/" + FOLDERS[row]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

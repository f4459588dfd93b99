/*
 * Checks the model lookups that the screens rest on, and two utilities. The lookups give each
 * construction type's ordered list of screens and the progress numerator and denominator taken
 * from a record's fields. The utilities split a list into fixed-size chunks and shrink a Bitmap to
 * fit within bounds. Records come from Host.record, split on commas as stored.
 */
package com.example.nagasawa.constructionrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.example.nagasawa.constructionrecord.utility.BitmapResizer;
import com.example.nagasawa.constructionrecord.utility.CollectionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 18: the model lookups the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Maps each ScreenInfo of the type's instance to its ScreenActivity, keeping their order, so
     * whole sequences can be compared.
     */
    private static ScreenActivity[] screens(int constructionType) {
        List<ScreenActivity> screens = new ArrayList<>();
        for (ConstructionProgress.ScreenInfo info : StartUpApplication.getConstructionTypeInstance(constructionType).getScreenInfoArray()) {
            screens.add(info.getScreenActivity());
        }
        return screens.toArray(new ScreenActivity[0]);
    }

    @Test
    public void screenOrderPerConstructionType() {
        ScreenActivity[] all = ScreenActivity.values();
        // Compared with the full enum, new drops index 4, removal drops index 3, and maintenance
        // drops both; exchange keeps every value.
        assertArrayEquals(new ScreenActivity[]{all[0], all[1], all[2], all[3], all[5], all[6]}, screens(StartUpApplication.CONSTRUCTION_TYPE_NEW));
        assertArrayEquals(all, screens(StartUpApplication.CONSTRUCTION_TYPE_EXCHANGE));
        assertArrayEquals(new ScreenActivity[]{all[0], all[1], all[2], all[4], all[5], all[6]}, screens(StartUpApplication.CONSTRUCTION_TYPE_REMOVAL));
        assertArrayEquals(new ScreenActivity[]{all[0], all[1], all[2], all[5], all[6]}, screens(StartUpApplication.CONSTRUCTION_TYPE_MAINTENANCE));
        assertSame(StartUpApplication.constructionExchange, StartUpApplication.getConstructionTypeInstance(StartUpApplication.CONSTRUCTION_TYPE_EXCHANGE));
        // Inspection has no screen list, so asking for its instance must throw a RuntimeException.
        try {
            StartUpApplication.getConstructionTypeInstance(StartUpApplication.CONSTRUCTION_TYPE_INSPECTION);
            fail("inspection has no screen list");
        } catch (RuntimeException expected) {
        }
        assertEquals(ScreenActivity.REMOVALPRODUCTCODEREAD_ACTIVITY, ScreenActivity.getElementByNo(5));
        // Number 5 must survive the round trip through its class back to 5.
        assertEquals(5, ScreenActivity.getNoByClass(ScreenActivity.getClassByNo(5)));
    }

    @Test
    public void progressCountsByPhotoType() {
        String[] android = Host.record("1", 1, 1, StartUpApplication.PHOTO_SHOOTING_TYPE_ANDROID, 0, "1,0,1,1,0,2,0").split(",");
        String[] camera = Host.record("2", 1, 1, StartUpApplication.PHOTO_SHOOTING_TYPE_DIGETAL_CAMERA, 0, "0,0,0,1,1,0,0").split(",");

        // The same kind of status string gives 3 of 5 for the Android photo type and 2 of 2 for
        // the digital camera type.
        assertEquals(3, StartUpApplication.getNumerator(android));
        assertEquals(5, StartUpApplication.getDenominator(android));
        assertEquals(2, StartUpApplication.getNumerator(camera));
        assertEquals(2, StartUpApplication.getDenominator(camera));
    }

    @Test
    public void divideChunksInFifteens() {
        List<Integer> source = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            source.add(i);
        }
        // 31 items in chunks of 15 give sizes 15, 15 and 1; the second chunk starts at item 15 and
        // the last holds only 30.
        List<List<Integer>> parts = CollectionUtils.divide(source, 15);

        assertEquals(3, parts.size());
        assertEquals(15, parts.get(1).size());
        assertEquals(Collections.singletonList(30), parts.get(2));
        assertEquals(Arrays.asList(15, 16), parts.get(1).subList(0, 2));
        assertEquals(Collections.emptyList(), CollectionUtils.divide(new ArrayList<Integer>(), 15));
        // An empty source and a chunk size of 0 both give an empty list rather than an exception.
        assertEquals(Collections.emptyList(), CollectionUtils.divide(source, 0));
    }

    @Test
    public void resizeFitsInsideKeepingAspect() {
        // The scale is min(2000/4000, 2000/3000) = 0.5, so 4000x3000 becomes 2000x1500 and keeps
        // its 4:3 ratio.
        Bitmap resized = BitmapResizer.resize(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 2000, 2000);
        assertEquals(2000, resized.getWidth());
        assertEquals(1500, resized.getHeight());

        Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // An image already inside the bounds comes back as the same instance, and null comes back
        // as null.
        assertSame(small, BitmapResizer.resize(small, 2000, 2000));
        assertNull(BitmapResizer.resize(null, 2000, 2000));
    }
}

/*
 * Checks app start-up under Robolectric: Host launches the app, and the test asserts on the first
 * activity's type, on two files that Host locates, and on the first screen's title.
 */
package com.example.nagasawa.constructionrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.example.nagasawa.constructionrecord.activity.SupplierCodeReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** job 1: the launcher opens the login screen, and the application made its two files. */
    @Test
    public void launcherOpensLoginScreenAndMakesFiles() {
        Activity login = Host.launch();

        assertTrue(login instanceof SupplierCodeReadActivity);
        assertTrue(Host.file("progressManagement.txt").isFile());
        assertTrue(Host.file("password.txt").isFile());
        // The progress file must exist but be empty, so any data written to it at start-up fails
        // here.
        assertEquals("", Host.readFile("progressManagement.txt"));
        // Any non-empty title passes, so changing the title text does not break this test.
        assertTrue(((TextView) login.findViewById(R.id.tv_title)).getText().length() > 0);
    }
}

package com.example.nagasawa.constructionrecord;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: starts screens from the intents the app itself sends, hands in the
 * QR scanner's result, and reads and writes the app's files.
 */
public final class Host {

    private Host() {
    }

    public static StartUpApplication app() {
        return (StartUpApplication) RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER activity, started as a launcher starts it. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    /** Starts the activity an intent names, through its whole start-up. */
    public static <T extends Activity> T start(Intent intent) {
        return Host.<T>controller(intent).get();
    }

    /** The same, keeping the controller that pauses and resumes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that {@code from} started last (or the application, when from is null). */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = from == null ? shadowOf(app()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    /** The scanner, started by the activity for a result, reads {@code text}. */
    public static void scan(Activity activity, String text) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the scanner was not started", started);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
    }

    /** Launches the app and logs in by the worker QR; returns the screen the login opened. */
    public static <T extends Activity> T login() {
        Activity login = launch();
        login.findViewById(R.id.bt_readSupplierCode).performClick();
        scan(login, "etic01,worker01");
        return next(login);
    }

    /** On the instruction reader, reads an instruction QR; returns the registration hub it opened. */
    public static <T extends Activity> T register(Activity reader, String instructionQr) {
        reader.findViewById(R.id.bt_readConstructionInstructionsCode).performClick();
        scan(reader, instructionQr);
        return next(reader);
    }

    /** A progressManagement.txt line: id, the three types, names, planned removal count, zero status and counts. */
    public static String record(String id, int type, int luminadeType, int photoType, int removalCount) {
        return record(id, type, luminadeType, photoType, removalCount, "0,0,0,0,0,0,0");
    }

    /** The same with the seven status flags (columns 8 to 14) given, e.g. "1,0,0,0,0,0,0". */
    public static String record(String id, int type, int luminadeType, int photoType, int removalCount, String statuses) {
        return id + "," + type + "," + luminadeType + "," + photoType + ",顧客" + id + ",店舗" + id + ",工事" + id + ","
                + removalCount + "," + statuses + ",0,0,0,2026/12/18 09:00:00,null";
    }

    /** A column of the first line of progressManagement.txt. */
    public static String column(int index) {
        return readFile("progressManagement.txt").trim().split(",")[index];
    }

    public static void writeFile(String name, String... lines) {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            for (String line : lines) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String readFile(String name) {
        try {
            return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static File file(String name) {
        return new File(app().getFilesDir(), name);
    }

    /** Runs the main looper until the condition holds (background work such as AsyncTask finishing). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

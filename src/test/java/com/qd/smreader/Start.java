/*
 * Runnable entry point. It starts StandInServer and runs the open test through JUnitCore, so that
 * Robolectric hosts the activity named by the first argument; the test renders that activity to a
 * PNG and prints its visible texts. The start.activity system property carries the name from main
 * into the test, with ShuCheng as the default. The process exits with 0 only when the run
 * succeeded.
 */
package com.qd.smreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The start: the stand-in server, then the named activity (the launcher by default) through Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // A system property carries the name because JUnitCore creates the test instance itself
        // and passes it no arguments.
        if (args.length > 0) {
            System.setProperty("start.activity", args[0]);
        }
        StandInServer.start();
        Result result = JUnitCore.runClasses(Start.class);
        // Failure traces are printed before the server stops and the JVM exits.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        StandInServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void open() throws Exception {
        String name = System.getProperty("start.activity", "com.qd.smreader.home.ShuCheng");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type).setup().visible().get();
        // About two seconds of sleeping and idling lets background loads post their results before
        // the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // A fixed exact layout of 720 by 1280 gives the screenshot a known size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The image is written to target/<simple class name>.png, creating the target folder if
        // needed.
        File file = new File("target", type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth-first walk that prints the text of non-empty TextViews. A view that is not VISIBLE
     * cuts off its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

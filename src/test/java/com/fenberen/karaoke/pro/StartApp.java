package com.fenberen.karaoke.pro;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the replacement server, runs the launcher as a user would (granting
 * the permissions it asks for), follows the activities it starts, prints the screen reached and saves
 * target/screenshots/start.png. Not a test: surefire runs it only when asked by name (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestServer.ensureRunning();
        Activity current = AppFlow.launch(PackageManager.PERMISSION_GRANTED);
        for (int step = 0; step < 10; step++) {
            final Activity shown = current;
            try {
                AppFlow.waitFor(() -> shown.isFinishing(), 5000);
            } catch (AssertionError stillOpen) {
                // the activity stays: it is the screen reached, unless it started another one
            }
            Activity next = AppFlow.follow(current);
            if (next == null) {
                break;
            }
            System.out.println("-> " + next.getClass().getName());
            current = next;
        }
        AppFlow.waitFor(() -> true, 0);
        System.out.println("Screen reached: " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

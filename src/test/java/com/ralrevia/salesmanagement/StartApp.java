/*
 * Runs the app under Robolectric from SplashActivity, with an account saved first when one is
 * given, and follows each activity it starts until none is left. It then prints the texts of what
 * is on top and draws that view into a PNG: a dialog that is still showing is used if there is
 * one, else the last screen. The loop has to end before the rendering starts, because the screen
 * that gets printed is whichever one the last next() call returned.
 */
package com.ralrevia.salesmanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralrevia.salesmanagement.activity.SplashActivity;
import com.ralrevia.salesmanagement.utils.SPUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The README's start command: the stand-in server and the app from its launcher, SplashActivity, under
 * Robolectric; prints what the screen shows and writes target/start.png. With -Daccount=phone:password the
 * account is saved first, so Splash signs in and the main screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        String account = System.getProperty("account", "");
        // Only a value with a colon is used: the piece before the first colon is saved as the
        // phone and the second piece as the password. The privacy prompt is marked as already
        // shown, so Splash goes straight to signing in. Without a colon nothing is saved.
        if (account.contains(":")) {
            SPUtils.put("isShowAppPrivacy", false);
            SPUtils.put(Constants.SP_PHONE, account.split(":")[0]);
            SPUtils.put(Constants.SP_PASSWORD, account.split(":")[1]);
        }
        Activity screen = launch(SplashActivity.class);
        idleFor(500);
        // Each pass peeks at the next started intent and then waits 500 ms. This lets a chain of
        // screens that open one another after a delay be followed to its end.
        for (Intent intent; (intent = shadowOf(app()).peekNextStartedActivity()) != null; idleFor(500)) {
            // An intent without a component is a request to the system, not a screen of the app.
            // It is only printed and then taken off the queue.
            if (intent.getComponent() == null) {
                System.out.println("== (asks Android for " + intent.getAction() + ")");
                shadowOf(app()).getNextStartedActivity();
                continue;
            }
            screen = next(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        }
        // A dialog that is still showing covers the screen, so its window is the one that gets
        // printed and drawn.
        View view = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + (view == screen.getWindow().getDecorView() ? "" : " (dialog)"));
        for (String text : texts(view)) System.out.println("   " + text);
        // The bitmap takes the view's laid-out size. At the configured 360x640 dp and xhdpi, a
        // full-screen window is 720 by 1280 pixels.
        Bitmap png = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(png));
        // The target directory has to exist for the stream to open. PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote target/start.png");
    }
}

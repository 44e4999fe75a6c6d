package com.galnevel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galnevel.client.LauncherActivity;
import com.galnevel.onboarding.AppIntroActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric (its host here): LauncherActivity against the backend stand-in, each
 * permission granted as a user would, each activity followed to the next, the onboarding slides skipped as
 * a user would; prints the visible texts of the
 * screen it ends on and saves a PNG of it as target/start-screen.png. Not part of `mvn test`:
 * `mvn test -Dtest=HostRunner` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRunner {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Activity screen = host.start(LauncherActivity.class);
            // The slides show only on a first start; SKIP closes them, and following again reaches
            // the next screen.
            if (screen instanceof AppIntroActivity && AppHost.tap(screen.getWindow().getDecorView(), "SKIP")) {
                System.out.println("onboarding slides: skipped");
                screen = host.follow(true);
            }
            System.out.println("screen: " + screen.getClass().getName());
            for (String text : AppHost.texts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            // The latest dialog may belong to an earlier screen, so only one still showing is
            // printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog over it:");
                for (String text : AppHost.texts(dialog.getWindow().getDecorView())) {
                    System.out.println("  " + text);
                }
            }
            View decor = screen.getWindow().getDecorView();
            // At least 1 by 1, because a decor that was never laid out has size 0 and createBitmap
            // rejects that. Native graphics mode is what makes draw() paint real pixels.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Relative to the working directory; the target directory has to exist.
            File out = new File("target/start-screen.png");
            try (OutputStream os = new FileOutputStream(out)) {
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
            }
            System.out.println("saved " + out.getAbsolutePath());
        } finally {
            // In finally, so the server stops and api.base is cleared even when a step throws.
            host.stop();
        }
    }
}

/*
 * Brings the app up as a user would see it. After StandIns.startAll() it launches the launcher
 * page under Robolectric with native graphics and idles so the page settles. It then prints every
 * visible non-empty text in the view tree and saves the drawn screen as target/start.png.
 */
package com.jy.it2.lyj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the stand-ins on loopback, then the app under Robolectric from its launcher
 * page. Prints the texts on the screen and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandIns.startAll();
        Activity page = Host.launchApp();
        // Gives the first page time to settle before its views are read and drawn.
        Host.idle(1500);
        View screen = page.getWindow().getDecorView();
        System.out.println("Started " + page.getClass().getName() + "; texts on the screen:");
        printTexts(screen);
        // Drawing the decor view into a bitmap of its own size only shows real pixels in NATIVE
        // graphics mode; the quality of 100 has no effect on PNG, which is lossless.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops there; texts are
        // printed depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

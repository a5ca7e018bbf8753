package com.brarenix.joinapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: boots the launcher under Robolectric, the app's host
 * here, against the backend stand-in, follows the screens it opens, prints the one it reaches
 * (activity, title and the texts shown) and saves it as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // Opens each screen the previous one started, ending on the first that starts none.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        // One more second of looping lets server answers and images land before the capture.
        long settle = System.currentTimeMillis() + 1000;
        waitFor("the screen to settle", () -> System.currentTimeMillis() > settle);

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName() + " \"" + screen.getTitle() + "\"");
        System.out.println("Texts shown:\n" + shownTexts(root));
        // Real pixels need the NATIVE graphics mode; an unlaid-out view would have size 0, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path under the working directory; FileOutputStream fails if target does not
        // exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}

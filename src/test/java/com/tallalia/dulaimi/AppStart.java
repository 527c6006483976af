/*
 * Renders the app's first two screens to PNG files under native graphics on a 360×720dp xhdpi
 * screen. It starts MainActivity and draws the consent dialog over the dimmed activity. It then
 * taps the agree button, waits for the home grid to fill and waits a fixed time for images.
 * Finally it draws the home screen alone. save draws the dialog by hand because the dialog has its
 * own window, apart from the activity's decor view.
 */
package com.tallalia.dulaimi;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.tallalia.dulaimi.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): the backend stand-in, then MyAppliction and MainActivity in Robolectric; saves the
 * consent dialog and, after agreeing, the home tab with the backend's goods as PNGs. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws IOException {
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog consent = ShadowDialog.getLatestDialog();
            File first = save(main.getWindow().getDecorView(), consent.getWindow().getDecorView(), "1-consent.png");
            findByText(consent.getWindow().getDecorView(), "同意").performClick();
            GridView goods = main.findViewById(R.id.rv_home);
            idleUntil("home goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
            // Image loads give nothing to poll, so a flat 1.5 seconds passes before the second
            // capture.
            long settle = System.currentTimeMillis() + 1500;
            idleUntil("images", () -> System.currentTimeMillis() > settle);
            File second = save(main.getWindow().getDecorView(), null, "2-home.png");
            System.out.println("screen 1: " + first.getAbsolutePath());
            System.out.println("screen 2: " + second.getAbsolutePath());
        } finally {
            // Stops the shared backend even when a wait times out.
            server.stop();
        }
    }

    private static File save(View screen, View dialog, String name) throws IOException {
        // At xhdpi (density 2), 360×720dp is 720×1440px, which is the fallback used while the view
        // has no size yet.
        int w = screen.getRootView().getWidth() > 0 ? screen.getWidth() : 720;
        int h = screen.getHeight() > 0 ? screen.getHeight() : 1440;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, w, h);
        if (dialog != null) {
            // Dims everything drawn so far with a black fill at alpha 0x99, as behind a dialog.
            canvas.drawColor(0x99000000);
            // The dialog gets 90% of the width, centred; for w=720 that is 648px wide and offset
            // 36px from each side.
            int dw = w * 9 / 10;
            dialog.measure(View.MeasureSpec.makeMeasureSpec(dw, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            dialog.layout(0, 0, dw, dialog.getMeasuredHeight());
            canvas.save();
            canvas.translate((w - dw) / 2f, (h - dialog.getMeasuredHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        // The output folder can be set with the screens.dir system property and defaults to
        // target/screens.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Measures and lays out the view at exactly w×h before drawing, since views never attached to
     * a real screen have no size of their own.
     */
    private static void draw(View view, Canvas canvas, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        // Fills white first so transparent backgrounds come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
    }
}

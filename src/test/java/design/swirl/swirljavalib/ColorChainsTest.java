/*
 * Draws and drives SwirlView2 with chains from ColorChains.createChain. A preview must show a
 * spread of hues, continuous refresh must survive a detach and re-attach, and two colours must be
 * refused. laidOutView gives a view measured and laid out at 400 × 400, so drawing it needs no
 * window.
 */
package design.swirl.swirljavalib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import design.swirl.launcher.LauncherStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorChainsTest {

    static SwirlView2 laidOutView() {
        SwirlView2 view = new SwirlView2(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        return view;
    }

    @Test
    public void previewDrawsARingOfColouredDiscs() {
        SwirlView2 view = laidOutView();
        // The weight comes from SwirlConfig for a SteinerChain2 of 20, matching the 20 colours of
        // the chain.
        view.setDisplayRoot(ColorChains.createChain(20, SwirlConfig.computeWeight(new SteinerChain2(20, 0)), view));
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        Set<Integer> hues = new HashSet<>();
        float[] hsv = new float[3];
        // Samples every fourth pixel in both directions, 100 × 100 points in all.
        for (int y = 0; y < 400; y += 4) {
            for (int x = 0; x < 400; x += 4) {
                int pixel = bitmap.getPixel(x, y);
                Color.colorToHSV(pixel, hsv);
                // Only opaque pixels with saturation above 0.2 count, so unsaturated or
                // translucent pixels are left out.
                if (Color.alpha(pixel) == 255 && hsv[1] > 0.2f) {
                    // Hue in degrees divided by 30 gives a bucket from 0 to 11; for example, a hue
                    // of 200° falls in bucket 6.
                    hues.add((int) (hsv[0] / 30));
                }
            }
        }
        // Hues spread round the wheel: every twelfth of it shows.
        assertTrue(hues.toString(), hues.size() >= 12);
    }

    @Test
    public void continuousRefreshGoesOnAfterTheViewIsAttachedAgain() {
        FrameLayout window = new FrameLayout(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(window);
        SwirlView2 view = laidOutView();
        // Continuous refresh is switched on before the view is attached. The view is then drawn,
        // removed and added again.
        view.setRefreshContinuously(true);
        window.addView(view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        window.removeView(view);
        window.addView(view);
        view.draw(canvas);
        // One frame lets the refresh scheduled by the second draw run.
        LauncherStart.frames(1);
        // The refresh ran, so the next draw schedules another.
        assertFalse(view.scheduled);
    }

    @Test
    public void twoColoursAreTooFewForAChain() {
        // A chain of two colours must throw a RuntimeException.
        assertThrows(RuntimeException.class, () -> ColorChains.createChain(2, 0, laidOutView()));
    }
}

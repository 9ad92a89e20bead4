package compat;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * Stand-in for AndroidX's ResourcesCompat: loads a drawable at the highest density.
 */
public final class ResourceDrawables {
    public static Drawable load(Resources resources, int id) {
        return resources.getDrawableForDensity(id, DisplayMetrics.DENSITY_XXXHIGH, null);
    }
}

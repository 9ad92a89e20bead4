/*
 * Represents one launchable app as a member of a swirl chain, holding its label and resolve info.
 * It starts with a gray placeholder icon and launches the app's launcher activity when attached.
 * getLayer builds the SnipWrapper once, with the icon as its first child layer. IconLoadTask later
 * puts the app's real icon into that slot on the UI thread and asks the display host to redraw.
 * startIconLoad runs only a task already stored in iconTask, so the caller must assign iconTask
 * first. onUpdate reads the wrapper's index, so getLayer must have run before it.
 */
package design.swirl.swirljavalib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import design.swirl.launcher.R;

import java.util.ArrayList;

public final class AppChainPanel extends TextSnipGroup2 implements Redrawable {
    public final String label;
    public final ResolveInfo info;

    /**
     * Side length in pixels of the square bitmap that non-bitmap icons are drawn into; it is
     * static and mutable, so a new value applies to every load started afterwards.
     */
    public static int ICON_SIZE = 360;

    public LayerSource icon;
    public IconLoadTask iconTask;
    public SnipWrapper adapter;

    /**
     * Shows this app's label on the chain's focus, then updates the panel ring for this member's
     * slot (the wrapper index mapped through mirrorIndex) with the member's index; a slot id
     * outside panel.slots throws before the ring is touched.
     */
    @Override
    public final void onUpdate() {
        ChainContainer chain = this.chain;
        if (chain != null) {
            chain.focus.setLabel(label);
            PlainChainPanel panel = this.chain.panel;
            if (panel != null) {
                int ringIndex = index;
                int id = getId();
                if (id < 0 || id >= panel.slots.length) {
                    throw new IndexOutOfBoundsException("Invalid configurator index in SDPlainChainPanel!");
                }
                panel.updateRing(panel.config.mirrorIndex(id), ringIndex);
            }
        }
    }

    /**
     * Reads the index of the wrapper that getLayer creates, so calling this before getLayer fails
     * on a null adapter.
     */
    @Override
    public final int getId() {
        return adapter.index;
    }

    @Override
    public final int getChildCount() {
        return 0;
    }

    /**
     * Starts the app through an explicit MAIN/LAUNCHER intent for its package and activity;
     * NEW_TASK is needed when the context is not an activity. With null info nothing happens.
     */
    @Override
    public final void attach(Context context) {
        if (info != null) {
            Intent launch = new Intent("android.intent.action.MAIN");
            launch.addCategory("android.intent.category.LAUNCHER");

            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // The generic message stays for any RuntimeException other than the two caught by
            // type.
            int errorId = R.string.unable_to_launch_app;

            final ActivityInfo activityInfo = info.activityInfo;
            launch.setClassName(activityInfo.packageName, activityInfo.name);

            try {
                context.startActivity(launch);
                // Returning here keeps a successful launch from reaching the error toast.
                return;
            } catch(ActivityNotFoundException rme) {
                errorId = R.string.activity_not_found;
            } catch(SecurityException rme) {
                errorId = R.string.app_unsigned;
            } catch(RuntimeException rme) {
            }

            Toast.makeText(context, errorId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads an app icon off the UI thread at extra-extra-extra-high density, falling back to the
     * package manager's icon, and hands the result to its owner in onPostExecute.
     */
    public static final class IconLoadTask extends AsyncTask<Void, Void, Drawable> {
        public final PackageManager packageManager;
        public final ResolveInfo info;
        public final AppChainPanel owner;

        public IconLoadTask(Context context, ResolveInfo info, AppChainPanel owner) {
            this.packageManager = context.getPackageManager();
            this.info = info;
            this.owner = owner;
        }

        @Override
        public final Drawable doInBackground(Void... voids) {
            Drawable received = null;
            Resources resources = null;
            try {
                // A missing package leaves resources null, which skips both the density lookup and
                // the later bitmap conversion.
                resources = packageManager.getResourcesForApplication(info.activityInfo.packageName);
            }
            catch(PackageManager.NameNotFoundException ignored) {
            }

            // An id of 0 means the activity declares no icon resource, so the code goes straight
            // to the loadIcon fallback.
            int iconId = info.getIconResource();
            // loaded: a lookup completed; gcFailed: a failed collection skips the fallback lookup
            boolean loaded = false;
            boolean gcFailed = false;
            if(resources!=null&&iconId!=0) {
                try {
                    // On Lollipop and later ResourcesCompat loads the drawable with no theme;
                    // older versions call the Resources method directly.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                        received = ResourcesCompat.getDrawableForDensity(resources, iconId,
                                DisplayMetrics.DENSITY_XXXHIGH, null);
                    }
                    else received = resources.getDrawableForDensity(iconId, DisplayMetrics.DENSITY_XXXHIGH);
                    loaded = true;
                } catch(Resources.NotFoundException | OutOfMemoryError ignored) {
                    // A failed lookup triggers a collection before the fallback tries again; if
                    // the collection itself throws, the fallback is skipped.
                    try { System.gc(); } catch(OutOfMemoryError | RuntimeException ignored2) { gcFailed = true; }
                }
            }
            else {
                try { System.gc(); } catch(OutOfMemoryError | RuntimeException ignored) { gcFailed = true; }
            }
            // The fallback runs only when the density lookup did not complete and no collection
            // failed.
            if(!loaded&&!gcFailed) {
                try {
                    received = info.loadIcon(packageManager);
                    loaded = true;
                } catch(OutOfMemoryError | RuntimeException ignored) { }
            }
            if(!loaded) System.gc();
            // Drawables that are not bitmaps are drawn into an ICON_SIZE square bitmap; this needs
            // resources and a drawable, so it is skipped when either is null.
            if(received!=null&&!(received instanceof BitmapDrawable)&&resources!=null) {
                Bitmap map = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(map);

                received.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                //noinspection all
                received.draw(canvas);
                // With ICON_SIZE 360 the ARGB_8888 bitmap is 360 × 360 × 4 = 518,400 bytes.
                received = new BitmapDrawable(resources, map);
            }
            return received;
        }

        /**
         * Runs on the UI thread and stores the new icon on the owner. If the wrapper already
         * exists, the icon layer is swapped in and the host redraws. iconTask is cleared on every
         * path, so a fresh task can be assigned later.
         */
        @Override
        public final void onPostExecute(Drawable drawable) {
            final AppChainPanel owner = this.owner;
            if(drawable==null) {
                // Neither lookup gave an icon: the gray placeholder stays.
                owner.iconTask = null;
                return;
            }
            DrawableIconSource source = new DrawableIconSource(drawable);
            owner.icon = source;
            final SnipWrapper adapter = owner.adapter;
            if(adapter!=null) {
                CanvasLayer snipIcon = new DrawableSnipRenderer(source);
                ArrayList<CanvasLayer> layers = adapter.children;
                // Index 0 is reserved for the icon layer, matching how getLayer fills the wrapper.
                if(layers.size()==0) layers.add(snipIcon);
                else layers.set(0, snipIcon);
                ChainContainer container = owner.chain;
                if(container!=null) {
                    DisplayHost host = container.displayHost;
                    if(host!=null) host.invalidate();
                }
            }
            owner.iconTask = null;
        }
    }

    /**
     * Only a PENDING task is started, because an AsyncTask may execute only once; a running or
     * finished task is left alone. It runs on the shared LayoutTask executor.
     */
    public final void startIconLoad() {
        AsyncTask iconTask = this.iconTask;
        if(iconTask!=null&&iconTask.getStatus()==AsyncTask.Status.PENDING) {
            this.iconTask.executeOnExecutor(LayoutTask.EXECUTOR);
        }
    }

    /**
     * Creates the wrapper on first use, seeding its first child with whichever icon is current:
     * the gray placeholder, or the loaded icon if it has already arrived.
     */
    @Override
    public final SnipWrapper getLayer() {
        if(adapter==null) {
            final SnipWrapper adapter = new SnipWrapper(this);
            this.adapter = adapter;
            CanvasLayer snipIcon = icon.getLayer();
            ArrayList<CanvasLayer> layers = adapter.children;
            if(layers.size()==0) layers.add(snipIcon);
            else layers.set(0, snipIcon);
        }
        return adapter;
    }

    /**
     * The icon starts as a gray color until an IconLoadTask replaces it.
     */
    public AppChainPanel(ResolveInfo info, String label) {
        icon = new RgbColor(Color.parseColor("gray"));
        this.info = info;
        this.label = label;
    }
}

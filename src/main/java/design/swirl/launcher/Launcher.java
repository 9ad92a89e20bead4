/*
 * Builds the home screen: it collects the launchable activities, wraps every one except this app
 * in an AppItem, and hands the list to a LauncherDisplayView. A SwirlConfig built from that list
 * is shared by the Controller, the Renderer, the display view and the drag controller, so they all
 * agree on the item layout. The drag controller is attached to the side control view, where
 * touches become motion. The Controller starts once the first layout pass finishes and stops in
 * onPause, and a selected item comes back through onItemSelected, which starts that app.
 */
package design.swirl.launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import design.swirl.launcherlib.AppItem;
import design.swirl.launcherlib.AppList;
import design.swirl.launcherlib.LabelLoader;
import design.swirl.launcherlib.LauncherDisplayView;
import design.swirl.swirljavalib.Controller;
import design.swirl.swirljavalib.DragController;
import design.swirl.swirljavalib.GlobalLayoutListener;
import design.swirl.swirljavalib.Item;
import design.swirl.swirljavalib.ItemListener;
import design.swirl.swirljavalib.RateController;
import design.swirl.swirljavalib.Renderer;
import design.swirl.swirljavalib.SwirlConfig;
import design.swirl.swirljavalib.SwirlDRControlView;
import design.swirl.swirljavalib.Units;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Launcher extends Activity implements ItemListener {

    private Controller controller;

    @Override
    public final <T extends Item> void onItemSelected(final T item) {
        // The catch order matters because both exceptions are RuntimeExceptions: SecurityException
        // must be caught before RuntimeException to get its own message, and a ClassCastException
        // from a non-AppItem falls through to the generic "unable to launch" toast.
        try {
            final AppItem appItem = (AppItem) item;
            final Intent launchIntent = new Intent(Intent.ACTION_MAIN);

            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent
                    .setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Naming the package and activity from the ResolveInfo makes the intent explicit, so
            // it targets exactly the activity the user picked.
            launchIntent.setClassName(appItem.resolveInfo.activityInfo.packageName, appItem.resolveInfo.activityInfo.name);

            try {
                startActivity(launchIntent);
            } catch (final ActivityNotFoundException e) {
                Toast.makeText(this, design.swirl.launcherlib.R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        } catch (final SecurityException e) {
            Toast.makeText(this, R.string.app_unsigned, Toast.LENGTH_SHORT).show();
        } catch (final RuntimeException e) {
            Toast.makeText(this, R.string.unable_to_launch_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);

        final SwirlDRControlView rateView = (SwirlDRControlView) findViewById(R.id.rateControlView);
        final LauncherDisplayView launcherDisplayView = (LauncherDisplayView) findViewById(R.id.displayView);

        final String packageName = getPackageName();
        final double radius = Units.radiusFor(20);
        final List<ResolveInfo> rawApps = AppList.getLaunchableApps(this);
        final List<AppItem> apps;

        // A null app list stays null and is passed on as is; drawLabels skips its layout work
        // while apps is null.
        if (rawApps == null) {
            apps = null;
        } else {
            final int count = rawApps.size();

            final PackageManager packageManager = getPackageManager();

            // One slot less: this launcher leaves itself out
            apps = new ArrayList<>(Arrays.asList(new AppItem[count - 1]));

            // i counts only the kept entries, so they stay packed at the front. For example, with
            // 5 raw entries and this launcher at position 2, the list has 4 slots and i runs 0 to
            // 3.
            int i = 0;
            for (final ResolveInfo info : rawApps) {
                final String appPackage = info.activityInfo.packageName;

                // Ignore ourself
                if (appPackage.equals(packageName)) {
                    continue;
                }

                // The label is loaded synchronously, so the item has text before LabelLoader is
                // run for it.
                final String label = info.loadLabel(packageManager).toString();
                final AppItem appItem = new AppItem(label, info);
                new LabelLoader(info, packageManager, appPackage, appItem).execute();

                apps.set(i, appItem);
                i++;
            }
        }

        launcherDisplayView.apps = apps;
        // This call lays labels out only if the view already has bounds; otherwise the view's
        // onSizeChanged does it later, and the drawn flag keeps it from happening twice.
        launcherDisplayView.drawLabels();

        final SwirlConfig.Builder builder = new SwirlConfig.Builder(apps);
        builder.angle = 270.0;
        builder.offset = -4.71238898038469;
        builder.reversed = false;
        builder.count = 20;
        builder.radius = radius;
        final SwirlConfig config = builder.build();
        final Controller controller1 = new Controller(config);
        final Renderer renderer = new Renderer(config);

        launcherDisplayView.rateView = rateView;
        launcherDisplayView.config = config;
        controller1.view = launcherDisplayView;
        renderer.view = launcherDisplayView;

        if (SwirlDRControlView.class.isInstance(rateView)) {
            final DragController dragController = new DragController(config, controller1, renderer);
            dragController.decayDuration = 750L;
            dragController.decayFactor = 0.9999f;
            dragController.decayThreshold = 10.0f;
            // The control view must have its controller before any touch arrives, because its
            // onTouchEvent dereferences the controller on ACTION_DOWN.
            rateView.setController(dragController);
        } else {
            final RateController rateController = new RateController(config, controller1, renderer);
            rateController.decayDuration = 750L;
            rateController.decayFactor = 0.9999f;
            rateController.decayThreshold = 10.0f;
            rateView.setController(rateController);
        }

        // The field must be set before the layout callback can run, since run() reads controller;
        // onPause uses the same field.
        controller = controller1;

        // Start the controller once the view hierarchy has been laid out.
        final Runnable onLayout = new Runnable() {
            @Override
            public final void run() {
                controller.start();
            }
        };
        final View rootView = launcherDisplayView.getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(rootView, onLayout));

        // Both views fade to full opacity over 1000 ms.
        rateView.animate().alpha(1).setDuration(1000);
        launcherDisplayView.animate().alpha(1).setDuration(1000);
    }

    @Override
    protected void onPause() {
        // onCreate always assigns controller before returning, so it is set whenever onPause runs.
        controller.stop();
        super.onPause();
    }
}

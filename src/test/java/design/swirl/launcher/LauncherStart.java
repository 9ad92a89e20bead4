package design.swirl.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import design.swirl.swirljavalib.AppChainPanel;
import design.swirl.swirljavalib.ChainContainer;
import design.swirl.swirljavalib.ChainMember;
import design.swirl.swirljavalib.TextSnip;
import design.swirl.swirljavalib.TextSnipGroup2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts LauncherMobile under Robolectric, its host here, and does the device's part: installs
 * launchable apps (labels from -Dlauncher.apps, comma separated, else eight defaults), grants
 * QUERY_ALL_PACKAGES as an install would, steps frames, writes the screen to target/launcher.png
 * and prints what the launcher shows. Run it with: mvn -B test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    public static final String[] DEFAULT_APPS =
            {"Calendar", "Camera", "Clock", "Contacts", "Mail", "Maps", "Music", "Phone"};

    /** The controller of the launcher that start() started last. */
    public static ActivityController<LauncherMobile> controller;

    /** Installs one launchable activity for each label, in package app.<label>. */
    public static void install(String... labels) {
        Application app = RuntimeEnvironment.getApplication();
        for (String label : labels) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "app." + label.toLowerCase().replace(' ', '_');
            info.activityInfo.name = info.activityInfo.packageName + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            info.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
    }

    /** Starts LauncherMobile with QUERY_ALL_PACKAGES granted or not, and runs its first frames. */
    public static LauncherMobile start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .grantPermissions("android.permission.QUERY_ALL_PACKAGES");
        }
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(LauncherMobile.class).setup();
        frames(5);
        return controller.get();
    }

    /** Steps the main looper n frames of 17 ms. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /** Waits for the icon tasks of the launcher's apps, then runs a frame to deliver them. */
    public static void loadIcons(LauncherMobile launcher) throws Exception {
        for (Object member : launcher.swirlView.eventHandler.chain.host.owner.panel.panels) {
            AppChainPanel app = (AppChainPanel) ((ChainMember) member).getShape();
            if (app.iconTask != null) {
                app.iconTask.get();
            }
        }
        frames(1);
    }

    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The centre label: the first text of the container's focus. */
    public static String centreLabel(ChainContainer container) {
        return ((TextSnip) ((TextSnipGroup2) container.focus).snips.get(0)).text;
    }

    @Test
    public void start() throws Exception {
        String apps = System.getProperty("launcher.apps");
        install(apps == null || apps.isEmpty() ? DEFAULT_APPS : apps.split(","));
        LauncherMobile launcher = start(true);
        if (launcher.isFinishing()) {
            System.out.println("Toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            System.out.println("The launcher finished.");
            return;
        }
        loadIcons(launcher);
        frames(60);
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            draw(launcher.swirlView).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChainContainer container = (ChainContainer) launcher.swirlView.eventHandler.chain.host.owner;
        StringBuilder ring = new StringBuilder();
        for (Object member : container.panel.panels) {
            if (member != null) {
                ring.append(ring.length() == 0 ? "" : ", ")
                        .append(((AppChainPanel) ((ChainMember) member).getShape()).label);
            }
        }
        System.out.println("Ring: " + ring);
        System.out.println("Centre: \"" + centreLabel(container) + "\"");
        System.out.println("Screen: target/launcher.png");
    }
}

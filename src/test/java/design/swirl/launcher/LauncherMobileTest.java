/*
 * Checks under Robolectric what LauncherMobile shows once apps are installed through
 * LauncherStart: how many circles there are and what they hold, the permission request, and the
 * two ways start-up gives up. Each test installs apps and starts the activity with start(granted),
 * which already runs five frames. Tests then read state through
 * swirlView.eventHandler.chain.host.owner, so that path must be non-null once apps are shown.
 */
package design.swirl.launcher;

import static design.swirl.launcher.LauncherStart.frames;
import static design.swirl.launcher.LauncherStart.install;
import static design.swirl.launcher.LauncherStart.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import design.swirl.swirljavalib.AppChainPanel;
import design.swirl.swirljavalib.Bounds;
import design.swirl.swirljavalib.ChainContainer;
import design.swirl.swirljavalib.ChainMember;
import design.swirl.swirljavalib.DrawableSnipRenderer;
import design.swirl.swirljavalib.OvalRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherMobileTest {

    static ChainContainer container(LauncherMobile launcher) {
        // Uses the same field path as LauncherStart.loadIcons. Before the permission is answered,
        // eventHandler is null and this path throws a NullPointerException.
        return launcher.swirlView.eventHandler.chain.host.owner;
    }

    static List<AppChainPanel> ring(LauncherMobile launcher) {
        List<AppChainPanel> apps = new ArrayList<>();
        // Every panel member must be a ChainMember whose shape is an AppChainPanel; any other
        // shape fails the cast instead of being skipped.
        for (Object member : container(launcher).panel.panels) {
            apps.add((AppChainPanel) ((ChainMember) member).getShape());
        }
        return apps;
    }

    @Test
    public void showsEveryInstalledAppAsASwirlOfIcons() throws Exception {
        install(LauncherStart.DEFAULT_APPS);
        LauncherMobile launcher = start(true);
        List<AppChainPanel> ring = ring(launcher);
        // Eight installed labels must give exactly eight circles, one per app.
        assertEquals(8, ring.size());
        // loadIcons waits for each icon task, and the 60 frames after let the loaded icons show
        // before the screen is drawn.
        LauncherStart.loadIcons(launcher);
        frames(60);

        for (AppChainPanel app : ring) {
            assertNotEquals("design.swirl.launcher", app.info.activityInfo.packageName);
            assertTrue(app.adapter.children.get(0) instanceof DrawableSnipRenderer);
        }
        assertEquals("", LauncherStart.centreLabel(container(launcher)));
        assertEquals(1f, launcher.swirlView.getAlpha(), 0f);
        // The largest circle shows its icon, not the grey placeholder or the background.
        Bitmap screen = LauncherStart.draw(launcher.swirlView);
        Bounds largest = ((ChainMember) container(launcher).panel.panels.get(0)).getFrame();
        for (Object member : container(launcher).panel.panels) {
            Bounds frame = ((ChainMember) member).getFrame();
            // Only a strictly wider frame replaces the current pick, so on a tie the earlier
            // member stays.
            largest = frame.width > largest.width ? frame : largest;
        }
        // Samples a quarter of the circle's height below the frame's x and y, the point the other
        // tests tap to hit a circle, so the pixel lies inside the disc.
        int pixel = screen.getPixel((int) largest.x, (int) (largest.y + largest.height / 4));
        assertNotEquals(Color.GRAY, pixel);
        assertNotEquals(0xFF202020, pixel);
    }

    @Test
    public void asksForThePermissionAndShowsTheAppsOnTheAnswer() {
        install(LauncherStart.DEFAULT_APPS);
        LauncherMobile launcher = start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals("android.permission.QUERY_ALL_PACKAGES", request.requestedPermissions[0]);
        // Without the grant, no event handler exists until the permission request is answered.
        assertNull(launcher.swirlView.eventHandler);

        // A refusal is passed in as the answer, and all eight apps must still appear.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(8, ring(launcher).size());
    }

    @Test
    public void tooFewAppsToastAndFinish() {
        install("Mail", "Maps", "Music", "Phone", "Clock");
        LauncherMobile launcher = start(true);
        // With five apps the toast reports the count found and the activity finishes.
        assertEquals("Launcher needs more apps! Found only 5", ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aFailedQueryToastsNoApps() {
        // An entry with no activity makes the scan for the launcher's own entry throw.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), new ResolveInfo());
        install(LauncherStart.DEFAULT_APPS);
        LauncherMobile launcher = start(true);
        // When the query throws, the toast reports no apps instead of a count, and the activity
        // finishes.
        assertEquals("No apps found!", ShadowToast.getTextOfLatestToast());
        assertTrue(launcher.isFinishing());
    }
}

package callback;

import androidx.activity.result.ActivityResultCallback;

import design.swirl.launcher.LauncherMobile;

/**
 * Shows the apps once the permission request is answered. QUERY_ALL_PACKAGES is granted at install
 * time, so a refusal still shows what the system lets the launcher see.
 */
public final class ResultCallback implements ActivityResultCallback<Boolean> {
    public final LauncherMobile launcher;

    public ResultCallback(LauncherMobile launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        launcher.showLauncherApps();
    }
}

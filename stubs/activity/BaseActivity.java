package activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX's ComponentActivity (an AAR that needs the Android Gradle build): only the
 * permission request that LauncherMobile makes. A launcher asks through
 * Activity.requestPermissions, and the answer goes through the contract to the callback.
 */
public class BaseActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    public static final String EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    private final ArrayList<ActivityResultContract> contracts = new ArrayList<>();
    private final ArrayList<ActivityResultCallback> callbacks = new ArrayList<>();

    public final <I, O> ActivityResultLauncher registerForActivityResult(
            final ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        final int requestCode = contracts.size();
        contracts.add(contract);
        callbacks.add(callback);
        return new ActivityResultLauncher() {
            @Override
            public void i() {
                Intent request = contract.createIntent(BaseActivity.this, null);
                requestPermissions(request.getStringArrayExtra(EXTRA_PERMISSIONS), requestCode);
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode >= 0 && requestCode < contracts.size()) {
            Intent answer = new Intent().putExtra(EXTRA_PERMISSION_GRANT_RESULTS, grantResults);
            callbacks.get(requestCode).onActivityResult(contracts.get(requestCode).parseResult(RESULT_OK, answer));
        }
    }
}

package contract;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

/**
 * Asks for QUERY_ALL_PACKAGES; the answer is whether it was granted.
 */
public final class ResultContract extends ActivityResultContract<Void, Boolean> {

    @Override
    public final Intent createIntent(Context context, Void input) {
        return new Intent(RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS,
                        new String[] {"android.permission.QUERY_ALL_PACKAGES"});
    }

    @Override
    public final Boolean parseResult(int resultCode, Intent intent) {
        int[] results = intent.getIntArrayExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS);
        return results != null && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED;
    }
}

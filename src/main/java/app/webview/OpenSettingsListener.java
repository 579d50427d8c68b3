/*
 * A dialog button handler that opens this app's details screen in the system settings.
 */
package app.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.welnora.app25.presentation.MainActivity;

public final class OpenSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        MainActivity mainActivity = this.activity;
        // A package-scheme URI with the app's own package name targets its details screen; the
        // fragment part is null.
        intent.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
        mainActivity.startActivity(intent);
    }

    public OpenSettingsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}

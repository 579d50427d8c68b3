/*
 * Re-applies the activity's immersive flags after every layout pass while the system bars are
 * meant to be hidden and layoutState is 0. Any flag the system cleared in the meantime is
 * restored.
 */
package app.webview;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welnora.app25.presentation.MainActivity;

public final class ImmersiveModeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

    @Override
    public final void onGlobalLayout() {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.systemBarsShown && mainActivity.layoutState == 0) {
            View decorView = mainActivity.getWindow().getDecorView();
            // Masking and comparing against the full flag set resets the flags when even one is
            // missing, and skips the call when all are already set.
            if ((decorView.getSystemUiVisibility() & MainActivity.IMMERSIVE_FLAGS) != MainActivity.IMMERSIVE_FLAGS) {
                decorView.setSystemUiVisibility(MainActivity.IMMERSIVE_FLAGS);
            }
        }
    }

    public ImmersiveModeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }
}

/*
 * Puts the system bars back into hiding for the main or the splash activity whenever the system
 * reports a visibility change. The mode given at construction picks the target's type and the rule
 * used.
 */
package app.webview;

import android.view.View;

import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.presentation.SplashActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                // For the main activity, the bars are hidden again only when they are not meant to
                // be shown and none of the immersive flags remain set.
                if (!mainActivity.systemBarsShown && (visibility & MainActivity.IMMERSIVE_FLAGS) == 0) {
                    mainActivity.hideSystemUi();
                    return;
                }
                return;

            default:
                SplashActivity splashActivity = (SplashActivity) this.target;
                // For the splash screen, losing either the fullscreen flag or the hide-navigation
                // flag reapplies the immersive flags.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    splashActivity.applyImmersiveFlags();
                    return;
                }
                return;
        }
    }

    public final int mode;
    public final AppCompatActivity target;

    /**
     * Mode 0 needs a MainActivity target and any other mode a SplashActivity, because the handler
     * casts the target to match.
     */
    public SystemUiVisibilityListener(AppCompatActivity baseactivity, int mode) {
        this.mode = mode;
        target = baseactivity;
    }
}

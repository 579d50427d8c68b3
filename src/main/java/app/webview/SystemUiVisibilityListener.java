package app.webview;

import android.view.View;

import com.welnora.app25.presentation.MainActivity;
import com.welnora.app25.presentation.SplashActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Pattern;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                if (!mainActivity.systemBarsShown && (visibility & 5894) == 0) {
                    mainActivity.hideSystemUi();
                    return;
                }
                return;

            default:
                SplashActivity splashActivity = (SplashActivity) this.target;
                Pattern pattern = SplashActivity.BASE64_PATTERN;
                splashActivity.getClass();
                if ((visibility & 4) == 0 || (visibility & 2) == 0) {
                    splashActivity.applyImmersiveFlags();
                    return;
                }
                return;
        }
    }

    public final int mode;
    public final AppCompatActivity target;

    public SystemUiVisibilityListener(AppCompatActivity baseactivity, int mode) {
        this.mode = mode;
        target = baseactivity;
    }
}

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
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if ((decorView.getSystemUiVisibility() & flags) != flags) {
                decorView.setSystemUiVisibility(flags);
            }
        }
    }

    public ImmersiveModeListener(MainActivity mainactivity) {
        activity = mainactivity;
    }
}

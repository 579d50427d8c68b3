package app.webview;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welnora.app25.presentation.MainActivity;

/** Before API 23: keeps the page above the keyboard by padding the root view. */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;
    public final View root;

    public KeyboardLayoutListener(MainActivity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    @Override
    public final void onGlobalLayout() {
        root.getWindowVisibleDisplayFrame(activity.windowRect);
        int height = root.getRootView().getHeight();
        int keyboard = height - activity.windowRect.bottom;
        boolean shown = keyboard > height * 0.15;
        boolean wasShown = activity.layoutState != 0;
        activity.layoutState = shown ? 1 : 0;
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), shown ? keyboard : activity.bottomPadding);
        if (wasShown && !shown) {
            activity.hideSystemUi();
        }
    }
}

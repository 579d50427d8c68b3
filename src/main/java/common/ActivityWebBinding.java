package common;

import android.widget.FrameLayout;

import com.welnora.app25.view.LollipopFixWebView;

/** The views of R.layout.activity_web. */
public final class ActivityWebBinding {
    public final FrameLayout rootView;
    public final LollipopFixWebView webView;

    public ActivityWebBinding(FrameLayout rootView, LollipopFixWebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }
}

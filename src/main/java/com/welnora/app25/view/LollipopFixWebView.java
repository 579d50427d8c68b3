/*
 * Builds a WebView that, on API 22 and lower, receives a configuration context made from a fresh
 * default Configuration in place of the given context. It then sets itself up as focusable, free
 * of scrollbars, transparent and hardware-layered, with contents debugging switched off.
 */
package com.welnora.app25.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class LollipopFixWebView extends WebView {
    public LollipopFixWebView(Context context, AttributeSet attrs) {
        // API 22 and lower get a context with a default configuration
        super(Build.VERSION.SDK_INT <= 22 ? context.createConfigurationContext(new Configuration()) : context,
            attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // 0 is the ARGB value with alpha 0, so the background is fully transparent.
        setBackgroundColor(0);
        setInitialScale(1);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // This static setting applies to every WebView in the app process, not only this one.
        setWebContentsDebuggingEnabled(false);
    }
}

package androidx.emoji2.text;

import android.view.WindowManager;

/** Window helpers of MainActivity. */
public final class b_2 {
    /** Lets the page draw into the display cut-out on the short edges. */
    public static void u(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}

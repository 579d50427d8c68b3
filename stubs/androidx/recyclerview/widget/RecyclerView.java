// Stand-in for AndroidX RecyclerView under its own name: only the short-named members this app's merged code calls (I, L, C0, a, b, y; ViewHolder p, q, j, a); the app shows no list.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RecyclerView extends ViewGroup {
    private static final Map<View, ViewHolder> HOLDERS = new WeakHashMap<>();

    /** Holders whose accessibility importance waits for the layout to end. */
    public final List<ViewHolder> C0 = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This body is empty, so child views are never positioned, unlike AndroidX RecyclerView, whose
     * onLayout runs a full layout pass through its layout manager.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /** The holder of an item view. */
    public static ViewHolder I(View child) {
        return child == null ? null : HOLDERS.get(child);
    }

    /** Whether a layout is being computed: this stand-in lays nothing out. */
    public boolean L() {
        return false;
    }

    public static void a(RecyclerView recyclerView, View child, int index, ViewGroup.LayoutParams params) {
        recyclerView.attachViewToParent(child, index, params);
    }

    public static void b(RecyclerView recyclerView, int index) {
        recyclerView.detachViewFromParent(index);
    }

    /** The label added to error messages. */
    public String y() {
        return " " + super.toString();
    }

    /** An item: a its view, j its flags, p its saved and q its pending accessibility importance. */
    public abstract static class ViewHolder {
        public final View a;
        public int j;
        public int p;
        public int q = -1;

        public ViewHolder(View itemView) {
            a = itemView;
            HOLDERS.put(itemView, this);
        }

        public void a(int flags) {
            j |= flags;
        }

        /** Temporarily detached. */
        public boolean j() {
            return (j & 0x100) != 0;
        }

        /** Ignored by the layout. */
        public boolean o() {
            return (j & 0x80) != 0;
        }
    }
}

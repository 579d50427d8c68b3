// Stand-in for an AndroidX RecyclerView internal, only the members this app's merged code calls.
package j1;

import androidx.recyclerview.widget.RecyclerView;

/** The child helper callback on its RecyclerView a. */
public class a0_2 {
    public final RecyclerView a;

    public a0_2(RecyclerView recyclerView) {
        a = recyclerView;
    }
}

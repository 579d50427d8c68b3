// Stand-in for an AndroidX RecyclerView internal, only the members this app's merged code calls.
package j1;

import java.util.ArrayList;
import java.util.List;

/** One flag per child position (hidden or not). */
public class b_2 {
    private final List<Boolean> bits = new ArrayList<>();

    /** Inserts a flag at index. */
    public void e(int index, boolean value) {
        while (bits.size() < index) {
            bits.add(false);
        }
        bits.add(index, value);
    }

    /** Removes the flag at index, giving it. */
    public boolean g(int index) {
        return index < bits.size() && bits.remove(index);
    }

    /** How many flags before index are set. */
    public int b(int index) {
        int count = 0;
        for (int i = 0; i < index && i < bits.size(); i++) {
            if (bits.get(i)) {
                count++;
            }
        }
        return count;
    }

    public boolean d(int index) {
        return index < bits.size() && bits.get(index);
    }

    @Override
    public String toString() {
        return bits.toString();
    }
}

// Stand-in for an AndroidX Emoji2 internal, only the members this app's merged code calls.
package androidx.emoji2.text;

import java.nio.ByteBuffer;

/** The metadata of an emoji: c its flags, b() its flatbuffer item. */
public class z_2 {
    public int c;
    private final Item item;

    public z_2(Item item) {
        this.item = item;
    }

    public Item b() {
        return item;
    }

    /** A flatbuffer table: p its buffer, d its position. */
    public static final class Item {
        public ByteBuffer p;
        public int d;

        /** The offset of a field in the table, 0 when absent. */
        public int a(int vtableOffset) {
            int vtable = d - p.getInt(d);
            return vtableOffset < p.getShort(vtable) ? p.getShort(vtable + vtableOffset) : 0;
        }
    }
}

// Stand-in for an AndroidX Emoji2 internal (the callback marking excluded emoji), only the members this app's merged code calls.
package a7;

import androidx.emoji2.text.s_2;
import androidx.emoji2.text.z_2;

public final class y_2 implements s_2 {
    private final String text;

    public y_2(String text, int kind) {
        this.text = text;
    }

    @Override
    public boolean b(CharSequence text, int start, int end, z_2 metadata) {
        if (start == 0 && end == this.text.length()) {
            metadata.c |= 4;
            return false;
        }
        return true;
    }

    @Override
    public Object getResult() {
        return this;
    }
}

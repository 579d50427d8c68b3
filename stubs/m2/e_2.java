// Stand-in for an Amplitude analytics SDK internal, only the members this app's merged code calls.
package m2;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/** Holds the current identity (i) behind the lock e. */
public final class e_2 {
    public final ReentrantReadWriteLock e = new ReentrantReadWriteLock();
    public b_2 i = new b_2(null, null, null);

    public void o(b_2 identity) {
        e.writeLock().lock();
        try {
            i = identity;
        } finally {
            e.writeLock().unlock();
        }
    }
}

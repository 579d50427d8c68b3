/*
 * Holds one process-wide weak-keyed map whose entries disappear once their keys are no longer
 * reachable elsewhere.
 */
package app.cache;

import java.util.WeakHashMap;

public abstract class InstanceCache {
    public static final WeakHashMap entries = new WeakHashMap<>();
}

/*
 * Runs component initializers named in a metadata Bundle, creating each one after the dependencies
 * it declares and caching every result so each class is created only once per instance.
 * getInstance lazily builds one shared instance bound to the application context.
 * discoverAndInitialize collects the bundle keys whose value equals the androidx_startup string
 * and whose class implements ComponentInitializer, then passes each to doInitialize. doInitialize
 * recurses depth-first through dependencies(), using mInitialized as the result cache and a set of
 * classes still in progress to detect cycles.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.fragment.app.z_2;

import com.welnora.app25.R;

import app.scope.TraceFlags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {

    /**
     * volatile makes the double-checked null test in getInstance see a fully constructed instance;
     * the lock serializes first creation.
     */
    public static volatile AppInitializer sInstance;
    public static final Object lock = new Object();
    public final Context mContext;
    /**
     * Maps each initializer class to the object its create() returned; doInitialize reads it as
     * the cache before any creation.
     */
    public final HashMap mInitialized;
    /**
     * Grows across calls. A second discoverAndInitialize revisits earlier classes, but those are
     * already cached and return at once.
     */
    public final HashSet mDiscovered = new HashSet();

    public AppInitializer(Context context) {
        this.mContext = context.getApplicationContext();
        this.mInitialized = new HashMap();
    }

    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the given initializer after its dependencies, caching each result.
     * Classes still in {@code hashSet} are being initialized, so meeting one again means a cycle.
     */
    public final Object doInitialize(Class cls, HashSet hashSet) {
        boolean booleanValue = TraceFlags.isEnabled();
        HashMap hashMap = this.mInitialized;
        try {
            if (booleanValue) {
                Trace.beginSection(cls.getSimpleName());
            }
            if (hashSet.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!hashMap.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    // Each initializer needs a no-argument constructor. Any failure inside this
                    // try, including a cycle IllegalStateException thrown by a nested dependency
                    // call, reaches the caller wrapped in z_2.
                    ComponentInitializer componentInitializer = (ComponentInitializer) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    List dependencies = componentInitializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator it = dependencies.iterator();
                        while (it.hasNext()) {
                            Class cls2 = (Class) it.next();
                            if (!hashMap.containsKey(cls2)) {
                                doInitialize(cls2, hashSet);
                            }
                        }
                    }
                    Object result = componentInitializer.create(this.mContext);
                    // The class leaves the in-progress set only on success and is cached only
                    // after its dependencies have been created.
                    hashSet.remove(cls);
                    hashMap.put(cls, result);
                    return result;
                } catch (Throwable th) {
                    throw new z_2(th);
                }
            }
            return hashMap.get(cls);
        } finally {
            Trace.endSection();
        }
    }

    public final void discoverAndInitialize(Bundle bundle) {
        try {
            String string = this.mContext.getString(R.string.androidx_startup);
            if (bundle != null) {
                // One in-progress set is shared by every root, so all roots and their dependencies
                // are checked for cycles together. A null bundle initializes nothing.
                HashSet hashSet = new HashSet();
                for (String str : bundle.keySet()) {
                    if (string.equals(bundle.getString(str, null))) {
                        // A matching key that names no loadable class makes Class.forName throw
                        // ClassNotFoundException, which is rethrown wrapped in z_2.
                        Class<?> cls = Class.forName(str);
                        if (ComponentInitializer.class.isAssignableFrom(cls)) {
                            this.mDiscovered.add(cls);
                        }
                    }
                }
                Iterator it = this.mDiscovered.iterator();
                while (it.hasNext()) {
                    doInitialize((Class) it.next(), hashSet);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new z_2(e);
        }
    }
}

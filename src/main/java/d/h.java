/*
 * Launches an activity-result request for one registry key and contract. Method a looks up the
 * request code stored under key c in the registry's map b and throws IllegalStateException if none
 * exists. It then adds the key to the registry's list d_3 before calling registry.b, and removes
 * it again if that call throws. Both kind branches perform the same steps. b() passes only the key
 * to registry.f.
 */
package d;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import e.b_2;

public final class h extends c_2 {
    public final int a;
    public final i_2 b;
    public final String c;
    public final b_2 d;

    public h(i_2 registry, String key, b_2 contract, int kind) {
        this.a = kind;
        this.b = registry;
        this.c = key;
        this.d = contract;
    }

    // Launches the request registered under key c; the key is dropped from the launched keys again if that fails
    @Override
    public final void a(Object obj) {
        switch (this.a) {
            case 0: {
                i_2 registry = this.b;
                LinkedHashMap keyToRequestCode = registry.b;
                String key = this.c;
                Object requestCode = keyToRequestCode.get(key);
                b_2 contract = this.d;
                if (requestCode == null) {
                    throw new IllegalStateException(("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
                }
                // Request codes are read back as Number and unboxed to an int.
                int intValue = ((Number) requestCode).intValue();
                ArrayList launchedKeys = registry.d_3;
                // The key is added before the call, so it is already in d_3 while registry.b runs.
                launchedKeys.add(key);
                try {
                    registry.b(intValue, contract, obj);
                    return;
                } catch (Exception e) {
                    // Only this failing launch's key is removed, then the same exception is
                    // rethrown.
                    launchedKeys.remove(key);
                    throw e;
                }
            }
            // Every kind other than 0 lands here; the locals are fetched in a different order, but
            // the lookup, add, call and rollback match case 0.
            default: {
                i_2 registry = this.b;
                ArrayList launchedKeys = registry.d_3;
                LinkedHashMap keyToRequestCode = registry.b;
                String key = this.c;
                Object requestCode = keyToRequestCode.get(key);
                b_2 contract = this.d;
                if (requestCode == null) {
                    throw new IllegalStateException(("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
                }
                int intValue = ((Number) requestCode).intValue();
                launchedKeys.add(key);
                try {
                    registry.b(intValue, contract, obj);
                    return;
                } catch (Exception e) {
                    launchedKeys.remove(key);
                    throw e;
                }
            }
        }
    }

    public void b() {
        this.b.f(this.c);
    }
}

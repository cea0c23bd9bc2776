// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config) for this
// build: the real one needs a FirebaseApp and Google's servers. Here a fetch activates the values
// set through setRemoteValues (none unless a test sets them, as the Firebase console would) or
// fails with the exception set through setFetchFailure; a key with no active value gives the
// in-app default the app sets.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> remote = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();
    private Exception fetchFailure;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        synchronized (this.defaults) {
            this.defaults.clear();
            this.defaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** Activates the served values in place of the active ones; true when any value is active. */
    public synchronized Task<Boolean> fetchAndActivate() {
        if (fetchFailure != null) {
            return Tasks.forException(fetchFailure);
        }
        synchronized (defaults) {
            active.clear();
            active.putAll(remote);
            return Tasks.forResult(!active.isEmpty());
        }
    }

    /** For this build: the values the next fetches serve (an empty map: none). */
    public synchronized void setRemoteValues(Map<String, Object> values) {
        remote.clear();
        remote.putAll(values);
    }

    /** For this build: the next fetches fail with e (null: they succeed). */
    public synchronized void setFetchFailure(Exception e) {
        fetchFailure = e;
    }

    public String getString(String key) {
        Object value;
        synchronized (defaults) {
            value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        }
        return value == null ? "" : String.valueOf(value);
    }
}

/*
 * Loads a fixed set of first-install and session values once per process into a shared map of
 * strings. It reads a serialized map from external storage when that is allowed, then lets default
 * SharedPreferences override any key, and fills in or derives any value that is still missing.
 * getFiu and isFirstRun both trigger this load before reading.
 */
package app.bootstrap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import appinfo.PackageInfoReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import permissions.Permissions;

public abstract class SessionStore {
    /**
     * Single worker thread named SessionStore; tasks given to it run one at a time in submission
     * order.
     */
    public static final ExecutorService executor;
    /**
     * Set from outside this class, for example by StartupTask with the advertising id; loadValues
     * never reads or writes it.
     */
    public static String fiuId;
    /**
     * Null until the first loadValues call; after that it holds only String values.
     */
    public static HashMap values;

    /**
     * Only these class names may be deserialized. Number is listed because boxed numbers also
     * resolve their superclass descriptor.
     */
    private static final Set<String> STORED_TYPES = new HashSet<>(Arrays.asList(
            "java.util.HashMap", "java.util.HashSet", "java.lang.String", "java.lang.Boolean",
            "java.lang.Number", "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double"));

    private static ObjectInputStream openValuesStream(File file) throws IOException {
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // Any other class in the stream raises InvalidClassException, which the catch in
                // loadValues silently swallows.
                if (!STORED_TYPES.contains(name)) {
                    throw new InvalidClassException(name, "Unexpected type in stored values");
                }
                return super.resolveClass(desc);
            }
        };
    }

    static {
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "SessionStore"));
        executor = singleThreadExecutor;
    }

    public static String getFiu(Context context) {
        loadValues(context);
        // Never null after loading, because loadValues creates an id when none is found.
        return (String) values.get("fiu");
    }

    public static boolean isFirstRun(Context context) {
        loadValues(context);
        // Compares against the string "true", since every stored value has already been turned
        // into a string.
        return "true".equals(values.get("FIRSTRUN"));
    }

    /**
     * Synchronized with an early return, so the map is built only once even when several threads
     * call it.
     */
    public static synchronized void loadValues(Context context) {
        Object map;
        if (values != null) {
            return;
        }
        // Assigned before any reading, so a failure partway through still leaves a non-null map
        // behind.
        values = new HashMap();
        String[] keys = {"fiu", "last_access", "activation_date", "FIRSTINSTALL", "FIRSTRUN", "session_count", "first_install_version_name", "first_install_version_code"};
        try {
            // The file is read only with read permission granted and storage mounted either
            // read-write or read-only.
            boolean hasReadPermission = Permissions.check(context, "android.permission.READ_EXTERNAL_STORAGE") == 0;
            String externalStorageState = Environment.getExternalStorageState();
            if (hasReadPermission && ("mounted".equals(externalStorageState) || "mounted_ro".equals(externalStorageState))) {
                String folder = context.getPackageName().replace('.', '-');
                // For example, a package a.b gives the folder a-b and the file
                // a-b/a-bshared-pref_topaz.ser.
                File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + folder + "shared-pref_topaz.ser");
                if (file.exists()) {
                    try (ObjectInputStream objectInputStream = openValuesStream(file)) {
                        map = (HashMap) objectInputStream.readObject();
                    }
                    // The bound 8 matches the length of keys; only listed keys are copied, each
                    // turned into a string.
                    for (int i = 0; i < 8; i++) {
                        Object key = keys[i];
                        if (((HashMap) map).containsKey(key)) {
                            values.put(key, String.valueOf(((HashMap) map).get(key)));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        map = defaultSharedPreferences.getAll();
        // Runs after the file step, so a key found in preferences overwrites the file's value.
        for (int i = 0; i < 8; i++) {
            String key = keys[i];
            if (((Map) map).containsKey(key)) {
                values.put(key, String.valueOf(((Map) map).get(key)));
            }
        }
        boolean containsKey = values.containsKey("fiu");
        if (containsKey) {
            // Example: if the preferences hold fiu "x" and last_install "x", this is true. If
            // last_install is missing, its default "[last_install]" never equals a stored fiu, so
            // the result is false.
            boolean firstInstall = defaultSharedPreferences.contains("fiu") && defaultSharedPreferences.getString("fiu", "[fiu]").equals(defaultSharedPreferences.getString("last_install", "[last_install]"));
            // True only when fiu came from the file alone and not from preferences.
            boolean firstRun = !defaultSharedPreferences.contains("fiu");
            values.put("FIRSTINSTALL", String.valueOf(firstInstall));
            values.put("FIRSTRUN", String.valueOf(firstRun));
        } else {
            // No id was found anywhere, so a random UUID is created, both dates are set to today
            // as yyyy-MM-dd, and both flags are set to true.
            values.put("fiu", UUID.randomUUID().toString());
            HashMap hashMap = values;
            Date date = new Date();
            Locale locale = Locale.US;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
            simpleDateFormat.setTimeZone(new SimpleTimeZone(2, "UTC"));
            hashMap.put("last_access", simpleDateFormat.format(date));
            HashMap hashMap2 = values;
            Date date2 = new Date();
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", locale);
            simpleDateFormat2.setTimeZone(new SimpleTimeZone(2, "UTC"));
            hashMap2.put("activation_date", simpleDateFormat2.format(date2));
            values.put("FIRSTINSTALL", Boolean.TRUE.toString());
            values.put("FIRSTRUN", Boolean.TRUE.toString());
        }
        // Defaults fill only missing keys, so values from the file or preferences are kept.
        if (!values.containsKey("session_count")) {
            values.put("session_count", "1");
        }
        if (!values.containsKey("first_install_version_name")) {
            values.put("first_install_version_name", PackageInfoReader.versionName(context));
        }
        if (!values.containsKey("first_install_version_code")) {
            values.put("first_install_version_code", String.valueOf(PackageInfoReader.versionCode(context)));
        }
    }
}

package tornevio.cts.com.nissanlibrary.Connectivity.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one shared instance over the application's preferences file.
 * getString answers null for a key that was never put, like SharedPreferences.
 */
public class SecurePreferences {
    private static final String FILE_NAME = "secure_prefs";
    private static SecurePreferences instance;
    private final SharedPreferences preferences;

    private SecurePreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call must come with an attached context; later calls return the same instance
     * whatever context they pass.
     */
    public static synchronized SecurePreferences getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new SecurePreferences(app != null ? app : context);
        }
        return instance;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}

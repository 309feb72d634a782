/*
 * Stores a string map as the entire content of a named private SharedPreferences file and reads it
 * back. putMap replaces whatever the file held before, and getMap returns every stored value as a
 * string.
 */
package app.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a whole string map as one SharedPreferences file of the given name.
 */
public class SharedPrefsMapUtil {

    public static void putMap(Context context, String name, Map<String, String> map) {
        // The editor always applies clear() before the puts, so keys missing from the new map are
        // dropped, and an empty map leaves the file empty.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getMap right after already sees the new map.
        editor.apply();
    }

    public static Map<String, String> getMap(Context context, String name) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
            // A value of another type, stored by other code, becomes its text here; an int 5 comes
            // back as "5".
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}

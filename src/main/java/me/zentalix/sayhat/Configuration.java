/*
 * Keeps the app's settings as strings in one private SharedPreferences file, reached through
 * getPreferences. Lists take the same path as strings: SaveArrayListToPreferences Java-serializes
 * the list, Base64-encodes the bytes and stores the text, and GetArrayListFromPreferences decodes
 * and deserializes it back.
 */
package me.zentalix.sayhat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The app's settings, kept in its SharedPreferences. Lists are stored as their serialized form.
 */
public class Configuration
{
    public static final String FAVORITES_KEY = "Favorites";
    private static final String PREFERENCES_NAME = "Configuration";

    public static String push_token = "";

    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String ReadSharedPreferences(Context context, String key, String defaultValue)
    {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void SaveToSharedPreferences(Context context, String key, String value)
    {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * null when nothing was saved under key, or when what was saved can't be read back.
     */
    public static ArrayList GetArrayListFromPreferences(Context context, String key)
    {
        String saved = ReadSharedPreferences(context, key, null);
        if (saved == null)
            return null;
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
            // The cast is unchecked. A stored object that is not an ArrayList throws here, and the
            // catch turns that into null.
            return (ArrayList) in.readObject();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public static void SaveArrayListToPreferences(Context context, String key, ArrayList list)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            // Closing flushes the stream's buffered bytes into bytes; reading them before the
            // close could store a cut-off stream.
            out.close();
            // Any failure before this line, such as an element that is not Serializable, skips the
            // save and leaves the old value under key.
            SaveToSharedPreferences(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        }
        catch (Exception ex)
        {
        }
    }
}

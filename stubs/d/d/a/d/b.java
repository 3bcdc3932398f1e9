package d.d.a.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stands for a preferences helper library under its shortened name: a(Context) gives the app's
 * default SharedPreferences.
 */
public class b {

    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}

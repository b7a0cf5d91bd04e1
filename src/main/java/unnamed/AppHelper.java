/*
 * Wraps a Context to open the app's private preferences, look up resource ids by name through
 * reflection, build toasts through ToastHelper and track a short trial period kept in those
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppHelper {
    public SharedPreferences prefs;
    private Context context;

    public AppHelper(Context context) {
        this.context = context;
        // The preferences file name comes from the string resource named shared, so context must
        // be assigned first.
        prefs = context.getSharedPreferences(context.getString(getResourceId("string", "shared")),
                Context.MODE_PRIVATE);
    }

    public int getResourceId(String type, String key) {
        int id = 0;
        try {
            // Reads the static field key of the nested class R$type, such as R$string.shared; on
            // any failure the trace is printed and 0 is returned.
            Class c = Class.forName(context.getPackageName() + ".R$" + type);
            Field f = c.getField(key);
            id = Integer.parseInt(f.get(f.getName()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public Toast showToast(CharSequence text) {
        return ToastHelper.makeToast(context, text);
    }

    // Stores the first-run time, then marks the trial as over (1) once two minutes have passed.
    public String checkProbation() {
        String key = "probation";
        long val = prefs.getLong(key, 0);
        final String format = "yyMMddHHmm";
        SimpleDateFormat sf = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
        String now = sf.format(new Date());
        // 0 means no start time is stored yet; 1 marks the trial as over, and no yyMMddHHmm value
        // can equal 1.
        if (val == 0) {
            prefs.edit().putLong(key, Long.parseLong(now)).commit();
        } else if (val != 1) {
            long diff = 0;
            try {
                // Both times are cut to the minute, so a start at 12:30:59 and a check at 12:32:00
                // already give 2; a parse failure leaves 0 and nothing changes.
                diff = (sf.parse(now).getTime() - sf.parse(String.valueOf(val)).getTime()) / 60000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (diff >= 2)
                prefs.edit().putLong(key, 1).commit();
        }
        return "";
    }
}

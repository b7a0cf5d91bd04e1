/*
 * Builds the toast for AppHelper.showToast, keeping the last toast and its context in static
 * fields.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastHelper {
    private static Context lastContext = null;
    private static Toast toast = null;

    public static Toast makeToast(Context context, CharSequence text) {
        // From API 15 each call makes a new long toast; before that, a repeat call with the same
        // context cancels and re-texts the stored toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        else if (lastContext == context) {
            toast.cancel();
            toast.setText(text);
        } else {
            lastContext = context;
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        return toast;
    }
}

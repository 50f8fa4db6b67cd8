// Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves. Written from
// how this app calls it: error, success, warning and normal toasts.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Each call returns a Toast of the message, tinted by kind; the caller shows it.
 */
public class Toasty {

    private static final int ERROR = 0xFFD50000;
    private static final int SUCCESS = 0xFF388E3C;
    private static final int WARNING = 0xFFE65100;

    public static Toast error(Context context, CharSequence message, int duration) {
        return tinted(context, message, duration, ERROR);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return tinted(context, message, duration, SUCCESS);
    }

    public static Toast warning(Context context, CharSequence message) {
        return warning(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return tinted(context, message, duration, WARNING);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    private static Toast tinted(Context context, CharSequence message, int duration, int color) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            TextView text = view.findViewById(android.R.id.message);
            if (text != null) {
                text.setTextColor(Color.WHITE);
            }
        }
        return toast;
    }
}

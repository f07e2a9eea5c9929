// Replacement for the Toasty library (es.dmoral.toasty), which no registry here serves (see README).
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/** Error and success toasts; each returns a plain Toast with the text, which the caller shows. */
public class Toasty {

    private Toasty() {
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        // The Toasty library tints error toasts red with an icon; this one is unstyled.
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}

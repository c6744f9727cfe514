/*
 * Creates AlertDialog builders preset with the app's dialog theme, optionally with title and
 * message already filled in; the builder returned can still be customised before showing.
 */
package ie.dratania.laundrie.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import ie.dratania.laundrie.R;

public class DialogUtils {
    public static AlertDialog.Builder dialogBuilder(Context context) {
        return new AlertDialog.Builder(context, R.style.AppTheme_DialogStyle);
    }

    /**
     * Same themed builder, with title and message passed straight to setTitle and setMessage.
     */
    public static AlertDialog.Builder dialogBuilder(Context context, String title, String message) {
        return new AlertDialog.Builder(context, R.style.AppTheme_DialogStyle)
                    .setTitle(title)
                    .setMessage(message);
    }
}

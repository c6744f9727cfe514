/*
 * Shows or hides the soft keyboard through the system InputMethodManager. Each method looks the
 * service up from the given context and skips the keyboard call if that lookup returns null.
 */
package ie.dratania.laundrie.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommonUtils {
    /**
     * Any view attached to the target window works, since only its window token is used; flag 0
     * adds no extra hide conditions.
     */
    public static void hideKeyboard(Context context, @NonNull View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openKeyboard(Context context, @Nullable View focusedView) {
        // Focus is requested only for EditText views, but the keyboard request below still runs
        // for any view.
        if(focusedView != null && focusedView instanceof EditText) {
            focusedView.requestFocus();
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(imm != null) {
            // SHOW_IMPLICIT marks the request as not explicitly made by the user.
            imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

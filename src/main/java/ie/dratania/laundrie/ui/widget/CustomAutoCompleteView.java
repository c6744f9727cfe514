/*
 * Auto-complete field that always runs its adapter's filter with an empty constraint instead of
 * the typed text.
 */
package ie.dratania.laundrie.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class CustomAutoCompleteView extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteView(Context context) {
        super(context);
    }

    // this is how to disable AutoCompleteTextView filter
    @Override protected void performFiltering(CharSequence text, int keyCode) {
        // The typed text is replaced here, so the suggestions shown depend only on how the
        // adapter's filter treats an empty constraint.
        String filterText = "";
        super.performFiltering(filterText, keyCode);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}

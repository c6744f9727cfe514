package ie.dratania.laundrie.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import ie.dratania.laundrie.R;

/**
 * A custom {@link android.widget.EditText} that allows users to view their password that they're entering.
 */
public class PasswordVisibilityEditText extends AppCompatEditText {

    private boolean mPasswordVisible;
    private Drawable mVisibilityDrawable;
    private Typeface mTypeface;

    public PasswordVisibilityEditText(Context context) {
        super(context);
        // Skipped in the layout editor, where the font asset and drawable may not load. In edit
        // mode the icon and password input type are never set.
        if(!isInEditMode())
            init(context);
    }

    public PasswordVisibilityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode())
            init(context);
    }

    public PasswordVisibilityEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode())
            init(context);
    }

    private void init(Context context) {
        mPasswordVisible = false;
        mVisibilityDrawable = ContextCompat.getDrawable(context, R.drawable.password_icon);
        // The typeface is kept because setInputType can reset the font. togglePasswordVisibility
        // reapplies it after every switch.
        mTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_path_default));

        // Set the visibility icon and set the input type to password.
        setCompoundDrawablesWithIntrinsicBounds(null, null, mVisibilityDrawable, null);

        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private void togglePasswordVisibility() {
        // Toggle the visibility.
        if(isPasswordVisible())
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // Specify the typeface so that it doesn't revert back to default.
        setTypeface(mTypeface);

        // Make sure the cursor stays at the end.
        setSelection(getText().length());

        // Flip the visibility Boolean.
        mPasswordVisible = !mPasswordVisible;
    }

    public boolean isPasswordVisible() {
        return mPasswordVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mVisibilityDrawable != null) {
                Rect bounds = mVisibilityDrawable.getBounds();
                final int x = (int) event.getX();
                // The tap area is the icon width plus 30 pixels, measured from the view's own
                // right edge, in the same local coordinates as x.
                if (x >= (this.getWidth() - (bounds.width() + 30))) {
                    // The image will now mark the input type as clicked.

                    if(getText().length() > 0) {
                        // Toggle its visibility if the EditText has text.
                        togglePasswordVisibility();
                    }

                    // Set the event action so as to skip setting the button pressed.
                    // This will allow the button press state to stay at what it is currently set
                    // irrespective if the password is visible or not.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

}

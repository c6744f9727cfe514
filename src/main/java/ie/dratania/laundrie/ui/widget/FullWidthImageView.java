/*
 * Image view that fills the width it is offered and takes its height from the drawable's aspect
 * ratio; without a drawable it measures as a plain ImageView.
 */
package ie.dratania.laundrie.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FullWidthImageView extends ImageView {

    public FullWidthImageView(Context context) {
        super(context);
    }

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable drawable = getDrawable();

        if (drawable != null) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Ignores the height spec; for a width of 1080 and a 400×300 drawable, the height is
            // 1080 × 300 / 400 = 810, and ceil rounds any fractional result up.
            final int height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

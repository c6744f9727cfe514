/*
 * Draws a divider drawable below each attached child of a RecyclerView, spanning the list's width
 * inside its left and right padding.
 */
package ie.dratania.laundrie.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ie.dratania.laundrie.R;

public class LineItemDecorator extends RecyclerView.ItemDecoration {
    /**
     * Loaded once in the constructor and reused, with new bounds, for every child on every draw.
     */
    private Drawable mDivider;

    public LineItemDecorator(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For a child whose bottom is 200 with a bottom margin of 8 and a 2-pixel divider, the
            // line covers 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}

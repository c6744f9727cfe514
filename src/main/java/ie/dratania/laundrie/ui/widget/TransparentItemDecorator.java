package ie.dratania.laundrie.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds vertical spacing to all list items except the last one in the RecyclerView
 */
public class TransparentItemDecorator extends RecyclerView.ItemDecoration {

    private final int mVerticalOffset;

    public TransparentItemDecorator(int verticalOffset) {
        mVerticalOffset = verticalOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items not yet bound to an adapter position return NO_POSITION (-1), which also gets the
        // offset. Throws if no adapter is set.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mVerticalOffset;
        }
    }
}

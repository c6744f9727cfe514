/*
 * Lays a transparent, full-size frame over the Google map's view so that touches on the map can be
 * reported through a single OnTouchCallback. The frame passes each event on to the normal
 * dispatch, so it only observes touches and the map still gets them.
 */
package ie.dratania.laundrie.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Extension of {@link SupportMapFragment} that exposes a touch listener.
 */
public class NestedScrollingSupportMapFragment extends SupportMapFragment {

    public interface OnTouchCallback {
        void onTouch();
    }

    /**
     * Holds a single listener: addTouchCallback replaces any earlier one, and null turns reporting
     * off.
     */
    private OnTouchCallback mCallback;

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The map fragment's root is cast to ViewGroup, so it must be one. The frame is added as
        // its last child, on top of the map and filling it.
        if (view != null) {
            TouchWrapper touchFrame = new TouchWrapper(getActivity());
            touchFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            ((ViewGroup) view).addView(touchFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    public void addTouchCallback(OnTouchCallback callback) {
        mCallback = callback;
    }

    public class TouchWrapper extends FrameLayout {

        public TouchWrapper(Context context) {
            super(context);
        }

        public TouchWrapper(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TouchWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // getAction is not masked, so only plain down and up events match. Events for a second
            // finger carry a pointer index and are not reported.
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:

                    if (mCallback != null) {
                        mCallback.onTouch();
                    }
                    break;
            }
            // Every event is passed on to the normal dispatch, whether or not the callback ran.
            return super.dispatchTouchEvent(ev);
        }
    }

}

/*
 * Passes each touch the RecyclerView sees to a GestureDetector before the rows get it. A finished
 * single tap fires onClick for the row under the touch, and a long press fires onLongClick. Both
 * callbacks get the row view and its adapter position. onInterceptTouchEvent always returns false,
 * so the list never takes the gesture away from the rows.
 */
package com.evvotra.tezportcustomer.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on a RecyclerView's rows with the row's adapter position. The
 * touch goes on to the row's own views.
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * The position each callback receives is whatever getChildAdapterPosition returns, which can
     * be RecyclerView.NO_POSITION (-1) for a row that has no adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final ClickListener clickListener;

    public RecyclerViewClickListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the ACTION_UP
                // that ends a tap, and only that result fires onClick below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The detector calls this on its own timing, so the row is looked up again at the
                // long press's coordinates rather than taken from onInterceptTouchEvent.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // An event over empty space, with no child under it, is not fed to the detector, because
        // the child check runs first.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

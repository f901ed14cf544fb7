package vn.norlano.main.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Vertical LinearLayoutManager whose smooth scroll moves slowly (about 0.2 s per 100 dp) and
 * stops with the target row at the top, as the home notice ticker needs.
 */
public class SmoothLinearLayoutManager extends LinearLayoutManager {

    private static final float MILLISECONDS_PER_INCH = 300f;

    public SmoothLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Past the last row there is nothing to scroll to.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}

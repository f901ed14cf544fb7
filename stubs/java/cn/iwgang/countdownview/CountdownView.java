// Replacement for iwgang's CountdownView (library not served by any registry): a TextView
// (usable from XML, with no custom attributes) that, after start(ms), shows the time left as
// HH:mm:ss (hours not wrapped at 24) and updates it every second until 00:00:00.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - SystemClock.elapsedRealtime());
            long seconds = (left + 999) / 1000;
            setText(String.format(Locale.US, "%02d:%02d:%02d",
                    seconds / 3600, (seconds / 60) % 60, seconds % 60));
            if (left > 0) {
                long next = left % 1000;
                handler.postDelayed(this, next == 0 ? 1000 : next);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from millis (0 or less shows 00:00:00); a new start replaces the running one. */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millis;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tick.run();
        } else {
            handler.post(tick);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime != 0) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}

package vn.norlano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The loan amount slider. setNum(n) gives the bar n positions, 0 to n - 1; the two end positions
 * are margins, so the thumb stays between 1 and n - 2 and each of those positions stands for one
 * amount. Every change of position, by touch or by setProgress, is reported to the listener.
 */
public class AmountSeekBar extends SeekBar {

    private int num;
    private OnPositionTouch positionOnTouch;

    /**
     * Receives the new position, from 1 to num - 2 once setNum has been called.
     */
    public interface OnPositionTouch {
        void onPositionChanged(int position);
    }

    public AmountSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int position = limit(progress);
                if (position != progress) {
                    // Moves the thumb back inside the usable positions; that call reports it.
                    setProgress(position);
                    return;
                }
                if (positionOnTouch != null) {
                    positionOnTouch.onPositionChanged(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sets the number of positions. The current progress is kept when it is still usable, and
     * moved to the nearest usable position otherwise.
     */
    public void setNum(int num) {
        this.num = num;
        setMax(Math.max(num - 1, 0));
        int position = limit(getProgress());
        if (position != getProgress()) {
            setProgress(position);
        }
    }

    public void setPositionOnTouch(OnPositionTouch positionOnTouch) {
        this.positionOnTouch = positionOnTouch;
    }

    // Without at least one position between the two margins (or before setNum) nothing is limited.
    private int limit(int progress) {
        if (num < 3) {
            return progress;
        }
        if (progress < 1) {
            return 1;
        }
        if (progress > num - 2) {
            return num - 2;
        }
        return progress;
    }
}

/*
 * Draws a fixed letter index in equal slots down the view and turns each touch's y position into a
 * slot. onTouchEvent and onDraw share the choose index: a touch sets it and invalidates, drawing
 * colours that slot, and lifting resets it to -1. The listener is called only when the touched
 * slot changes, so sliding within one letter reports it once.
 */
package vn.norlano.verify.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The contact picker's letter index: "A" to "Z" and "#" drawn top to bottom over the view's
 * height. Touching or sliding over a letter selects it and tells the listener; the touched letter
 * is highlighted until the finger is lifted.
 */
public class SideBar extends View {

    /**
     * The array order is both the drawing order and the touch index, 27 slots in all.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFF3F7BF6;
    private static final int TOUCH_BACKGROUND = 0x22000000;

    /**
     * Told the letter under the finger each time it changes.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted slot, or -1 for none; comparing against it keeps a held finger from
     * reporting the same letter again.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? SELECTED_COLOR : TEXT_COLOR);
            // Each slot gets an equal share of the height, and ascent is negative, so this centres
            // the text vertically: a 20 px slot with ascent -11 and descent 3 gives a baseline (20
            // + 11 - 3) / 2 = 14 px into the slot.
            float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight();
        // Scales y to a slot: y 270 in a 540 px view gives 13.5, truncated to 13, the letter N. A
        // zero height gives -1, which the range check rejects.
        int index = height > 0 ? (int) (event.getY() / height * LETTERS.length) : -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                break;
            default:
                setBackgroundColor(TOUCH_BACKGROUND);
                // An index past either end is ignored, so the last letter stays selected.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture, the moves and the lift,
        // coming to this view.
        return true;
    }
}

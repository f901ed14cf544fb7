// Replacement for eftimoff's PatternView (library not served by any registry): a 3x3 grid of dots
// (usable from XML, no custom attributes) the user draws a pattern on with one finger.
// Cells are numbered 0..8, row by row from the top left:
//     0 1 2
//     3 4 5
//     6 7 8
// A cell joins the pattern when the finger comes within 40% of a cell's size of its centre; each
// cell counts once. getPatternString() gives the cells in the order touched, joined by '-'
// (e.g. "0-1-2-5-8"; "" when nothing is drawn). When the finger lifts after touching at least one
// cell, the listener's onPatternDetected() is called; the pattern stays shown until clearPattern()
// or the next touch.
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternView extends View {

    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    private final List<Integer> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternDetectedListener listener;
    private boolean tactileFeedbackEnabled = true;
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.argb(180, 0x2E, 0x86, 0xDE));
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pattern.size(); i++) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(pattern.get(i));
        }
        return sb.toString();
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                drawing = true;
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return false;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                addCellAt(event.getX(), event.getY());
                drawing = false;
                invalidate();
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                return false;
        }
        return true;
    }

    private void addCellAt(float x, float y) {
        fingerX = x;
        fingerY = y;
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (cellWidth > 0 && cellHeight > 0 && column >= 0 && column < 3 && row >= 0 && row < 3
                && Math.abs(x - centerX(column)) <= 0.4f * cellWidth
                && Math.abs(y - centerY(row)) <= 0.4f * cellHeight) {
            int cell = row * 3 + column;
            if (!pattern.contains(cell)) {
                pattern.add(cell);
                if (tactileFeedbackEnabled) {
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }
            }
        }
        invalidate();
    }

    private float centerX(int column) {
        return (column + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 3f * 0.12f;
        for (int i = 1; i < pattern.size(); i++) {
            int from = pattern.get(i - 1);
            int to = pattern.get(i);
            canvas.drawLine(centerX(from % 3), centerY(from / 3), centerX(to % 3), centerY(to / 3), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last % 3), centerY(last / 3), fingerX, fingerY, linePaint);
        }
        for (int cell = 0; cell < 9; cell++) {
            boolean selected = pattern.contains(cell);
            dotPaint.setColor(selected ? Color.rgb(0x2E, 0x86, 0xDE) : Color.rgb(0xB0, 0xB8, 0xC4));
            canvas.drawCircle(centerX(cell % 3), centerY(cell / 3), selected ? radius * 1.6f : radius, dotPaint);
        }
    }
}

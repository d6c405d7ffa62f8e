/*
 * Draws a progress bar as a row of boxes spanning the view's width, filling boxes from the left in
 * proportion to where current lies between min and max. Init reads colors, box size, gap and range
 * from XML attributes and then builds the two paints. With the one-argument constructor no
 * attributes are read, so these stay zero until set. Each onDraw recomputes the box count and
 * spacing from the measured size. Setters store the value and call postInvalidate, which may be
 * called from any thread, to trigger a redraw.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.DimenUtil;

public class BoxProgressBarView extends View {
    /**
     * The step and gap sizes are in pixels, because getDimension converts XML units to px.
     */
    float stepSize;
    float gapSize;
    float min;
    float max;
    float current;
    int emptyColor;
    int fillColor;

    Context context;

    public BoxProgressBarView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public BoxProgressBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public BoxProgressBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    Paint emptyPaint;
    Paint fillPaint;

    void init(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyControl);
            // Defaults when an attribute is missing are gray empty boxes, dark red fill, 18dp
            // boxes, 4dp gaps and a range of 0 to 100 with current at 60.
            emptyColor = ta.getColor(R.styleable.MyControl_empty_color, Color.GRAY);
            fillColor = ta.getColor(R.styleable.MyControl_fill_color, 0xff880000);
            stepSize = ta.getDimension(R.styleable.MyControl_step_size, DimenUtil.dp2px(context, 18));
            gapSize = ta.getDimension(R.styleable.MyControl_gap_size, DimenUtil.dp2px(context, 4));
            min = ta.getFloat(R.styleable.MyControl_min, 0);
            max = ta.getFloat(R.styleable.MyControl_max, 100);
            current = ta.getFloat(R.styleable.MyControl_current, 60);
            ta.recycle();
        }
        emptyPaint = new Paint();
        emptyPaint.setColor(emptyColor);
        emptyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        emptyPaint.setFlags(emptyPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setFlags(fillPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Example: w=200, step 18, gap 4 gives 204/22 = 9.27, which rounds to 9 boxes. Rounding
        // down widens the boxes to (200-32)/9 = 18.67. For w=210 it rounds up to 10, so the gaps
        // shrink to (210-180)/9 = 3.33.
        // Without a step or gap size there is no box width to lay out.
        if (stepSize + gapSize <= 0)
            return;
        // N boxes have N-1 gaps, so N*step + (N-1)*gap = w, which solves to (w+gap)/(step+gap).
        float boxCountFloat = (w + gapSize) / (stepSize + gapSize);
        int boxCount = Math.round(boxCountFloat);
        float nw;
        float gs;
        // stretch either the gaps or the boxes so that they fill the whole width
        if (boxCount > boxCountFloat) {
            nw = stepSize;
            gs = (w - (boxCount * stepSize)) / (boxCount - 1);
        } else {
            gs = gapSize;
            nw = (w - ((boxCount - 1) * gapSize)) / boxCount;
        }
        // This is the fraction of the range reached. For example, min 0, max 100 and current 60
        // give 0.6.
        float per = (current - min) / (max - min);

        float cx = 0;
        int i = 0;
        do {
            // A box is filled when its centre lies below per. With 9 boxes and per 0.6, box 4 has
            // 4.5/9 = 0.5 and is filled, while box 5 has 5.5/9 ≈ 0.61 and stays empty, so 5 boxes
            // are filled. Values outside the range fill every box or none.
            if ((i + .5f) / boxCount >= per)
                canvas.drawRect(cx, 0, cx + nw, h - 1, emptyPaint);
            else
                canvas.drawRect(cx, 0, cx + nw, h - 1, fillPaint);
            // Each step advances by one box plus one gap, using the stretched sizes.
            cx = cx + nw + gs;
        } while (++i < boxCount);
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
        postInvalidate();
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        postInvalidate();
    }

    public float getCurrent() {
        return current;
    }

    /**
     * Current is not clamped here, and the fill rule in onDraw copes with values outside min and
     * max.
     */
    public void setCurrent(float current) {
        this.current = current;
        postInvalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        // The color is stored even if the paint does not exist yet. A redraw is requested only
        // when the paint can be updated.
        if (this.fillPaint != null) {
            this.fillPaint.setColor(fillColor);
            postInvalidate();
        }
    }
}

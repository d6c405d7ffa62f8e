/*
 * Custom view that draws a horizontal ruler: evenly spaced ticks from min to max, with a longer,
 * labelled tick every substep-th tick and shorter ticks between. init reads the XML attributes and
 * builds the two paints. onMeasure sets the height from the long tick length and the text height.
 * onDraw lays the ticks out across the measured width. The setters change the range and request a
 * redraw without remeasuring.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.FontManager;

public class RulerView extends View {
    Context context;
    int type;
    float min, max, step;
    int substep;
    int lineColor;
    int textColor;
    float textSize;
    String rulerFont;
    float line1Size, line2Size;

    Paint linePaint;
    TextPaint textPaint;

    public RulerView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Rect bnd = new Rect();
        textPaint.getTextBounds("0123456789", 0, 10, bnd);

        // The height is the long tick, plus 12dp of room, plus the pixel height of the digit
        // glyphs; the width the parent allowed is kept.
        int h = (int) (line1Size + DimenUtil.dp2px(context, 12) + (bnd.bottom - bnd.top + 1));
        setMeasuredDimension(getMeasuredWidth(), h);
    }

    void init(AttributeSet attrs) {
        // Without attributes every numeric field stays 0 and both colours stay 0, which is
        // transparent; substep 0 then makes onDraw draw nothing.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyControl);
            min = a.getFloat(51, 0);
            max = a.getFloat(50, 10);
            step = a.getFloat(52, 1);
            type = a.getInt(56, 1);
            substep = a.getInt(53, 5);
            lineColor = a.getColor(49, Color.BLACK);
            textColor = a.getColor(54, Color.BLACK);
            textSize = a.getDimension(55, DimenUtil.dp2px(context, 12));
            rulerFont = a.getString(46);
            line1Size = a.getDimension(47, DimenUtil.dp2px(context, 12));
            line2Size = a.getDimension(48, DimenUtil.dp2px(context, 7));
            a.recycle();
        }//end if not null

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DimenUtil.dp2px(context, 1.2f));
        linePaint.setFlags(linePaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | 0x100);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        if (!TextUtils.isEmpty(rulerFont)) {
            Typeface typeFaceInterPrinted = FontManager.getInstance().load(rulerFont);
            if (typeFaceInterPrinted != null)
                textPaint.setTypeface(typeFaceInterPrinted);
        }
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | 0x100);
    }//end init

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no substep set there are no ticks to place.
        if (substep == 0) return;

        // There is one tick per substep across the range, plus the closing tick; with min 0, max
        // 10, step 1 and substep 5 this is 10 * 5 + 1 = 51.
        int count = (int) ((max - min) / step * substep) + 1;
        int width = getMeasuredWidth() - 1;
        // Each tick gets an equal cell and sits in its centre, so the first and last ticks are
        // half a cell in from the edges.
        float xStart = (float) width / (float) count;
        float line, xLoc;
        for (int i = 0; i < count; i++) {
            xLoc = (float) i * xStart + (xStart / 2f);

            boolean isMain = (i % substep == 0);
            line = isMain ? line1Size : line2Size;
            canvas.drawLine(xLoc, 0, xLoc, line, linePaint);

            if (isMain) {
                // Main tick i stands for min plus i / substep steps; with the values above, tick
                // 10 is labelled 0 + 2 * 1 = 2. Type 1 truncates the label to an int.
                float value = min + (((float) i / (float) substep) * step);
                String valueStr = type == 1 ? Integer.toString((int) value) : Float.toString(value);
                Rect bnd = new Rect();
                textPaint.getTextBounds(valueStr, 0, valueStr.length(), bnd);
                int txtWidth = bnd.right - bnd.left + 1;
                // ascent is negative, so subtracting it moves the baseline far enough down for the
                // label's top to sit 3dp below the tick.
                float y = line + DimenUtil.dp2px(context, 3) - textPaint.ascent();
                float x = xLoc - (txtWidth / 2);
                // Labels are centred on their tick, then pushed in from the left edge and then
                // from the right edge of the view.
                if (x < 0) x = 0;
                if (x + txtWidth > width) x = (float) getMeasuredWidth() - 1f - (float) txtWidth;
                canvas.drawText(valueStr, x, y, textPaint);
            }//end if main
        }//end for
    }//end draw

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
        // Only a redraw is requested; the measured height does not depend on the range.
        postInvalidate();
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        postInvalidate();
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
        postInvalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The paint must be updated too, because onDraw draws text with textPaint, not with this
        // field.
        if (textPaint != null) {
            textPaint.setColor(textColor);
            postInvalidate();
        }
    }
}

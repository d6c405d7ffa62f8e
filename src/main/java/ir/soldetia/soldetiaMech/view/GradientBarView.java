/*
 * Fills its whole area with a left-to-right linear gradient between two colors read from XML
 * attributes. The shader is rebuilt on every measure so the gradient spans the measured width.
 * onDraw only paints one rectangle with it.
 */
package ir.soldetia.soldetiaMech.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import ir.soldetia.soldetiaMech.R;

public class GradientBarView extends View {


    Context context;
    int startColor, endColor;
    Paint paint;

    public GradientBarView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public GradientBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    void init(AttributeSet attrs) {
        // Without attributes, both colors stay 0, which is fully transparent. With attributes, the
        // two colors are read by index from the MyControl styleable array, defaulting to
        // transparent and gray, and the array is then recycled.
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MyControl);
            startColor = t.getColor(30, Color.TRANSPARENT);
            endColor = t.getColor(29, Color.GRAY);
            t.recycle();
        }
        paint = new Paint();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The gradient runs along x only, from 0 to the measured width, and CLAMP holds the end
        // colors outside it. Rebuilding it here tracks each new width.
        Shader shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getMeasuredWidth() - 1, getMeasuredHeight() - 1, paint);
    }
}

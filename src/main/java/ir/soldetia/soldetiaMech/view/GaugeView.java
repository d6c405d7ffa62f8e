/*
 * Draws a square dial gauge. It is a RelativeLayout that holds three text labels and an inner
 * View, GView, which paints the ticks, step numbers, ring and needle on each draw. The
 * configuration lives in fields of the outer class that GView reads directly, so setValues and
 * setCurrentValue only store values, update labels and post an invalidate on GView. Values map
 * linearly from minVal..maxVal onto angles from startAngle to endAngle. Ticks inside
 * minDangerVal..maxDangerVal take the danger color. onMeasure forces the square size, fixes the
 * needle length and attaches the unit label once the size is known.
 */
package ir.soldetia.soldetiaMech.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.module.model.ParameterModel;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.FontManager;

import java.util.Locale;

/**
 * Gauge Control
 */
public class GaugeView extends RelativeLayout {

    /**
     * Angles are in degrees counterclockwise from the 3 o'clock direction. onDraw turns them into
     * canvas rotations from 12 o'clock with 90 - angle, so 225 sits at the lower left and -45 at
     * the lower right, a 270 degree sweep.
     */
    float startAngle = 225;
    float endAngle = -45;
    int minVal = 0;
    int maxVal = 140;
    float stepVal = 10;
    /**
     * Divisor applied to every shown number, both the step labels (integer division) and the
     * current value. The stored values stay unscaled.
     */
    int scaleVal = 1;

    /**
     * Inclusive range. Any tick value that falls in it, big or small, is painted with paintDanger.
     */
    int minDangerVal = 120;
    int maxDangerVal = 140;

    int colorNormal, colorDanger, colorText, colorHand, colorValue;
    float textOffset;
    float handWidthMax, handWidthMin;
    float circleRadius;
    float bigstepLength, bigstepWidth;
    float smallstepLength, smallstepWidth;
    float backgroundWidth;
    float tickBackgroundPadding;


    Paint paintNormal, paintDanger;
    TextPaint paintText;
    Paint paintCircle;
    Paint paintHand;
    Paint paintBackground;

    Context context;


    public GaugeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Raw, unscaled value the needle points at. It is also the property name that the animator in
     * setCurrentValue(float, boolean) drives through the setter.
     */
    float currentValue = 57;
    TextView txtUnit;
    TextView txtCurrentValue;
    TextView txtScale;

    /**
     * Number of small ticks between big ticks
     */
    int smallstepCount = 2;

    /**
     * Write text every X steps
     */
    int textStep = 1;

    float unitTextSize = 12.0f;
    float scaleTextSize = 14.0f;
    float valueTextSize = 38.0f;

    /**
     * hand length, negative to compute it from the view size
     */
    float handLength = -1;

    /**
     * Added last in init, so it draws above the value and scale labels.
     */
    GView gview;

    /**
     * Must run before any setter or measure, since those use the labels, paints and gview it
     * creates. All sizes are converted from dp to pixels here.
     */
    void init() {
        //Init config parameters
        //Colors
        colorNormal = ContextCompat.getColor(context, R.color.dirty_orange);
        colorDanger = ContextCompat.getColor(context, R.color.warningText);
        colorText = ContextCompat.getColor(context, R.color.white_50);
        colorHand = ContextCompat.getColor(context, R.color.dirty_orange);
        colorValue = ContextCompat.getColor(context, R.color.white);

        //Dimensions
        textOffset = DimenUtil.dp2px(context, 12);
        handWidthMax = DimenUtil.dp2px(context, 6);
        handWidthMin = DimenUtil.dp2px(context, 3);
        circleRadius = DimenUtil.dp2px(context, 8);

        bigstepLength = DimenUtil.dp2px(context, 16);
        bigstepWidth = DimenUtil.dp2px(context, 4);

        smallstepLength = DimenUtil.dp2px(context, 10);
        smallstepWidth = DimenUtil.dp2px(context, 2);

        backgroundWidth = DimenUtil.dp2px(context, 3);

        tickBackgroundPadding = DimenUtil.dp2px(context, 6);


        //Paint for small text and steps
        paintNormal = new Paint();
        paintNormal.setColor(colorNormal);
        paintNormal.setStyle(Paint.Style.FILL);
        paintNormal.setFlags(paintNormal.getFlags() | Paint.ANTI_ALIAS_FLAG);

        paintDanger = new Paint();
        paintDanger.setColor(colorDanger);
        paintDanger.setStyle(Paint.Style.FILL);
        paintDanger.setFlags(paintDanger.getFlags() | Paint.ANTI_ALIAS_FLAG);


        paintText = new TextPaint();
        paintText.setColor(colorText);
        paintText.setFlags(paintText.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        // Tick labels share the unit label's dp size. The custom typeface is applied only when it
        // loads.
        float textSize = DimenUtil.dp2px(context, unitTextSize);
        Typeface tf = FontManager.getInstance()
                .load("micross.ttf");
        if (tf != null) {
            paintText.setTypeface(tf);
        }
        paintText.setTextSize(textSize);

        //Paint for center disk
        paintCircle = new Paint();
        paintCircle.setColor(colorHand);
        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setFlags(paintCircle.getFlags() | Paint.ANTI_ALIAS_FLAG);

        //Paint for central background disk
        paintBackground = new Paint();
        paintBackground.setColor(colorText);
        paintBackground.setStyle(Paint.Style.STROKE);
        paintBackground.setStrokeWidth(backgroundWidth);
        paintBackground.setFlags(paintBackground.getFlags() | Paint.ANTI_ALIAS_FLAG);

        //Paint for needle
        paintHand = new Paint();
        paintHand.setColor(colorHand);
        paintHand.setStyle(Paint.Style.FILL);
        paintHand.setFlags(paintHand.getFlags() | Paint.ANTI_ALIAS_FLAG);


//Init views
        txtUnit = new TextView(context);
        txtUnit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unitTextSize);
        txtUnit.setTextColor(colorText);
        txtUnit.setTypeface(FontManager.getInstance().load(context.getString(R.string.FontPrimary)));
        txtUnit.setText("Unit");


        txtCurrentValue = new TextView(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(ALIGN_PARENT_BOTTOM);
        lp1.addRule(CENTER_HORIZONTAL);
        txtCurrentValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueTextSize);
        txtCurrentValue.setTypeface(FontManager.getInstance().load("digital.ttf"));
        txtCurrentValue.setTextColor(colorValue);
        // The bottom padding lifts the value label above the scale label, which uses the same
        // bottom-centered rules with a smaller padding.
        txtCurrentValue.setPadding(0, 0, 0, (int) DimenUtil.dp2px(context, 40f));
        txtCurrentValue.setLayoutParams(lp1);

        addView(txtCurrentValue);

        txtScale = new TextView(context);
        txtScale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleTextSize);
        txtScale.setTextColor(colorText);
        txtScale.setPadding(0, 0, 0, (int) DimenUtil.dp2px(context, 10f));
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(ALIGN_PARENT_BOTTOM);
        lp2.addRule(CENTER_HORIZONTAL);
        txtScale.setLayoutParams(lp2);
        txtScale.setTypeface(FontManager.getInstance().load(context.getString(R.string.FontPrimary)));
        txtScale.setText("xScale");
        addView(txtScale);

        gview = new GView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gview.setLayoutParams(lp);
        addView(gview);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view to its smaller side. After setMeasuredDimension, later getMeasuredWidth
        // calls return minSize.
        int minSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
        //force square
        if (getMeasuredWidth() != getMeasuredHeight()) {
            setMeasuredDimension(minSize, minSize);
        }
        //negative means auto to max length
        if (handLength < 0) {
            // Computed only while negative, so the first measure fixes it and later size changes
            // keep it. Example with a 300 px side, bigstepLength 16 px and circleRadius 8 px: 150
            // - 8 - 8 = 134.
            handLength = (getMeasuredWidth() / 2 - (bigstepLength / 2) - circleRadius);
        }
        // The unit label is attached only once. It goes in at index 0 so it draws beneath the
        // other children, with its top a third of the way down the now-known height.
        if (txtUnit.getParent() == null) {
            removeView(txtUnit);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_HORIZONTAL);
            lp.addRule(ALIGN_PARENT_TOP);
            lp.topMargin = getMeasuredHeight() / 3;
            txtUnit.setLayoutParams(lp);
            txtUnit.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            addView(txtUnit, 0);
        }


    }


    /**
     * Changes only fields and the scale label; GView picks up the new range on its next draw.
     * stepVal must be positive, otherwise the tick loop in onDraw never passes maxVal, and max
     * must exceed min for the needle fraction.
     */
    public void setValues(int min, int max, float step, int scale,
                          int minDangerVal, int maxDangerVal,
                          ParameterModel.GaugeAngle angleSteps) {
        this.minVal = min;
        this.maxVal = max;
        this.stepVal = step;
        this.scaleVal = scale;
        this.minDangerVal = minDangerVal;
        this.maxDangerVal = maxDangerVal;
        // The fa locale decides which digit characters %d prints. A scale of 10 gives x followed
        // by 10.
        String title = String.format(new Locale("fa"), "x%d", scale);
        txtScale.setText(title);
        this.startAngle = angleSteps.getStart();
        this.endAngle = angleSteps.getEnd();
        gview.postInvalidate();
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        // Shown with one decimal after dividing by scaleVal, so 57 with scale 10 prints 5.7. This
        // overload does not clamp to the range.
        String printValue = String.format(new Locale("en-US"), "%.01f", currentValue / scaleVal);
        txtCurrentValue.setText(printValue);
        gview.postInvalidate();

    }

    /**
     * Clamps to minVal..maxVal first. When animating, ObjectAnimator calls setCurrentValue(float)
     * on every frame for 250 ms, starting from the current value, so the label and needle move
     * together.
     */
    public void setCurrentValue(float currentValue, boolean animate) {
        if (currentValue < minVal) {
            currentValue = minVal;
        } else if (currentValue > maxVal) {
            currentValue = maxVal;
        }
        if (animate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "currentValue",
                    getCurrentValue(), currentValue);
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else {
            setCurrentValue(currentValue);
        }
    }

    public void setUnit(String unit) {
        txtUnit.setText(unit);

    }

    public void setTitle(String title) {
        txtScale.setText(title);
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Needle outline in GView's coordinates. It is cached across draws and cleared by
     * GView.onSizeChanged, so it is rebuilt for each new size.
     */
    Path pathHand;

    class GView extends View {
        public GView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            pathHand = null;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w, h;
            int currentStep;
            Paint p;
            float totalAngle;
            float smallStepAngle;
            String val;
            Rect bounds;

            w = this.getMeasuredWidth();
            h = this.getMeasuredHeight();

            float angleCurrent;


            // Degrees per big step. With the defaults, 270 / (140 / 10) = 19.29 degrees, and
            // smallStepAngle splits that into 3 parts of about 6.43 degrees for the 2 small ticks.
            totalAngle = (startAngle - endAngle) / ((maxVal - minVal) / stepVal);
            smallStepAngle = totalAngle / (smallstepCount + 1);
            angleCurrent = startAngle;

            int tick = minVal;
            int stepIndex = 0;
            do {
                if (tick >= minDangerVal && tick <= maxDangerVal) {
                    p = paintDanger;
                } else {
                    p = paintNormal;
                }
                canvas.save();
                // Canvas rotation from 12 o'clock. Each tick rectangle is drawn at the top edge,
                // inset by tickBackgroundPadding, and the rotation carries it around the center.
                float angleDisplay = 90 - angleCurrent;
                //Draw big step
                canvas.rotate(angleDisplay, w / 2f, h / 2f);
                canvas.drawRect(w / 2f - (bigstepWidth / 2f),
                        0 + tickBackgroundPadding,
                        (w / 2f - (bigstepWidth / 2f)) + bigstepWidth,
                        0 + bigstepLength + tickBackgroundPadding, p);

                canvas.restore();

                //Draw small steps
                if (tick < maxVal) {
                    for (currentStep = 0; currentStep < smallstepCount; currentStep++) {
                        // Value of each small tick for the danger test. With step 10 and 2 small
                        // ticks, tick 110 gives 113.33 and 116.67.
                        float curTick = tick + ((stepVal / (smallstepCount + 1)) * (currentStep + 1));
                        if (curTick >= minDangerVal && curTick <= maxDangerVal) {
                            p = paintDanger;
                        } else {
                            p = paintNormal;
                        }
                        canvas.save();
                        canvas.rotate(angleDisplay + (smallStepAngle * (currentStep + 1)), w / 2f, h / 2f);
                        canvas.drawRect(w / 2f - (smallstepWidth / 2f),
                                0 + tickBackgroundPadding,
                                (w / 2f - (smallstepWidth / 2f)) + smallstepWidth,
                                0 + smallstepLength + tickBackgroundPadding, p);
                        canvas.restore();
                    }
                }


                //Draw step value
                if ((tick / stepVal) % textStep == 0) {
                    canvas.save();
                    canvas.rotate(angleDisplay, w / 2f, h / 2f);
                    // Integer division, so tick 140 with scale 10 prints 14.
                    val = String.format(new Locale("en"), "%d", tick / scaleVal);
                    bounds = new Rect();
                    paintText.getTextBounds(val, 0, val.length(), bounds);

                    float pt2x = w / 2f - bounds.width() / 2f;
                    float pt2y = bigstepLength + textOffset;

                    // This second rotation, about the text's center, cancels the first because (90
                    // - angle) + (angle - 90) = 0. Labels therefore stay upright while sitting at
                    // their tick's position.
                    canvas.rotate(angleCurrent - 90, pt2x + (bounds.width() / 2f), pt2y + (bounds.height() / 2f));
                    canvas.drawText(val, pt2x, pt2y + bounds.height(), paintText);
                    canvas.restore();
                }

                angleCurrent -= totalAngle;
                // Each tick is computed in float from the start and truncated to int. A step of
                // 2.5 visits 0, 2, 5, 7 and does not drift away from the angles.
                stepIndex++;
                tick = (int) (minVal + stepIndex * stepVal);
            } while (minVal + stepIndex * stepVal <= maxVal);

            //Draw center circle
            canvas.drawCircle(w / 2f, h / 2f, circleRadius, paintCircle);

            //Draw background
            canvas.drawCircle(w / 2f, h / 2f, w / 2f - (handWidthMax / 2f), paintBackground);

            //Create hand path
            if (pathHand == null) {
                // The path is built on the first draw after a size change, with that draw's w, h
                // and handLength.
                pathHand = new Path();
                // A tapered quadrilateral pointing straight up. It is handWidthMax wide at its
                // base, near the center, and handWidthMin wide at the tip, near the tick ring; the
                // rotation below aims it.
                pathHand.moveTo(w / 2f - handWidthMax / 2f, h / 2f - circleRadius + (handWidthMin * 10));
                pathHand.lineTo(w / 2f - handWidthMin / 2f, h / 2f - circleRadius - handLength + (smallstepLength));
                pathHand.lineTo(w / 2f + handWidthMin / 2f, h / 2f - circleRadius - handLength + (smallstepLength));
                pathHand.lineTo(w / 2f + handWidthMax / 2f, h / 2f - circleRadius + (handWidthMin * 10));
                pathHand.lineTo(w / 2f - handWidthMax / 2f, h / 2f - circleRadius + (handWidthMin * 10));

            }
            //Rotate canvas to position hand properly and draw it
            canvas.save();
            // Fraction of the range. With the defaults, 57 / 140 = 0.407, which gives 225 - 270 *
            // 0.407 = 115.1 degrees and a rotation of about -25 degrees, just left of 12 o'clock.
            float curr = (currentValue - minVal) / (maxVal - minVal);
            float angdif = startAngle - endAngle;
            float start = startAngle - (angdif * curr);
            canvas.rotate(90 - (start), w / 2f, h / 2f);
            canvas.drawPath(pathHand, paintHand);
            canvas.restore();
        }
    }

    /**
     * These getters hand out the live label and paint objects, so callers restyle the gauge
     * directly through them.
     */
    public TextView getUnitTextView() {
        return this.txtUnit;
    }

    public TextView getScaleTextView() {
        return txtScale;
    }

    public TextPaint getTextPaint() {
        return this.paintText;
    }
}

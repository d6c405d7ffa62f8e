/*
 * Draws a scrolling time-series line chart: addValue stamps each value with the seconds elapsed
 * since the first add and appends it to dataValues. The inner GraphView then paints the grid, axis
 * labels, title and line segments from that list in onDraw. Two runnables on the main-thread
 * handler drive the animation. One advances startX so the visible window of viewRangeX seconds
 * slides once data reaches 80% of it. The other grows lastDataDrawTime from 0 to 1 so the newest
 * segment is drawn growing toward its end point. Axis label text and positions are cached and
 * rebuilt only after setValue or setUnit clears validAxisTexts.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.FontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LineGraphView extends RelativeLayout {
    int gridColor;
    int graphColor;
    int textColor;

    /**
     * Vertical range of the plot in raw units. stepVal is the spacing between horizontal grid
     * lines and scaleVal divides each label value, so 0..10 with step 2 and scale 2 gives six
     * lines labelled 5, 4, 3, 2, 1, 0.
     */
    float minVal = 0;
    float maxVal = 10;
    float stepVal = 2;
    float scaleVal = 2;
    List<DataValue> dataValues = new ArrayList<>();

    String title = "MyGraph";
    String unit = "RPM";
    /**
     * Width of the visible window in seconds. startX is its left edge in the same seconds as
     * DataValue.x, and stepX is the spacing of the vertical grid lines.
     */
    float viewRangeX = 30;//second
    /**
     * Wall-clock millis of the first addValue, -1 until then, so the first sample sits at x = 0.
     */
    long firstAddTime = -1;
    float startX = 0;
    float stepX = 6;//second
    /**
     * These start as dp values and are overwritten in place with pixel values by init.
     */
    float titleTextSize = 16;//dp
    float axisTextSize = 12;//dp

    Paint paintGrid;
    Paint paintGraph;
    TextPaint paintTitle;
    TextPaint paintAxisText;
    Context context;
    GraphView gview;
    Handler mainHandler;
    StaticLayout mStaticLayout;
    /**
     * moveSpeed is scroll seconds per real second, and moving is the flag runnableUpdateMove
     * checks before rescheduling itself.
     */
    private static final long MOVE_UPDATE_INTERVAL = 40;//msec
    float moveSpeed = 1;
    long lastMoveUpdateTime;
    AtomicBoolean moving = new AtomicBoolean();
    public LineGraphView(Context context){
        super(context);
        this.context = context;
        init();
    }
    public LineGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    public LineGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
    /**
     * Converts the dp text sizes, builds the four paints and adds a full-size GraphView child that
     * does all drawing. mainHandler targets the main looper so both animation runnables run on the
     * UI thread.
     */
    void init(){
        textColor = ContextCompat.getColor(context, R.color.white);
        gridColor = ContextCompat.getColor(context, R.color.warm_grey);
        graphColor = ContextCompat.getColor(context, R.color.dirty_orange);

        titleTextSize = DimenUtil.dp2px(context, titleTextSize);
        axisTextSize = DimenUtil.dp2px(context, axisTextSize);

        paintGrid = new Paint();
        paintGrid.setColor(gridColor);
        paintGrid.setFlags(paintGrid.getFlags() | Paint.ANTI_ALIAS_FLAG);

        paintGraph = new Paint();
        paintGraph.setColor(graphColor);
        paintGraph.setStrokeWidth(DimenUtil.dp2px(context, 2));
        paintGraph.setFlags(paintGraph.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        paintTitle = new TextPaint();
        paintTitle.setColor(textColor);
        paintTitle.setTextSize(titleTextSize);
        paintTitle.setTypeface(FontManager.getInstance().load(context.getString(R.string.FontPrimary)));
        paintTitle.setFlags(paintTitle.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        paintAxisText = new TextPaint();
        paintAxisText.setColor(textColor);
        paintAxisText.setTextSize(axisTextSize);
        paintAxisText.setTypeface(FontManager.getInstance().load(context.getString(R.string.FontPrimary)));
        paintAxisText.setFlags(paintAxisText.getFlags() | Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);


        gview = new GraphView(context);
        gview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(gview);

        mainHandler = new Handler(Looper.getMainLooper());
    }
    /**
     * Resetting lastDataDrawTime to 0 restarts the growth of the newest segment, and removing the
     * pending runnableUpdateDrawTime before reposting keeps a single animation chain. Example:
     * with viewRangeX 30, scrolling starts at the first sample with t >= 24 seconds.
     */
    public void addValue(float val){
        if (firstAddTime <= 0){
            firstAddTime = System.currentTimeMillis();
        }
        float t = (System.currentTimeMillis()-firstAddTime)/1000f;
        dataValues.add(new DataValue(t, val));
        lastDataDrawTime = 0;
        lastDrawUpdateTime = System.currentTimeMillis();
        mainHandler.removeCallbacks(runnableUpdateDrawTime);
        mainHandler.postDelayed(runnableUpdateDrawTime, 40);
        gview.postInvalidate();
        if (!moving.get() && (t/viewRangeX)>=0.8f){
            startMoving();
        }
    }
    /**
     * The reference time is recorded before posting so the first scroll step counts only time
     * since this call.
     */
    public void startMoving(){
        moving.set(true);
        lastMoveUpdateTime = System.currentTimeMillis();
        mainHandler.post(runnableUpdateMove);
    }
    /**
     * Only clears the flag; an already queued runnableUpdateMove still runs once more and then
     * does not reschedule.
     */
    public void stopMoving(){
        moving.set(false);
    }

    Runnable runnableUpdateMove = new Runnable()
    {
        @Override
        public void run()
        {
            // Shifts the window by elapsed real seconds times moveSpeed, e.g. 40 ms at speed 1
            // moves startX by 0.04 s, so the scroll rate does not depend on how often the runnable
            // actually fires.
            float elapsedTime = (System.currentTimeMillis() - lastMoveUpdateTime)/1000f;
            lastMoveUpdateTime = System.currentTimeMillis();
            startX += elapsedTime * moveSpeed;
            gview.invalidate();
            if (moving.get()) {
                LineGraphView.this.postDelayed(this, MOVE_UPDATE_INTERVAL);
            }
        }
    };

    long lastDrawUpdateTime;

    Runnable runnableUpdateDrawTime = new Runnable()
    {
        @Override
        public void run()
        {
            // Advances the newest-segment progress by elapsed seconds divided by moveSpeed, so at
            // speed 1 it reaches 1 after about one second of 40 ms ticks. Once clamped at 1, the
            // chain stops until the next addValue restarts it.
            float elapsedTime = (System.currentTimeMillis() - lastDrawUpdateTime)/1000f;
            lastDrawUpdateTime = System.currentTimeMillis();
            lastDataDrawTime += elapsedTime/moveSpeed;
            if (lastDataDrawTime >= 1){
                lastDataDrawTime = 1;
            } else {
                mainHandler.postDelayed(runnableUpdateDrawTime, 40);
            }
            gview.invalidate();
        }
    };
    /**
     * Lazily filled caches, where -1 marks not yet measured. lastDataDrawTime is the 0..1
     * interpolation factor for the newest segment.
     */
    float titleTextHeight = -1;
    float titleTextWidth = -1;
    float axisTextMaxWidth = -1;
    boolean validAxisTexts = false;
    List<String> axisTexts = new ArrayList<>();
    List<PointF> axisTextPoints = new ArrayList<>();
    float lastDataDrawTime = 0;
    /**
     * Child view that paints the chart entirely from the outer class's fields.
     */
    class GraphView extends View{
        public GraphView(Context context) {
            super(context);
        }
        @Override
        protected void onDraw(Canvas c) {
            super.onDraw(c);
            int viewW = getMeasuredWidth();
            int viewH = getMeasuredHeight();

            float margin = DimenUtil.dp2px(context, 10);
            // Title bounds are measured only while titleTextHeight is not positive, and marginH
            // below is derived from that height.
            if (titleTextHeight <= 0){
                Rect bounds = new Rect();
                paintTitle.getTextBounds(title, 0, title.length(), bounds);
                titleTextHeight = bounds.height();
                titleTextWidth = bounds.width();
            }

            // The top band for the title is 2.75 title heights. When a unit is set, the same band
            // is reserved again at the bottom for the unit label, so graphH loses two bands.
            float marginH = titleTextHeight*2.75f;

            int unitLines = 1;
            if (!TextUtils.isEmpty(unit)){
                unitLines = 2;
            }

            float graphH = viewH-marginH*unitLines;

            // Labels depend on the view size but are computed only on the first draw after the
            // cache is cleared.
            if (!validAxisTexts){
                refreshAxisTexts(viewW, viewH, graphH, marginH);
            }

            for(int i=0;i<axisTexts.size();++i){
                PointF p = axisTextPoints.get(i);
                String line = axisTexts.get(i);
                c.drawText(line, p.x, p.y, paintAxisText);
            }

            // The plot area starts right of the widest y label plus a 10 dp margin and runs to the
            // right edge.
            float graphX1 = (axisTextMaxWidth+margin);
            float graphW = viewW - graphX1;

            //draw title
            mStaticLayout = new StaticLayout(title, paintTitle, (int)graphW,
                    Layout.Alignment.ALIGN_CENTER, 0.7f, 0, false);
            c.save();
            // The title is laid out centered within graphW and shifted right by half the label
            // width plus two margins.
            c.translate(axisTextMaxWidth/2+margin*2, 0);
            mStaticLayout.draw(c);
            c.restore();

            // With gridY lines there are gridY-1 gaps across graphH, so a range that is a multiple
            // of stepVal puts the last line at the bottom of the plot.
            int gridY = (int)((maxVal-minVal)/stepVal)+1;

            float gridInterY = (graphH-1)/(float)(gridY-1);
            for(int i=0;i<gridY;++i){
                c.drawLine(graphX1, marginH+i*gridInterY,
                        viewW-1, marginH+i*gridInterY, paintGrid);
            }

            // Vertical lines fall at multiples of stepX seconds inside [startX,
            // startX+viewRangeX]. Example: startX 4, stepX 6 and range 30 give steps 1..5, with
            // the first line (6-4)/6 of a grid gap right of graphX1.
            int startStep = (int)Math.ceil(startX/stepX);
            int endStep = (int)Math.floor((startX+viewRangeX)/stepX);

            float gridInterX = stepX*graphW/viewRangeX;

            float sx = ((startStep*stepX)-startX)/stepX;
            sx *= gridInterX;
            sx += graphX1;

            for(int i=startStep;i<=endStep;++i){
                c.drawLine(sx, marginH,
                        sx, marginH+graphH, paintGrid);
                sx += gridInterX;
                // The clamp keeps the last line just inside the right edge.
                if (sx >= viewW-1){
                    sx = viewW-2;
                }
            }

            // The clip hides segments that reach left of the plot area or up into the title band.
            c.clipRect(graphX1, marginH, viewW, viewH);
            // Walks backward from the second-newest point, drawing segments from newer to older.
            // The walk stops once a segment's older end falls left of x = 0, since older points
            // lie further left.
            for(int i=dataValues.size()-2;i>0;--i){
                DataValue d1 = dataValues.get(i);
                DataValue d2 = dataValues.get(i-1);
                float x1 = (((d2.x-startX)/viewRangeX)*graphW)+graphX1;
                float y1 = graphH - ((((d2.y-minVal)/(maxVal-minVal))*graphH))+marginH;
                float x2 = (((d1.x-startX)/viewRangeX)*graphW)+graphX1;
                float y2 = graphH - ((((d1.y-minVal)/(maxVal-minVal))*graphH))+marginH;
                if (x1 < 0 && x2 < 0){
                    break;
                }
                c.drawLine(x1, y1, x2, y2, paintGraph);
                if (x1 < 0){
                    break;
                }
            }

            // The newest segment is drawn separately, with its far end interpolated from the
            // previous point toward the last by lastDataDrawTime. For example, 0.5 draws it to the
            // midpoint, which produces the growing-line animation.
            if (dataValues.size() > 1){
                DataValue d1 = dataValues.get(dataValues.size()-1);
                DataValue d2 = dataValues.get(dataValues.size()-2);
                float x2 = (((d2.x-startX)/viewRangeX)*graphW)+graphX1;
                float y2 = graphH - ((((d2.y-minVal)/(maxVal-minVal))*graphH))+marginH;

                float drawDataX = (d1.x*lastDataDrawTime)+(d2.x*(1-lastDataDrawTime));
                float drawDataY = (d1.y*lastDataDrawTime)+(d2.y*(1-lastDataDrawTime));

                float x1 = (((drawDataX-startX)/viewRangeX)*graphW)+graphX1;
                float y1 = graphH - ((((drawDataY-minVal)/(maxVal-minVal))*graphH))+marginH;
                
                if (x1 >= 0.0) {
                    c.drawLine(x2, y2, x1, y1, paintGraph);
                }
            }
        }
    }
    /**
     * One sample: x in seconds since the first addValue, y in raw units before scaleVal is
     * applied.
     */
    private static class DataValue{
        public float x;
        public float y;
        public DataValue(float x, float y){
            this.x = x;
            this.y = y;
        }
    }
    /**
     * Builds label strings and baselines as parallel lists and sets axisTextMaxWidth, which onDraw
     * uses to place the plot. Each y label is centered on its grid line by adding half its text
     * height, clamped to the view bottom.
     */
    void refreshAxisTexts(float viewW, float viewH, float graphH, float marginH){
        if (validAxisTexts){
            return;
        }
        //refresh axis texts
        axisTexts.clear();
        axisTextPoints.clear();
        axisTextMaxWidth = -1;
        Rect bounds = new Rect();
        int gridY = (int)((maxVal-minVal)/stepVal)+1;
        float gridInterY = (graphH-1)/(float)(gridY-1);
        for(int i=0;i<gridY;++i){
            float val = (maxVal - ((float)i*stepVal)) / scaleVal;
            String line;
            // Whole values print without decimals and others with two, e.g. 2.5 prints 2.50 and
            // 3.0 prints 3.
            if ((val%1.0f) != 0){
                line = String.format(Locale.US,"%.2f", val);
            } else {
                line = String.format(Locale.US,"%d", (int)val);
            }
            axisTexts.add(line);
            paintAxisText.getTextBounds(line, 0, line.length(), bounds);
            if (axisTextMaxWidth < bounds.width()){
                axisTextMaxWidth = bounds.width();
            }
            float posY = marginH + i*gridInterY + (bounds.height()/2);
            if (posY > viewH){
                posY = viewH;
            }
            axisTextPoints.add(new PointF(0.0f, posY));
        }

        // When values are scaled, a multiplier label such as x2 is placed at the top-left.
        if (scaleVal != 1.0f){
            String line;
            if ((scaleVal%1.0f) > 0){
                line = String.format(Locale.US,"x%.2f", scaleVal);
            } else {
                line = String.format(Locale.US,"x%d", (int)scaleVal);
            }
            paintAxisText.getTextBounds(line, 0, line.length(), bounds);
            axisTextPoints.add(new PointF(0.0f, bounds.height()));
            axisTexts.add(line);
        }
        // The unit label is centered horizontally in the bottom band that onDraw reserves when a
        // unit is set.
        if (!TextUtils.isEmpty(unit)){
            paintAxisText.getTextBounds(unit, 0, unit.length(), bounds);
            axisTexts.add(unit);
            axisTextPoints.add(new PointF((viewW/2)-(bounds.width()/2), viewH-bounds.height()*0.5f));
        }

        validAxisTexts = true;
    }
    /**
     * n and x are the min and max of the plotted range, steps the grid spacing and scale the label
     * divisor. Clearing validAxisTexts makes the next draw rebuild the labels.
     */
    public void setValue(float n, float x, float steps, float scale){
        minVal = n;
        maxVal = x;
        stepVal = steps;
        scaleVal = scale;
        validAxisTexts = false;
        if (gview != null){
            gview.invalidate();
        }
    }
    public void setUnit(String s){
        unit = s;
        validAxisTexts = false;
        if (gview != null){
            gview.invalidate();
        }
    }
    /**
     * Only triggers a redraw, since the cached axis texts do not depend on the title.
     */
    public void setTitle(String s){
        title = s;
        if (gview != null){
            gview.invalidate();
        }
    }
}

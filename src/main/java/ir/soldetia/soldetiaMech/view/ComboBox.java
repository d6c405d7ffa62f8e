/*
 * A text view that acts as a drop-down selector. It shows the selected string, paints a small
 * corner triangle as its background, and on click opens a popup listing every item. The first item
 * added becomes the selection. The popup is built lazily from the items and the view's measured
 * size, font, color, gravity and padding. It is cached, and discarded whenever an item is added so
 * the next click rebuilds it. Tapping an entry closes the popup, shows its text and reports its
 * index to the listener. Text is passed through StringUtil.reshape unless the reshapeString
 * attribute is false.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.StringUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ComboBox extends AppCompatTextView {
    List<String> items = new ArrayList<>();
    /**
     * A value of -1 means nothing is selected yet. addItem relies on this to select the first item
     * added.
     */
    int currentItem = -1;
    int anchor = 1;// 0 left 1 right
    int anchorColor = Color.DKGRAY;
    boolean flag_reshaping = false;
    /**
     * This flag governs both the combo's own text and the popup entries.
     */
    boolean reshapeString = true;
    /**
     * A null popup means it must be rebuilt before it is next shown.
     */
    PopupWindow popup;
    Context mContext;
    String fontname;
    OnItemSelectedListener listener;

    public ComboBox(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public ComboBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public ComboBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    void init(@Nullable AttributeSet attrs) {
        setOnClickListener(onComboClicked);
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.MyControl);
            for (int i = 0; i < ta.getIndexCount(); i++) {
                int atr = ta.getIndex(i);
                switch (atr) {
                    case R.styleable.MyControl_anchor:
                        anchor = ta.getInt(atr, 1);
                        break;
                    case R.styleable.MyControl_anchorColor:
                        anchorColor = ta.getColor(atr, Color.DKGRAY);
                        break;
                    case R.styleable.MyControl_fontname:
                        fontname = ta.getString(atr);
                        setFontname(fontname);
                        break;
                    case R.styleable.MyControl_reshapeString:
                        reshapeString = ta.getBoolean(atr, true);
                        break;
                }
            }
            ta.recycle();
        }
        // The drawable is created after the attributes are parsed so that it uses the chosen
        // anchor and color. With no attributes it uses the right corner and dark gray.
        setBackgroundDrawable(new ComboBoxDrawable(anchorColor, anchor));
    }

    public void addItem(String txt) {
        items.add(txt);
        // The cached popup is dropped so that the new item appears next time it opens.
        popup = null;
        if (currentItem < 0)
            setCurrentItem(0);
    }

    /**
     * Out-of-range indices are ignored, leaving the selection and the text unchanged.
     */
    public void setCurrentItem(int idx) {
        if (idx >= 0 && idx < items.size()) {
            currentItem = idx;
            setText(items.get(idx));
        }
    }

    /**
     * A new drawable is needed because ComboBoxDrawable keeps its own anchor and cached path.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
        setBackgroundDrawable(new ComboBoxDrawable(anchorColor, anchor));
    }

    /**
     * Sizes come from getMeasuredWidth and getMeasuredHeight, so the popup is meaningful only
     * after the view has been laid out. A click implies that it has been.
     */
    void createPopup() {
        if (popup == null) {
            LinearLayout ll = new LinearLayout(mContext);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ll.setBackgroundColor(Color.LTGRAY);

            // These are the horizontal divider inset, the vertical margin around each divider and
            // the divider thickness, in pixels.
            float hms = DimenUtil.dp2px(mContext, 10);
            float vms = DimenUtil.dp2px(mContext, 5);
            float div = DimenUtil.dp2px(mContext, 1);

            float totalHeight = 0;

            Typeface tf = FontManager.getInstance().load(fontname);

            // Height example: three items of measured height H give 3H plus two dividers of (1 +
            // 2*5)dp each, so 3H + 22dp in pixels.
            for (int i = 0; i < items.size(); i++) {
                if (i > 0) {
                    // Dividers go only between entries. Each is inset by hms on the left and is
                    // 2*hms narrower than the view.
                    View v = new View(mContext);
                    v.setBackgroundColor(0xff222222);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            (int) (getMeasuredWidth() - hms * 2),
                            (int) div);
                    lp.setMargins((int) hms, (int) vms, 0, (int) vms);
                    v.setLayoutParams(lp);
                    ll.addView(v);
                    totalHeight += div + 2 * vms;
                }

                AppCompatTextView tv = new AppCompatTextView(mContext);
                if (tf != null)
                    tv.setTypeface(tf);
                tv.setText(reshapeString ? StringUtil.reshape(items.get(i)) : items.get(i));
                tv.setTextSize(Dimension.PX, getTextSize());
                tv.setTextColor(getCurrentTextColor());
                tv.setGravity(getGravity());
                tv.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
                // The tag carries the item index that onItemClicked reads back.
                tv.setTag(i);
                tv.setOnClickListener(onItemClicked);
                tv.setLayoutParams(new LinearLayout.LayoutParams(getMeasuredWidth(), getMeasuredHeight()));
                ll.addView(tv);
                totalHeight += getMeasuredHeight();
            }
            // The popup takes the combo's width and the summed height of all entries and dividers.
            popup = new PopupWindow(ll, getMeasuredWidth(), (int) totalHeight);
        }
    }

    void showPopup() {
        createPopup();
        popup.showAsDropDown(this);
    }

    OnClickListener onComboClicked = v -> showPopup();
    OnClickListener onItemClicked = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is non-null here because this listener is attached only to views inside
            // it.
            popup.dismiss();
            int idx = (int) v.getTag();
            // setText routes through onTextChanged, so the chosen text is reshaped too.
            setText(items.get(idx));
            if (listener != null) {
                listener.onItemSelected(idx);
            }
        }
    };

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The flag stops the setText below from recursing through this method again.
        if (reshapeString && !flag_reshaping) {
            flag_reshaping = true;
            setText(StringUtil.reshape(text.toString()));
            flag_reshaping = false;
        }
    }

    public void setFontname(String fontname) {
        Typeface typeface = FontManager.getInstance().load(fontname);
        if (typeface != null)
            setTypeface(typeface);
    }

    /**
     * These match the values of the anchor field and attribute.
     */
    public static final int ANCHOR_LEFT = 0;
    public static final int ANCHOR_RIGHT = 1;

    /**
     * A background drawable that draws only a small triangle in the chosen bottom corner. draw is
     * overridden without calling super, so no filled rectangle is painted.
     */
    public static class ComboBoxDrawable extends PaintDrawable {

        Paint paint;
        Path path;
        int color = 0;
        int anchor = 1;

        public ComboBoxDrawable(int color, int anchor) {
            super(color);
            this.color = color;
            this.anchor = anchor;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            path = null;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // The paint is created on first draw. The SOLID blur of radius 2 softens the
            // triangle's outer edge.
            if (paint == null) {
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(color);
                paint.setMaskFilter(new BlurMaskFilter(2, BlurMaskFilter.Blur.SOLID));
            }
            // The path is built from the current bounds and rebuilt when they change. setAnchor
            // creates a new drawable, so a new anchor still takes effect.
            if (path == null) {
                Rect bnds = getBounds();
                int h = bnds.height();
                path = new Path();
                // Example for the right anchor with h=60 and right=300: a baseline at y=55 from
                // the left edge to x=295, up to (295,35), then to (275,55), which forms a triangle
                // with 20px legs. Any other anchor value leaves the path empty.
                if (anchor == ANCHOR_RIGHT) {
                    path.moveTo(bnds.left, h - 5);
                    path.lineTo(bnds.right - 5, h - 5);
                    path.lineTo(bnds.right - 5, h - 25);// top
                    path.lineTo(bnds.right - 25, h - 5);
                } else if (anchor == ANCHOR_LEFT) {
                    path.moveTo(bnds.right, h - 5);
                    path.lineTo(bnds.left + 5, h - 5);
                    path.lineTo(bnds.left + 5, h - 25);// top
                    path.lineTo(bnds.left + 25, h - 5);
                }
            }
            // A drawing failure is logged so the view keeps rendering instead of crashing.
            try {
                canvas.drawPath(path, paint);
            } catch (Exception ex) {
                Logger.getInstance().error("exception in drawPath, comboBox: ", ex);
            }
        }
    }

    /**
     * Only one listener is kept, and a new one replaces the old.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

}

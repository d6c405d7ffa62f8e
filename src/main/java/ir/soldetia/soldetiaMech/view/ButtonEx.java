/*
 * A button that applies a font named by the fontname XML attribute and passes every text change
 * through StringUtil.reshape. The one-argument constructor skips init, so only inflated buttons
 * pick up a font, but reshaping applies to all of them. In the layout editor init returns before
 * reading attributes.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.StringUtil;

public class ButtonEx extends AppCompatButton {


    public ButtonEx(Context context) {
        super(context);
    }

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ButtonEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    void init(Context context, @Nullable AttributeSet attrs) {
        if (isInEditMode())
            return;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyControl);

        for (int i = 0; i < ta.getIndexCount(); i++) {
            int atr = ta.getIndex(i);
            switch (atr) {
                case R.styleable.MyControl_fontname:
                    String fontname = ta.getString(atr);
                    setFontname(fontname);
                    break;
            }
        }
        ta.recycle();
    }

    /**
     * Calling setText inside onTextChanged fires onTextChanged again. This flag makes that nested
     * call skip, so each outside change is reshaped exactly once.
     */
    boolean flag_reshaping = false;

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!flag_reshaping) {
            flag_reshaping = true;
            setText(StringUtil.reshape(text.toString()));
            flag_reshaping = false;
        }
    }

    public void setFontname(String fontname) {
        // A null typeface from the font manager leaves the current typeface in place.
        Typeface typeface = FontManager.getInstance().load(fontname);
        if (typeface != null)
            setTypeface(typeface);
    }


}

/*
 * An edit field that applies a font named by the fontname XML attribute and reshapes its hint with
 * StringUtil.reshape. Unlike ButtonEx, typed text is not reshaped; only the hint is, once, during
 * construction. The one-argument constructor skips init. In the layout editor init returns before
 * reading attributes.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.StringUtil;

public class EditTextEx extends AppCompatEditText {

    public EditTextEx(Context context) {
        super(context);
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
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
        // The hint is reshaped only here. A hint set later through setHint stays as given.
        if (getHint() != null)
            setHint(StringUtil.reshape(getHint().toString()));
    }

    public void setFontname(String fontname) {
        // If the font manager returns no typeface, the current one is kept.
        Typeface typeface = FontManager.getInstance().load(fontname);
        if (typeface != null)
            setTypeface(typeface);
    }


}

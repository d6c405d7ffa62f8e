/*
 * Text view that applies an app font and can pass its text through StringUtil.reshape whenever the
 * text changes. init reads the font and reshape attributes. onTextChanged does the reshaping, and
 * flag_reshaping guards it against its own setText call.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.StringUtil;

public class TextViewEx extends TextViewBase {
    boolean reshapeString = true;
    boolean flag_reshaping = false;

    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context,
                      AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextViewEx(Context context,
                      AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyControl);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // font attribute
                case 37:
                    // The attribute's own value is ignored; its presence only picks a font by the
                    // current language.
                    String fontName = LocaleUtil.CurrentLanguage.equals("en") ? "micross.ttf" : "iranYekanRegularFaNum.ttf";
                    setFontname(fontName);
                    break;
                // reshape attribute
                case 45:
                    reshapeString = a.getBoolean(attr, true);
                    break;
            }//end switch
        } //end for
        a.recycle();

        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG | 0x100);
        // Field initialisers run after the super constructor, so any text set there went through
        // onTextChanged while reshapeString was still false. Setting the text again applies the
        // flag read here.
        setText(getText());
    }//end init

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // The nested setText fires onTextChanged again, and flag_reshaping stops that call from
        // reshaping a second time. Reshaping happens only when the current locale's language is
        // en.
        if (reshapeString && !flag_reshaping) {
            flag_reshaping = true;
            String txt = LocaleUtil.getCurrentLocale().getLanguage().equals("en") ? StringUtil.reshape(text.toString()) : text.toString();
            setText(txt);
            flag_reshaping = false;
        }
    }//end on text changed

    public void setFontname(String fontName) {
        Typeface tf = FontManager.getInstance().load(fontName);
        if (tf != null) {
            setTypeface(tf);
        }
    }// end setFontname

    public void setHtmlText(String html) {
        // The HTML is reshaped before parsing, whatever the language, so the flag keeps
        // onTextChanged from reshaping the parsed text again.
        flag_reshaping = true;
        Spanned text = Html.fromHtml(StringUtil.reshape(html));
        setText(text);
        flag_reshaping = false;
    }//end setHtmlText

    public void setText(String text, boolean reshape) {
        // The flag stays set for later text changes, not just for this call.
        reshapeString = reshape;
        setText(text);
    }//end setText
}//end text view ex

package ir.soldetia.soldetiaMech.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * TypefaceSpan that draws with a given Typeface (e.g. a font loaded by FontManager from assets)
 * instead of a font family name.
 */
public class TypefaceSpanUtil extends TypefaceSpan {

    private final Typeface typeface;

    public TypefaceSpanUtil(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    /**
     * A null typeface (font not loaded) leaves the paint's own typeface in place.
     */
    private void applyTypeface(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}

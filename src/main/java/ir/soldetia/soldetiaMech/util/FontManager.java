/*
 * Caches Typeface objects loaded from the fonts folder of the assets, so each font file is read
 * once per process through the shared instance. init must run first, because load returns null
 * until the application context is stored.
 */
package ir.soldetia.soldetiaMech.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import ir.soldetia.soldetiaMech.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FontManager {

    public static FontManager getInstance() {
        return instance;
    }

    Context context;

    static FontManager instance = new FontManager();

    static final String FONT_PATH = "fonts";
    /**
     * Kept index-aligned with typefaces: entry i names the font at typefaces index i. Both lists
     * grow only after a successful load, so a failed name is tried again on the next call.
     */
    List<String> fontNames = new ArrayList<>();
    List<Typeface> typefaces = new ArrayList<>();

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Typeface load(String fontname) {
        if (context == null) return null;
        if (TextUtils.isEmpty(fontname)) {
            return null;
        }
        try {
            int index = fontNames.indexOf(fontname);
            if (index >= 0) {
                return typefaces.get(index);
            }

            String fontFullName = FONT_PATH + "/" + fontname;
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontFullName);
            fontNames.add(fontname);
            typefaces.add(typeface);
            return typeface;
        } catch (Exception ex) {
            Logger.getInstance().error("exception in font manager: ", ex);
        }
        return null;
    }
}

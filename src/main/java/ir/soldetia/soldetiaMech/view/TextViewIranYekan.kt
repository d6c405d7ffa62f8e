/*
 * Text view, built on TextViewBase, that sets the regular IranYekan asset font in each constructor
 * and offers makeBold to switch to the bold asset.
 */
package ir.soldetia.soldetiaMech.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

class TextViewIranYekan : TextViewBase {
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    /**
     * The attrs argument is unused, so XML font attributes are overridden by the asset font.
     */
    private fun init(attrs: AttributeSet?) {
        typeface = Typeface.createFromAsset(context.assets, "fonts/iranYekanRegular.ttf")
    }

    fun makeBold(){
        typeface = Typeface.createFromAsset(context.assets, "fonts/iranYekanBold.ttf")
    }
}

/*
 * Button whose typeface is loaded from the regular IranYekan asset font by every constructor, each
 * of which routes through init. makeBold later swaps in the bold asset.
 */
package ir.soldetia.soldetiaMech.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

/**
 * Button that uses the IranYekan font.
 */
class ButtonYekan : AppCompatButton {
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
     * The attrs argument is not read; the typeface is loaded from the asset whatever the XML
     * attributes say.
     */
    private fun init(attrs: AttributeSet?) {
        typeface = Typeface.createFromAsset(context.assets, "fonts/iranYekanRegular.ttf")
    }

    /**
     * Loads a new Typeface from assets on each call. Nothing here switches back to the regular
     * weight.
     */
    fun makeBold(){
        typeface = Typeface.createFromAsset(context.assets, "fonts/iranYekanBold.ttf")
    }

}

package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Field for a one-time code whose length cap can be changed at run time.
 */
public class EditTextOtpEx extends AppCompatEditText {

    public EditTextOtpEx(Context context) {
        super(context);
    }

    public EditTextOtpEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextOtpEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The cap of the field's length filter, as set here or by android:maxLength in the layout;
     * -1 when the field has none.
     */
    public int getMaxLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter)
                return ((InputFilter.LengthFilter) filter).getMax();
        }
        return -1;
    }

    /**
     * Replaces the field's filters with a single length filter. Text already longer than the
     * new cap stays until it is edited.
     */
    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}

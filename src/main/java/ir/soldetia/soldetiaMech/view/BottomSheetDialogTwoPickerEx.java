/*
 * A non-cancelable bottom sheet with two NumberPickers, each reporting its changes to its own
 * optional listener. Constructors store the listeners and call init, which inflates the layout,
 * binds the views and wires both pickers. Callers get the pickers through the getters and pass
 * them to setNumberPickerDisplayedValues or setNumberPickerValue to configure them. OK only
 * dismisses the sheet and reports nothing. Selections therefore reach the caller only through the
 * change listeners, or by reading the pickers directly.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.soldetia.soldetiaMech.R;

public class BottomSheetDialogTwoPickerEx extends BottomSheetDialog implements View.OnClickListener {
    private ButtonEx btnDialogOK;
    private TextViewEx txtDialogTitle;
    private NumberPicker numberPicker1st;
    private NumberPicker numberPicker2nd;
    private Context context;
    private OnNumberPickerValueChangedListener listener1st;
    private OnNumberPickerValueChangedListener listener2nd;

    public BottomSheetDialogTwoPickerEx(@NonNull Context context) {
        super(context);
        this.context = context;
        listener1st = null;
        listener2nd = null;
        init();
    }

    public BottomSheetDialogTwoPickerEx(@NonNull Context context, OnNumberPickerValueChangedListener listener1st, OnNumberPickerValueChangedListener listener2nd) {
        super(context);
        this.context = context;
        this.listener1st = listener1st;
        this.listener2nd = listener2nd;
        init();
    }

    public void init() {
        View bottomSheetView = this.getLayoutInflater().inflate(R.layout.bottom_sheet_dialog_two_picker, null);
        this.setContentView(bottomSheetView);
        btnDialogOK = (ButtonEx) bottomSheetView.findViewById(R.id.bottom_dialog_ok);
        numberPicker1st = (NumberPicker) bottomSheetView.findViewById(R.id.bottom_dialog_number_picker_first);
        numberPicker2nd = (NumberPicker) bottomSheetView.findViewById(R.id.bottom_dialog_number_picker_second);
        txtDialogTitle = (TextViewEx) bottomSheetView.findViewById(R.id.bottom_dialog_title);

        // Without cancelling, only the OK button closes the sheet from inside the dialog.
        this.setCancelable(false);
        numberPicker1st.setWrapSelectorWheel(false);
        numberPicker2nd.setWrapSelectorWheel(false);

        btnDialogOK.setOnClickListener(this);
        // Each lambda reads its listener field when a change happens. The listeners can only be
        // supplied through the constructor, and i1 is the new value.
        numberPicker1st.setOnValueChangedListener((numberPicker, i, i1) -> {
            if (listener1st != null) listener1st.onNumberValueChanged(i1);
        });
        numberPicker2nd.setOnValueChangedListener((numberPicker, i, i1) -> {
            if (listener2nd != null) listener2nd.onNumberValueChanged(i1);
        });
    }

    public void setBtnDialogOK(String btnDialogOK) {
        this.btnDialogOK.setText(btnDialogOK);
    }

    public void setTxtDialogTitle(String txtDialogTitle) {
        this.txtDialogTitle.setText(txtDialogTitle);
    }

    public NumberPicker getNumberPicker1st() {
        return numberPicker1st;
    }

    public NumberPicker getNumberPicker2nd() {
        return numberPicker2nd;
    }

    /**
     * This works on whichever picker is passed, usually one from the getters. The labels are
     * cleared first so that the range change cannot index into an older, shorter array. N labels
     * give a range of 0 to N-1.
     */
    public void setNumberPickerDisplayedValues(NumberPicker numberPicker, String[] displayedValues) {
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(displayedValues.length - 1);
        numberPicker.setDisplayedValues(displayedValues);
    }

    public void setNumberPickerValue(NumberPicker numberPicker, int value) {
        numberPicker.setValue(value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_dialog_ok:
                // No value is reported on confirm. Callers must already have tracked it through
                // the listeners.
                this.dismiss();
                break;
        }
    }

    public interface OnNumberPickerValueChangedListener {
        void onNumberValueChanged(int i);
    }
}

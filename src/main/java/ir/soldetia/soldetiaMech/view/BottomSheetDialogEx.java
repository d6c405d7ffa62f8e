/*
 * A non-cancelable bottom sheet that lets the user pick one integer from a NumberPicker and
 * confirm it with an OK button. Constructors store up to two optional listeners and then call
 * init. Init inflates the layout, binds the title, picker and button, and routes picker changes to
 * the value-changed listener. Callers set the title, button text and range or labels through
 * setters before showing the dialog. Pressing OK hands the picker's current value to the confirm
 * listener, if one is set, and then dismisses the sheet.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import ir.soldetia.soldetiaMech.R;

public class BottomSheetDialogEx extends BottomSheetDialog implements View.OnClickListener {
    private ButtonEx btnDialogOK;
    private TextViewEx txtDialogTitle;
    private NumberPicker numberPicker;
    private Context context;
    /**
     * Both listeners may be null, meaning no callback. Each use checks for null first, so either
     * one can be left out.
     */
    OnNumberPickerValueChangedListener listener;
    OnNumberPickerConfirmClickedListener confirmClickListener;

    public BottomSheetDialogEx(@NonNull Context context) {
        super(context);
        this.context = context;
        listener = null;
        confirmClickListener = null;
        init();
    }

    public BottomSheetDialogEx(@NonNull Context context, OnNumberPickerValueChangedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        confirmClickListener = null;
        init();
    }

    public BottomSheetDialogEx(@NonNull Context context, OnNumberPickerValueChangedListener listener, OnNumberPickerConfirmClickedListener confirmClickListener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.confirmClickListener = confirmClickListener;
        init();
    }

    public void init() {
        View bottomSheetView = this.getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
        this.setContentView(bottomSheetView);
        btnDialogOK = (ButtonEx) bottomSheetView.findViewById(R.id.bottom_dialog_ok);
        numberPicker = (NumberPicker) bottomSheetView.findViewById(R.id.bottom_dialog_number_picker);
        txtDialogTitle = (TextViewEx) bottomSheetView.findViewById(R.id.bottom_dialog_title);

        // Back presses and outside touches do not close the sheet, so the OK button is the
        // dialog's own way out.
        this.setCancelable(false);
        // Without wrapping, scrolling stops at the minimum and maximum instead of cycling around.
        numberPicker.setWrapSelectorWheel(false);

        btnDialogOK.setOnClickListener(this);
        // The lambda reads the listener field on every change, so a listener set later through
        // setOnNumberPickerValueChanged still gets events. The argument i1 is the new value.
        numberPicker.setOnValueChangedListener((numberPicker, i, i1) -> {
            if (listener != null) listener.onNumberValueChanged(i1);
        });
    }

    public void setBtnDialogOK(String btnDialogOK) {
        this.btnDialogOK.setText(btnDialogOK);
    }

    public void setTxtDialogTitle(String txtDialogTitle) {
        this.txtDialogTitle.setText(txtDialogTitle);
    }

    public void setNumberPickerMaxValue(int maxValue) {
        this.numberPicker.setMaxValue(maxValue);
    }

    public void setNumberPickerMinValue(int minValue) {
        this.numberPicker.setMinValue(minValue);
    }

    /**
     * NumberPicker keeps the value inside its current range, so set the min and max first.
     */
    public void setNumberPickerValue(int value) {
        this.numberPicker.setValue(value);
    }

    /**
     * The old labels are detached first so that changing the range cannot index past the end of a
     * shorter, stale array. Example: three labels give a range of 0 to 2, and the picker's value
     * is then the index of the chosen label.
     */
    public void setNumberPickerDisplayedValues(String[] displayedValues) {
        this.numberPicker.setDisplayedValues(null);
        this.numberPicker.setMinValue(0);
        this.numberPicker.setMaxValue(displayedValues.length - 1);
        this.numberPicker.setDisplayedValues(displayedValues);
    }

    public void setOnNumberPickerValueChanged(OnNumberPickerValueChangedListener listener) {
        this.listener = listener;
    }

    public void setOnNumberPickerConfirmClicked(OnNumberPickerConfirmClickedListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_dialog_ok:
                // When displayed values are in use, the reported number is the label's index, not
                // the label text.
                if (confirmClickListener != null) confirmClickListener.onClick(numberPicker.getValue());
                this.dismiss();
                break;
        }
    }

    public interface OnNumberPickerValueChangedListener {
        void onNumberValueChanged(int i);
    }

    public interface OnNumberPickerConfirmClickedListener {
        void onClick(int i);
    }
}

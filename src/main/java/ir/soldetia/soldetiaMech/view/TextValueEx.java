/*
 * Layout that holds three TextViewEx labels for a parameter's name, value and unit, inflated from
 * a layout by both constructors. The setters forward text to the matching label.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ir.soldetia.soldetiaMech.R;

public class TextValueEx extends LinearLayout {
	TextViewEx textViewName;
	TextViewEx textViewValue;
	TextViewEx textViewUnit;

	public TextValueEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public TextValueEx(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated children are added to this view and the returned
		// container is this view itself, so the lookups search its own children.
		LinearLayout layoutContainer = (LinearLayout) factory.inflate(R.layout.view_params_text_value_unit, this, true);
		textViewName = (TextViewEx) layoutContainer.findViewById(R.id.paramName);
		textViewValue = (TextViewEx) layoutContainer.findViewById(R.id.paramValue);
		textViewUnit = (TextViewEx) layoutContainer.findViewById(R.id.paramUnit);
	}

	public void setTextViewName(String name) {
		textViewName.setText(name);
	}

	public void setTextViewValue(String value) {
		textViewValue.setText(value);
	}

	public void setTextViewUnit(String unit) {
		textViewUnit.setText(unit);
	}

}

/*
 * Number picker that restyles its text field with the app's primary font. Only when built through
 * the two-argument constructor does it also clear its private selection divider by reflection. The
 * addView overloads send every child added through them to updateView, which changes EditText
 * children only. setTypeFace stores the given typeface and requests a redraw.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.lang.reflect.Field;

public class PersianNumberPicker extends NumberPicker {
	private Typeface typeFace;

	public PersianNumberPicker(Context context) {
		super(context);
	}

	/**
	 * Only this constructor, the one used for XML inflation with attributes, touches the divider;
	 * the other two keep the stock divider.
	 */
	public PersianNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		Class<?> numberPickerClass = null;
		try {
			numberPickerClass = Class.forName("android.widget.NumberPicker");

		} catch (ClassNotFoundException e1) {
			Logger.getInstance().error("Number Picker: Class Not Found Exception", e1);
			e1.printStackTrace();
		}

		Field selectionDivider = null;

		try {
			// Reads the private "mSelectionDivider" field by reflection. Each failure is logged
			// and the picker still works with its divider.
			selectionDivider = numberPickerClass.getDeclaredField("mSelectionDivider");

		} catch (NoSuchFieldException e) {
			Logger.getInstance().error("Number Picker: No Such a Field Exception", e);
			e.printStackTrace();
			// Without the field there is nothing to clear, so construction ends here and the
			// divider stays.
			return;
		}
		try {
			selectionDivider.setAccessible(true);
			// Setting the field to null on this instance leaves only this picker without a divider
			// drawable.
			selectionDivider.set(this, null);
		} catch (IllegalArgumentException e) {
			Logger.getInstance().error("Number Picker: Illegal Argument Exception", e);
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			Logger.getInstance().error("Number Picker: Resources Not Found Exception", e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Logger.getInstance().error("Number Picker: Illegal Access Exception", e);
			e.printStackTrace();
		}
	}

	public PersianNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each child added through this overload goes to updateView right after the parent class
	 * attaches it.
	 */
	public void addView(View child) {
		super.addView(child);
		updateView(child);
	}// end addview

	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		updateView(child);
	}// end addview

	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		updateView(child);
	}// end addview

	public void setTypeFace(Typeface tf) {
		this.typeFace = tf;
		super.invalidate();
	}// end set typeface

	private void updateView(View view) {
		// The font is loaded again on every call; if loading gives null, the child is left
		// untouched, including its focus and cursor.
		Typeface typeface = FontManager.getInstance().load(getContext().getString(R.string.FontPrimary));
		// Hiding the cursor and disabling focus stops the field from taking focus for typing, and
		// the text size is in the default scaled unit.
		if (view instanceof EditText && typeface != null) {
			((EditText) view).setTypeface(typeface);
			((EditText) view).setTextSize(16f);
			((EditText) view).setCursorVisible(false);
			((EditText) view).setFocusable(false);
		}
	}
}

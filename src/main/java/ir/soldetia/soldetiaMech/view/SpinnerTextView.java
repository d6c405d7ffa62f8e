/*
 * Compound view of a label and a spinner, inflated from a layout, whose items are plain strings
 * held in an ArrayAdapter. init reads the label text and font from XML. setItems replaces the
 * adapter contents, and the selection methods wrap the spinner. The listener is also kept here so
 * that setSelectedIndex can report a reselection, which the spinner itself would not report.
 */
package ir.soldetia.soldetiaMech.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.util.FontManager;

import java.util.List;

public class SpinnerTextView extends RelativeLayout {
    Context context;
    String font;
    TextViewEx txt;
    AppCompatSpinner spinner;
    AdapterView.OnItemSelectedListener listener;
    Typeface typeface;
    ArrayAdapter<String> adapter;

    public SpinnerTextView(Context context) {
        super(context);
        this.context = context;
        init(null);
    }

    public SpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public SpinnerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(attrs);
    }

    @SuppressLint("NewApi")
    void init(AttributeSet attrs) {
        String text = "";
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyControl);
            text = a.getString(62);
            font = a.getString(37);
            a.recycle();
        }//end if not null

        // typeface stays null when no font attribute is given or loading fails, and a null
        // typeface gives the label the default one.
        if (!TextUtils.isEmpty(font))
            typeface = FontManager.getInstance().load(font);
        LayoutInflater.from(context).inflate(R.layout.view_spinnertext, this);
        txt = findViewById(R.id.txt);
        txt.setText(text);
        txt.setTypeface(typeface);

        spinner = findViewById(R.id.spnr);
        // Each row uses the item layout and shows its text in the view with id txt inside it.
        adapter = new ArrayAdapter<>(context, R.layout.view_spinnertextview_item, R.id.txt);
        spinner.setAdapter(adapter);
    }//end init

    public void setItems(List<String> items) {
        adapter.clear();
        for (String s : items)
            adapter.add(s);
        adapter.notifyDataSetChanged();
    }//end set items

    public int getItemsCount() {
        return adapter.getCount();
    }//end get items count

    public int getSelectedIndex() {
        return spinner.getSelectedItemPosition();
    }//end get selected index

    public void setSelectedIndex(int value) {
        // A spinner only notifies its listener when the position changes, so selecting the current
        // index again calls the listener directly. That call passes a null parent, a null view and
        // id 0, and listeners must cope with those values.
        int sel = spinner.getSelectedItemPosition();
        spinner.setSelection(value);
        if (listener != null && value == sel)
            listener.onItemSelected(null, null, value, 0);
    }//end set selected index

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
        spinner.setOnItemSelectedListener(listener);
    }//end set listener
}//end spinner text view

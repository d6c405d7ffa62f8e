/*
 * Compound view pairing a title label with a Spinner, inflated from view_spinnertext, for picking
 * typed objects. setItems swaps in CustomAdapter, which renders each row by checking the item's
 * model type, taking its name or serial and coloring it green or red from an activation status.
 * Selection events from the spinner pass through internalListener to the listener given to
 * setOnItemSelectedListener. setSelectedIndex adds a direct callback on older platforms.
 */
package ir.soldetia.soldetiaMech.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.entity.ValidationStatus;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.module.model.ManufacturerModel;
import ir.soldetia.soldetiaMech.util.DimenUtil;
import ir.soldetia.soldetiaMech.util.FontManager;

import java.lang.reflect.Field;

public class ObjectSpinnerTextView<T> extends RelativeLayout {

    TextViewEx txt;
    Spinner spinner;
    Context context;
    Typeface typeface;
    AdapterView.OnItemSelectedListener listener;
    /**
     * Starts as an empty ArrayAdapter and is replaced by setItems; getItemsCount and
     * notifyDataSetChanged act on whichever adapter is current.
     */
    ArrayAdapter<T> adapter;
    String font;

    public ObjectSpinnerTextView(Context context){
        super(context);
        this.context = context;
        init(null);
    }

    public void setTitle(String value) {
        if (txt != null)
            txt.setText(value);
    }

    public ObjectSpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }

    public ObjectSpinnerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    @SuppressLint("NewApi")
    void init(AttributeSet attrs){
        String titleText = "";
        if (attrs != null){
            TypedArray custom = context.obtainStyledAttributes(attrs, R.styleable.MyControl);
            titleText = custom.getString(62);
            font = custom.getString(37);
            custom.recycle();
        }
        if (!TextUtils.isEmpty(font)){
            typeface = FontManager.getInstance().load(font);
        }
        LayoutInflater.from(context).inflate(R.layout.view_spinnertext, this);
        txt = (TextViewEx)findViewById(R.id.txt);
        txt.setText(titleText);
        txt.setTypeface(typeface);
        spinner = (Spinner)findViewById(R.id.spnr);
        adapter = new ArrayAdapter<>(context, R.layout.view_spinnerobject_item, R.id.txt);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(internalListener);
        //try to resize dropdown height
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow window = (ListPopupWindow) popup.get(spinner);
            window.setHeight((int) DimenUtil.dp2px(context, 224));
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    /**
     * Replaces the adapter rather than refilling it, so the spinner reloads from the new array
     * while internalListener stays attached.
     */
    public void setItems(T[] items){
        adapter = new CustomAdapter(context, R.layout.view_spinnerobject_item, items);
        spinner.setAdapter(adapter);
    }
    public int getItemsCount(){
        return adapter.getCount();
    }
    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }
    public int getSelectedIndex(){
        return spinner.getSelectedItemPosition();
    }
    /**
     * On API levels up to KITKAT_WATCH, an unchanged index also invokes the external listener
     * directly, with null views and id 0, so callers still get a callback.
     */
    public void setSelectedIndex(int index) {
        int oldPos = spinner.getSelectedItemPosition();
        spinner.setSelection(index);
        if (listener != null && index == oldPos && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            listener.onItemSelected(null, null, index, 0);
        }
    }
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
        listener = l;
    }

    /**
     * Forwards selections to whichever external listener is set at event time; onNothingSelected
     * is ignored.
     */
    AdapterView.OnItemSelectedListener internalListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (listener != null){
                listener.onItemSelected(adapterView, view, i, l);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Keeps its own reference to the items array so getCustomView can index it directly; the
     * closed spinner and the dropdown rows share the same rendering.
     */
    public class CustomAdapter extends ArrayAdapter<T> {

        private Context activity;
        private T[] data;
        public Resources res;
        LayoutInflater inflater;

        CustomAdapter(Context activitySpinner, int textViewResourceId, T[] objects) {
            super(activitySpinner, textViewResourceId, objects);
            activity = activitySpinner;
            data = objects;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a fresh row on each call. Status starts as not active, so DeviceDto and
         * unmatched types render red. Cars and manufacturers take their status from
         * EcuActivationManager, while ECU systems and ECUs are set active and render green.
         */
        View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = inflater.inflate(R.layout.view_spinnerobject_item, parent, false);
            TextView label = (TextView) row.findViewById(R.id.txt);
            ValidationStatus ecuActive = ValidationStatus.ECU_STAT_NOT_ACTIVE;
            T selItem = data[position];
            if (selItem instanceof CarModel) {
                CarModel car = (CarModel) selItem;
                ecuActive = EcuActivationManager.getInstance().checkCarStatus(car.getFullID());
                label.setText(car.getName());
            } else if (selItem instanceof ManufacturerModel) {
                ManufacturerModel manufacturer = (ManufacturerModel) selItem;
                ecuActive = EcuActivationManager.getInstance().checkManufacturerStatus(manufacturer.getId());
                label.setText(manufacturer.getName());
            } else if (selItem instanceof EcuSystemModel) {
                EcuSystemModel ecuSystemModel = (EcuSystemModel) selItem;
                ecuActive = ValidationStatus.ECU_STAT_ACTIVE;
                label.setText(ecuSystemModel.getName());
            } else if (selItem instanceof EcuModel) {
                EcuModel ecu = (EcuModel) selItem;
                ecuActive = ValidationStatus.ECU_STAT_ACTIVE;
                label.setText(ecu.getName());
            } else if (selItem instanceof DeviceDto) {
                DeviceDto deviceDto = (DeviceDto) selItem;
                label.setText(deviceDto.getSerial());
            }
            if (ecuActive == ValidationStatus.ECU_STAT_ACTIVE || ecuActive == ValidationStatus.ECU_STAT_ACTIVE_AND_INIT)
                label.setTextColor(ContextCompat.getColor(context, R.color.normalValueTextGreen));
            else
                label.setTextColor(Color.RED);
            return row;
        }
    }
}

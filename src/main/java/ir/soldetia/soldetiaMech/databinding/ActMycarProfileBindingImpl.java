/*
 * Connects the views of a car-profile layout to the fields declared by ActMycarProfileBinding and
 * keeps a dirty-flag word that says whether bindings still need to run. Construction runs in two
 * steps: mapBindings collects 22 views into an array using the static id table, then each slot is
 * cast and handed to the parent. invalidateAll, hasPendingBindings and executeBindings share
 * mDirtyFlags under synchronized(this), setting, testing and clearing it.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

public class ActMycarProfileBindingImpl extends ActMycarProfileBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers 1 to 21 assigned to view ids; index 0 is reserved for the root RelativeLayout.
     * Any slot moved here must be moved in the matching cast in the private constructor too.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.scrMyCarDetail, 1);
        sViewsWithIds.put(R.id.spinnerManufacturer, 2);
        sViewsWithIds.put(R.id.spinnerCar, 3);
        sViewsWithIds.put(R.id.txt_car_nick_name_title, 4);
        sViewsWithIds.put(R.id.edt_car_nick_name, 5);
        sViewsWithIds.put(R.id.txt_car_model_title, 6);
        sViewsWithIds.put(R.id.txt_car_model, 7);
        sViewsWithIds.put(R.id.txt_car_engine_title, 8);
        sViewsWithIds.put(R.id.txt_car_engine, 9);
        sViewsWithIds.put(R.id.txt_vin, 10);
        sViewsWithIds.put(R.id.edt_vin, 11);
        sViewsWithIds.put(R.id.txt_plate, 12);
        sViewsWithIds.put(R.id.edt_plate_number1, 13);
        sViewsWithIds.put(R.id.edt_plate_number2, 14);
        sViewsWithIds.put(R.id.edt_plate_number3, 15);
        sViewsWithIds.put(R.id.edt_plate_number4, 16);
        sViewsWithIds.put(R.id.bottom_bar, 17);
        sViewsWithIds.put(R.id.btn_OK, 18);
        sViewsWithIds.put(R.id.busy_indicator_container, 19);
        sViewsWithIds.put(R.id.busy_indicator, 20);
        sViewsWithIds.put(R.id.busy_indicator_content, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * The 22 passed to mapBindings is the array length, covering slot 0 plus the 21 indexed ids.
     */
    public ActMycarProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * A cast that does not match the widget type in the layout throws ClassCastException during
     * construction. Arguments follow the parent's parameter order: bindings[17] (bottom_bar) comes
     * first, and bindings[5] (edt_car_nick_name) sixth.
     */
    private ActMycarProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[17]
            , (ir.soldetia.soldetiaMech.view.ButtonEx) bindings[18]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.RelativeLayout) bindings[19]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[21]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[5]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[13]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[14]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[15]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[16]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[11]
            , (android.widget.ScrollView) bindings[1]
            , (ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView) bindings[3]
            , (ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView) bindings[2]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[9]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[8]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[7]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[6]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[4]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[12]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, letting later lookups from that view reuse this
        // instance.
        setRootTag(root);
        // mDirtyFlags has already been set to all ones by its initializer; this call overwrites it
        // with 0x2 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any flag bit is set, which lasts from invalidateAll until
            // executeBindings resets the word to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only this id is accepted; any other id returns false and leaves the binding unchanged.
        // Passing an object that is not a VehicleListViewModel throws ClassCastException.
        if (22 == variableId) {
            setCarProfileDetailViewModel((ir.soldetia.soldetiaMech.viewmodel.VehicleListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCarProfileDetailViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.VehicleListViewModel CarProfileDetailViewModel) {
        // Only keeps the reference, which may be null; it neither sets dirty flags nor requests a
        // rebind.
        this.mCarProfileDetailViewModel = CarProfileDetailViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, every notification falls to default and returns
        // false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step, so a flag written concurrently by
        // invalidateAll is never overwritten between reading and clearing.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

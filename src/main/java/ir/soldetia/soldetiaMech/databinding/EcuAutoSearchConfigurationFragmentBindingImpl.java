/*
 * Concrete binding for the ECU auto-search configuration layout. It maps ten views into an array,
 * nine by id at indices 1 to 9 and the root RelativeLayout at 0, and passes them to the base
 * class. It observes nothing, since its local field count is 0. Its setter only stores the view
 * model, so executeBindings just clears the pending bits without touching any view.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

/**
 * Has no click callbacks and no observed fields, so it implements no listener interface.
 */
public class EcuAutoSearchConfigurationFragmentBindingImpl extends EcuAutoSearchConfigurationFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets a fixed index, and the private constructor casts by the same index, so the
        // two must change together.
        sViewsWithIds.put(R.id.imgBluetoothConnection, 1);
        sViewsWithIds.put(R.id.imgRemoveSystems_contianer, 2);
        sViewsWithIds.put(R.id.imgSearchButton, 3);
        sViewsWithIds.put(R.id.img_push, 4);
        sViewsWithIds.put(R.id.imgpull, 5);
        sViewsWithIds.put(R.id.lyt_car_systems, 6);
        sViewsWithIds.put(R.id.list_car_systems, 7);
        sViewsWithIds.put(R.id.bottom_bar, 8);
        sViewsWithIds.put(R.id.btnOK, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Ten slots hold index 0 for the root plus the nine id-mapped views.
     */
    public EcuAutoSearchConfigurationFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private EcuAutoSearchConfigurationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the base constructor's parameters, not the index order: bottom bar 8,
        // OK button 9, Bluetooth view 1, and so on.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[8]
            , (ir.soldetia.soldetiaMech.view.ButtonEx) bindings[9]
            , (ir.soldetia.soldetiaMech.view.BluetoothConnectionView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ListView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Index 0 is the root RelativeLayout; its tag is cleared before the root tag is set.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks bit 0x2 so that hasPendingBindings reports true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Bit 0x2 is the only flag ever stored here, since the setter marks nothing.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True only between invalidateAll and the next executeBindings in this class.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 6 is accepted and routed to the view-model setter; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setVehicleDataAutoSearchConfigurationViewModel((ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataAutoSearchConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference without setting a dirty bit, notifying, or requesting a rebind, so
     * setting a view model changes no view.
     */
    @Override
    public void setVehicleDataAutoSearchConfigurationViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataAutoSearchConfigurationViewModel VehicleDataAutoSearchConfigurationViewModel) {
        this.mVehicleDataAutoSearchConfigurationViewModel = VehicleDataAutoSearchConfigurationViewModel;
    }

    /**
     * With a local field count of 0 no field is ever registered, so every change reports false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Clears the pending bits under the lock and updates no view.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vehicleDataAutoSearchConfigurationViewModel
        flag 1 (0x2L): null
    flag mapping end
    */
}

/*
 * Concrete binding for the auto-search page. The public constructor lets mapBindings fill a
 * four-slot view array, and the private one passes slots 1 to 3 to the base class, keeps the root
 * RelativeLayout and invalidates everything. setVariable routes one id to the view-model setter,
 * while invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under the object
 * lock.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

/**
 * Concrete binding for the auto-search page. The layout has no binding expressions, so this class
 * only maps views and keeps the view model for the getter.
 */
public class FragmentConfigurationVehicleDataAutoSearchBindingImpl extends FragmentConfigurationVehicleDataAutoSearchBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 follow the base constructor's argument order; slot 0 is the root and needs
        // no entry.
        sViewsWithIds.put(R.id.imgBluetoothConnection, 1);
        sViewsWithIds.put(R.id.img_search_button, 2);
        sViewsWithIds.put(R.id.list_car_systems, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentConfigurationVehicleDataAutoSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentConfigurationVehicleDataAutoSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ir.soldetia.soldetiaMech.view.BluetoothConnectionView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ListView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's inflation tag is cleared, then setRootTag links this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the catch-all bit named null in the mapping; bit 0x1, the view
                // model's, is left clear.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 6 reaches the view-model setter; any other id changes nothing and returns false,
        // telling the caller this binding lacks that variable.
        if (6 == variableId) {
            setVehicleDataAutoSearchConfigurationViewModel((ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataAutoSearchConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * It sets no dirty bit and requests no rebind, so hasPendingBindings stays as it was.
     */
    @Override
    public void setVehicleDataAutoSearchConfigurationViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataAutoSearchConfigurationViewModel VehicleDataAutoSearchConfigurationViewModel) {
        // No view reads the view model, so it is only stored.
        this.mVehicleDataAutoSearchConfigurationViewModel = VehicleDataAutoSearchConfigurationViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every field change returns false and no rebind
        // follows.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and resets under the same lock invalidateAll uses, so a later invalidateAll sets
        // the bits again. No view is written, because the layout has no expressions.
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

/*
 * Concrete binding for one system row, used by the default layout and by the fa variant that
 * extends it. The constructor finds the root and the title by their tags, creates one click
 * callback with source id 1, and calls invalidateAll so the first pass fills every view. Each
 * setter stores its value, sets one dirty bit and requests a rebind. executeBindings takes and
 * clears all bits under the lock, then updates only the views those bits affect. A click reads the
 * current fields and hands systemData to the view model.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;

/**
 * Binds one system row: the English name as title, coloured by the selection state, and a click
 * on the row that leads back into _internalCallbackOnClick.
 */
public class FragmentVehicleDataSystemRecyclerviewItemBindingImpl extends FragmentVehicleDataSystemRecyclerviewItemBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // There are no include tags and no views found by id alone, so mapBindings finds both
        // views by their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentVehicleDataSystemRecyclerviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of bound view slots: the root at 0 and the title at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentVehicleDataSystemRecyclerviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields, so onFieldChange is never handed a field.
        super(bindingComponent, root, 0
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag was needed only to find the view while mapping, so it is cleared afterwards.
        this.mboundView0.setTag(null);
        this.vehicleDataDetailSystemTitle.setTag(null);
        // Stores this binding on the root view, so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // listeners
        mCallback1 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        // Runs before any variable is set, so the first pass shows an empty title in
        // textColorPrimary and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the flags rather than ORing them. The 0x4 bit alone passes both
                // checks in executeBindings, because 0x4 & 0x5 and 0x4 & 0x4 are both nonzero.
                // Replacing pending 0x1 or 0x2 bits therefore loses no update.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set here is one that executeBindings has not consumed yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (23 == variableId) {
            setSystemData((ir.soldetia.soldetiaMech.communication.model.CarSystemResult) variable);
        }
        else if (8 == variableId) {
            setVehicleDataViewModel((ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel) variable);
        }
        else {
            // Any other id is not part of this layout and is reported with false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSystemData(@Nullable ir.soldetia.soldetiaMech.communication.model.CarSystemResult SystemData) {
        this.mSystemData = SystemData;
        synchronized(this) {
            // Bit 0x1 makes the next pass redo both the title text and its colour.
            mDirtyFlags |= 0x1L;
        }
        // Tells anyone observing this binding that the variable with id 23 changed.
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    /**
     * No view depends on the view model; the click handler reads this field when it runs.
     */
    @Override
    public void setVehicleDataViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel VehicleDataViewModel) {
        this.mVehicleDataViewModel = VehicleDataViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch has no cases because no local field is observed, so no change is ever
        // reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the flags are swapped out under the lock, a setter that runs during this
            // pass sets a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ir.soldetia.soldetiaMech.communication.model.CarSystemResult systemData = mSystemData;

        // Runs when systemData changed or on a full refresh. With null systemData the title is
        // empty and drawn in textColorPrimary.
        if ((dirtyFlags & 0x5L) != 0) {

                // read systemData.isSelected()
                java.lang.Boolean systemDataIsSelected = null;
                // read systemData.nameEnglish
                java.lang.String systemDataNameEnglish = null;
            if (systemData != null) {
                // Example: isSelected() true and nameEnglish "ABS" show "ABS" in dirty_orange;
                // false gives the same text in textColorPrimary.
                systemDataIsSelected = systemData.isSelected();
                systemDataNameEnglish = systemData.getNameEnglish();
            }

                // a missing selection state counts as not selected
                boolean systemDataIsSelectedGetValue = ViewDataBinding.safeUnbox(systemDataIsSelected);

                // read systemData.isSelected() ? @color/dirty_orange : @color/textColorPrimary
                int systemDataIsSelectedDirtyOrangeAndroidColorTextColorPrimary = getColorFromResource(vehicleDataDetailSystemTitle, systemDataIsSelectedGetValue ? R.color.dirty_orange : R.color.textColorPrimary);

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vehicleDataDetailSystemTitle, systemDataNameEnglish);
                // setTextColor needs the resolved colour value, not the resource id, so
                // getColorFromResource runs first.
                this.vehicleDataDetailSystemTitle.setTextColor(systemDataIsSelectedDirtyOrangeAndroidColorTextColorPrimary);
        }
        // The click listener is set only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener sits on the root ConstraintLayout, so a tap anywhere on the row counts.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;
        ir.soldetia.soldetiaMech.communication.model.CarSystemResult systemData = mSystemData;

        // vehicleDataViewModel != null
        boolean vehicleDataViewModelJavaLangObjectNull = false;
        vehicleDataViewModelJavaLangObjectNull = (vehicleDataViewModel) != (null);
        // Only the view model is checked; systemData is passed on as it is, even when null.
        if (vehicleDataViewModelJavaLangObjectNull) {
            // vehicleDataViewModel.onSystemClicked(systemData)
            vehicleDataViewModel.onSystemClicked(systemData);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): systemData
        flag 1 (0x2L): vehicleDataViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

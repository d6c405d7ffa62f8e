/*
 * Binds one ECU list row to an EcuResult and a VehicleDataConfigurationViewModel. Each setter
 * stores its value, sets a bit in mDirtyFlags and asks for a rebind; executeBindings later
 * snapshots and clears those bits and rewrites only the views they cover. The ECU's namePersian
 * fills vehicleDataDetailEcuTitle, and its selection state sets the title color and size and
 * whether imageButton and imageView19 show. Taps on mboundView1 and imageButton reach
 * _internalCallbackOnClick and become onEcuClicked or onDeleteEcuClicked on the view model.
 * Setters and the binding pass share the flag word under the object's lock.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;

/**
 * Passes itself as the Listener to both click objects built in the constructor, whose ids 1 and 2
 * pick the case in _internalCallbackOnClick.
 */
public class FragmentVehicleDataEcuReyclerviewItemBindingFaImpl extends FragmentVehicleDataEcuReyclerviewItemBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    /**
     * Null because the row layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry no binding expressions are located by resource id through this map rather
     * than by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The load-items image has no expressions, so it is found by id and put in slot 5, the
        // last of the six slots mapBindings fills.
        sViewsWithIds.put(R.id.vehicle_data_detail_load_items, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Inner container whose click opens the ECU; it is bound only to a listener.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    /**
     * Click objects are created once and reused on every full rebind; ids 2 and 1 mean delete and
     * select.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback26;

    public FragmentVehicleDataEcuReyclerviewItemBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, read from the casts below: 0 root, 1 inner container, 2 imageView19, 3 title,
        // 4 imageButton, 5 load-items image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentVehicleDataEcuReyclerviewItemBindingFaImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, so only the setters and
        // invalidateAll start a rebind.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[3]
            , (android.widget.ImageView) bindings[5]
            );
        // Clears the tags mapBindings used to find these views, leaving the tag free for other
        // use.
        this.imageButton.setTag(null);
        this.imageView19.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.vehicleDataDetailEcuTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        mCallback26 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        // Runs last so that the first binding pass sees every view and listener field already
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with just bit 0x4; because the data mask 0x5
                // contains 0x4, a full invalidate also refreshes the ECU views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means a setter or invalidateAll has run since the last executeBindings
            // cleared the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 24 takes an EcuResult and id 8 a view model; a value of the wrong type throws
        // ClassCastException from the cast, and any other id returns false without touching state.
        if (24 == variableId) {
            setEcuData((ir.soldetia.soldetiaMech.communication.model.EcuResult) variable);
        }
        else if (8 == variableId) {
            setVehicleDataViewModel((ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEcuData(@Nullable ir.soldetia.soldetiaMech.communication.model.EcuResult EcuData) {
        // The field is written before the lock, and the flag set inside it tells the next pass
        // what changed; property id 24 matches the one setVariable accepts.
        this.mEcuData = EcuData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setVehicleDataViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel VehicleDataViewModel) {
        // Bit 0x2 is tested by neither mask in executeBindings, so a new view model rewrites no
        // view; the click handler reads this field when a tap arrives.
        this.mVehicleDataViewModel = VehicleDataViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen together under the lock, so a setter running during the
            // pass marks the cleared word and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ir.soldetia.soldetiaMech.communication.model.EcuResult ecuData = mEcuData;
        ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;

        // Mask 0x5 is the ecuData bit 0x1 plus the full-invalidate bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {

                // read ecuData.isSelected()
                java.lang.Boolean ecuDataIsSelected = null;
                // read ecuData.namePersian
                java.lang.String ecuDataNamePersian = null;
            // With no EcuResult, the title text stays null and selection counts as false, giving
            // the unselected look.
            if (ecuData != null) {
                // read ecuData.isSelected()
                ecuDataIsSelected = ecuData.isSelected();
                // read ecuData.namePersian
                ecuDataNamePersian = ecuData.getNamePersian();
            }

                // a missing selection state counts as not selected
                boolean ecuDataIsSelectedGetValue = ViewDataBinding.safeUnbox(ecuDataIsSelected);

            if((dirtyFlags & 0x5L) != 0) {
                if(ecuDataIsSelectedGetValue) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }


                // read ecuData.isSelected() ? View.VISIBLE : View.GONE
                int ecuDataIsSelectedViewVISIBLEViewGONE = ecuDataIsSelectedGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
                // read ecuData.isSelected() ? @color/dirty_orange : @color/textColorPrimary
                int ecuDataIsSelectedDirtyOrangeAndroidColorTextColorPrimary = getColorFromResource(vehicleDataDetailEcuTitle, ecuDataIsSelectedGetValue ? R.color.dirty_orange : R.color.textColorPrimary);

                // read ecuData.isSelected() ? @dimen/_16ssp : @dimen/_14ssp
                float ecuDataIsSelectedFloatDimenOf16sspFloatDimenOf14ssp = ecuDataIsSelectedGetValue ? vehicleDataDetailEcuTitle.getResources().getDimension(R.dimen._16ssp) : vehicleDataDetailEcuTitle.getResources().getDimension(R.dimen._14ssp);
            // Example: isSelected true gives VISIBLE icons, dirty_orange title and _16ssp size;
            // false or null gives GONE icons, textColorPrimary and _14ssp.
            if ((dirtyFlags & 0x5L) != 0) {

                this.imageButton.setVisibility(ecuDataIsSelectedViewVISIBLEViewGONE);
                this.imageView19.setVisibility(ecuDataIsSelectedViewVISIBLEViewGONE);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vehicleDataDetailEcuTitle, ecuDataNamePersian);
                this.vehicleDataDetailEcuTitle.setTextColor(ecuDataIsSelectedDirtyOrangeAndroidColorTextColorPrimary);
                // getDimension returns pixels, and this adapter applies the size in pixel units.
                androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.vehicleDataDetailEcuTitle, ecuDataIsSelectedFloatDimenOf16sspFloatDimenOf14ssp);
            }
        }
        // Listeners are attached only on a full invalidate; they read the fields at click time, so
        // later data changes need no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {

            this.imageButton.setOnClickListener(mCallback27);
            this.mboundView1.setOnClickListener(mCallback26);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;
        // Both fields are read once into locals so the null check and the call below use the same
        // objects.
        ir.soldetia.soldetiaMech.communication.model.EcuResult ecuData = mEcuData;


        switch(sourceId) {
            // Id 2 comes from imageButton; the current EcuResult, even if null, is passed to the
            // delete handler.
            case 2: {
                // vehicleDataViewModel != null
                boolean vehicleDataViewModelJavaLangObjectNull = false;
                vehicleDataViewModelJavaLangObjectNull = (vehicleDataViewModel) != (null);
                // With no view model set, the tap is ignored.
                if (vehicleDataViewModelJavaLangObjectNull) {
                    // vehicleDataViewModel.onDeleteEcuClicked(ecuData)
                    vehicleDataViewModel.onDeleteEcuClicked(ecuData);
                }
                break;
            }
            // Id 1 comes from the inner container mboundView1 and selects the ECU.
            case 1: {
                // vehicleDataViewModel != null
                boolean vehicleDataViewModelJavaLangObjectNull = false;
                vehicleDataViewModelJavaLangObjectNull = (vehicleDataViewModel) != (null);
                if (vehicleDataViewModelJavaLangObjectNull) {
                    // vehicleDataViewModel.onEcuClicked(ecuData)
                    vehicleDataViewModel.onEcuClicked(ecuData);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ecuData
        flag 1 (0x2L): vehicleDataViewModel
        flag 2 (0x4L): null
        flags 3-8 (0x8L-0x100L): branches of ecuData.isSelected()
    flag mapping end*/
}

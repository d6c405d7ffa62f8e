/*
 * Binds the vehicle-data configuration screen to two view models: it shows or hides the
 * auto-search shortcut, the hint text and the save progress bar, fills the system title, and
 * routes five clicks back to the vehicle-data view model. Setters and LiveData changes each OR a
 * bit into mDirtyFlags and request a rebind. executeBindings later takes and clears those bits,
 * re-reads only the values whose bits are set, re-registers the LiveData it reads, and pushes the
 * results to the views. Clicks pass through generated OnClickListener objects, which call
 * _internalCallbackOnClick with a source id from 1 to 5. While a view model is still null, its
 * visibilities resolve to GONE, the title falls back to the generic system text, and its clicks do
 * nothing.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

/**
 * Layout of mDirtyFlags: 0x1, 0x2, 0x4 and 0x8 flag changes in the four observed LiveData slots.
 * 0x10 and 0x20 mark a newly set parent or vehicle-data view model, and 0x40 requests a full
 * rebind. The higher bits from 0x80 up are set only inside executeBindings, to record which side
 * of a null or boolean test was taken.
 */
public class FragmentConfigurationVehicleDataBindingImpl extends FragmentConfigurationVehicleDataBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have an id but no binding expression to their slots 10 to 22 in the
        // bindings array that the constructor reads; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.vehicle_data_scroll_view, 10);
        sViewsWithIds.put(R.id.textViewIranYekan13, 11);
        sViewsWithIds.put(R.id.constraintLayout1, 12);
        sViewsWithIds.put(R.id.textViewIranYekan5, 13);
        sViewsWithIds.put(R.id.cardView8, 14);
        sViewsWithIds.put(R.id.vehicle_data_system_recyclerview, 15);
        sViewsWithIds.put(R.id.constraintLayout2, 16);
        sViewsWithIds.put(R.id.textViewIranYekan6, 17);
        sViewsWithIds.put(R.id.cardView5, 18);
        sViewsWithIds.put(R.id.vehicle_data_ecu_recyclerview, 19);
        sViewsWithIds.put(R.id.constraintLayout8, 20);
        sViewsWithIds.put(R.id.textViewIranYekan3, 21);
        sViewsWithIds.put(R.id.vehicle_spinner_ecus, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentConfigurationVehicleDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the size of the bindings array, one slot per view the constructor reads, slots 0
        // to 22. mapBindings fills it before the private constructor casts its entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentConfigurationVehicleDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable local fields, matching LiveData slots 0 to 3 in
        // onFieldChange. The argument after the two CardViews is passed as null; every other
        // argument is a view cast from its bindings slot.
        super(bindingComponent, root, 4
            , (ir.soldetia.soldetiaMech.view.ButtonEx) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[14]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[11]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[21]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[13]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[17]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[3]
            , (android.widget.ScrollView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[6]
            , (ir.soldetia.soldetiaMech.view.SpinnerTextView) bindings[22]
            );
        // Clears the tags that mapBindings used to locate each bound view.
        this.btnOK.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressSaveVehicleDataConfiguration.setTag(null);
        this.systemAutoSearchShortCut.setTag(null);
        this.systemAutoSearchShortCutContainer.setTag(null);
        this.vehicleDataCollectorInfo.setTag(null);
        this.vehicleDataEcuInfo.setTag(null);
        this.vehicleDataHintText.setTag(null);
        this.vehicleDataSystemInfo.setTag(null);
        this.vehicleDataSystemTitle.setTag(null);
        // Stores this binding on the root view, so later lookups from that view return it.
        setRootTag(root);
        // listeners
        mCallback30 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 3);
        // Source ids tie each listener to a case in _internalCallbackOnClick. In executeBindings,
        // 1 goes to the auto-search shortcut, 2 to system info, 3 to ECU info, 4 to collector info
        // and 5 to the OK button.
        mCallback28 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        mCallback32 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 5);
        mCallback31 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 4);
        mCallback29 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        // Must come after the listeners are built, because the 0x40 pass it schedules attaches
        // them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing them. 0x40 alone selects every branch in
                // executeBindings, since each mask tested there (0x58, 0x67, 0x61, 0x62, 0x64,
                // 0x40) includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means executeBindings has work pending; executeBindings clears the
            // flags to 0 when it starts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 and 8 are the ids the two setters report through notifyPropertyChanged. Any other id
        // leaves every field untouched and returns false.
        if (4 == variableId) {
            setParentViewModel((ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel) variable);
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
    public void setParentViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel ParentViewModel) {
        // Only the field and bit 0x10 change here. The slot-3 observer moves to the new model's
        // LiveData during the next executeBindings.
        this.mParentViewModel = ParentViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setVehicleDataViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel VehicleDataViewModel) {
        // Bit 0x20 is part of all three vehicle-data masks (0x61, 0x62, 0x64), so the next pass
        // re-reads and re-registers all three of this model's LiveData.
        this.mVehicleDataViewModel = VehicleDataViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration, so case n handles
        // whichever LiveData was last registered at n. Unknown slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVehicleDataViewModelCurrentSystemLiveData((androidx.lifecycle.LiveData<ir.soldetia.soldetiaMech.communication.model.CarSystemResult>) object, fieldId);
            case 1 :
                return onChangeVehicleDataViewModelConfigurationHintVisibilityLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVehicleDataViewModelIsSaveInProgress((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeParentViewModelIsVehicleDataAutoSearchAvailable((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVehicleDataViewModelCurrentSystemLiveData(androidx.lifecycle.LiveData<ir.soldetia.soldetiaMech.communication.model.CarSystemResult> VehicleDataViewModelCurrentSystemLiveData, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Bit 0x1 limits the next pass to the
        // title branch (mask 0x61).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVehicleDataViewModelConfigurationHintVisibilityLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> VehicleDataViewModelConfigurationHintVisibilityLiveData, int fieldId) {
        // Bit 0x2 reaches only the hint-visibility branch (mask 0x62).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVehicleDataViewModelIsSaveInProgress(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VehicleDataViewModelIsSaveInProgress, int fieldId) {
        // Bit 0x4 reaches only the progress-bar branch (mask 0x64).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeParentViewModelIsVehicleDataAutoSearchAvailable(androidx.lifecycle.LiveData<java.lang.Boolean> ParentViewModelIsVehicleDataAutoSearchAvailable, int fieldId) {
        // Bit 0x8 reaches only the auto-search branch (mask 0x58).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock. A setter or LiveData change that arrives
        // during this pass then sets fresh bits for another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vehicleDataSystemTitleText = null;
        boolean viewModelIsVehicleDataAutoSearchAvailable = false;
        int vehicleDataHintTextVisibility = 0;
        int systemAutoSearchShortCutContainerVisibility = 0;
        int progressSaveVehicleDataConfigurationVisibility = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> vehicleDataViewModelConfigurationHintVisibilityLiveData = null;
        androidx.lifecycle.LiveData<ir.soldetia.soldetiaMech.communication.model.CarSystemResult> vehicleDataViewModelCurrentSystemLiveData = null;
        ir.soldetia.soldetiaMech.communication.model.CarSystemResult vehicleDataViewModelCurrentSystemLiveDataGet = null;
        boolean vehicleDataViewModelCurrentSystemLiveDataGetIsNull = false;
        java.lang.Boolean vehicleDataViewModelIsSaveInProgressGet = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> parentViewModelIsVehicleDataAutoSearchAvailable = null;
        java.lang.Boolean parentViewModelIsVehicleDataAutoSearchAvailableGet = null;
        java.lang.Boolean vehicleDataViewModelConfigurationHintVisibilityLiveDataGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vehicleDataViewModelIsSaveInProgress = null;
        java.lang.String vehicleDataViewModelCurrentSystemLiveDataEnglishName = null;
        ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;
        ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel parentViewModel = mParentViewModel;
        // 0x58 combines a parent LiveData change (0x8), a new parent model (0x10) and a full
        // rebind (0x40).
        if ((dirtyFlags & 0x58L) != 0) {

                if (parentViewModel != null) {
                    // read parentViewModel.isVehicleDataAutoSearchAvailable
                    parentViewModelIsVehicleDataAutoSearchAvailable = parentViewModel.isVehicleDataAutoSearchAvailable();
                }
                // Registers even when the LiveData is null, so slot 3 stops following a previous
                // parent model's LiveData.
                updateLiveDataRegistration(3, parentViewModelIsVehicleDataAutoSearchAvailable);

                if (parentViewModelIsVehicleDataAutoSearchAvailable != null) {
                    // read parentViewModel.isVehicleDataAutoSearchAvailable.getValue()
                    parentViewModelIsVehicleDataAutoSearchAvailableGet = parentViewModelIsVehicleDataAutoSearchAvailable.getValue();
                }
                // safeUnbox turns a null or unset value into false, so the shortcut container
                // defaults to GONE.
                viewModelIsVehicleDataAutoSearchAvailable = androidx.databinding.ViewDataBinding.safeUnbox(parentViewModelIsVehicleDataAutoSearchAvailableGet);
            if((dirtyFlags & 0x58L) != 0) {
                if(viewModelIsVehicleDataAutoSearchAvailable) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                systemAutoSearchShortCutContainerVisibility = viewModelIsVehicleDataAutoSearchAvailable ? View.VISIBLE : View.GONE;
        }
        // 0x67 combines the three vehicle-data LiveData bits with 0x20 and 0x40; each inner block
        // narrows this to its own bit.
        if ((dirtyFlags & 0x67L) != 0) {

            if ((dirtyFlags & 0x61L) != 0) {
                    if (vehicleDataViewModel != null) {
                        // read vehicleDataViewModel.getCurrentSystemLiveData()
                        vehicleDataViewModelCurrentSystemLiveData = vehicleDataViewModel.getCurrentSystemLiveData();
                    }
                    // Slot 0 is the one onFieldChange maps to the title handler, which sets bit
                    // 0x1.
                    updateLiveDataRegistration(0, vehicleDataViewModelCurrentSystemLiveData);

                    if (vehicleDataViewModelCurrentSystemLiveData != null) {
                        // read vehicleDataViewModel.getCurrentSystemLiveData().getValue()
                        vehicleDataViewModelCurrentSystemLiveDataGet = vehicleDataViewModelCurrentSystemLiveData.getValue();
                    }

                    // Example: a new view model whose current-system LiveData holds no value gives
                    // true here. That sets bit 0x100, and the title is then formatted from the
                    // generic system string.
                    vehicleDataViewModelCurrentSystemLiveDataGetIsNull = vehicleDataViewModelCurrentSystemLiveDataGet == null;
                if((dirtyFlags & 0x61L) != 0) {
                    if(vehicleDataViewModelCurrentSystemLiveDataGetIsNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            // Reached by a hint LiveData change (0x2), a new vehicle-data model (0x20) or a full
            // rebind (0x40).
            if ((dirtyFlags & 0x62L) != 0) {

                    if (vehicleDataViewModel != null) {
                        // read vehicleDataViewModel.getConfigurationHintVisibilityLiveData()
                        vehicleDataViewModelConfigurationHintVisibilityLiveData = vehicleDataViewModel.getConfigurationHintVisibilityLiveData();
                    }
                    updateLiveDataRegistration(1, vehicleDataViewModelConfigurationHintVisibilityLiveData);

                    if (vehicleDataViewModelConfigurationHintVisibilityLiveData != null) {
                        // read vehicleDataViewModel.getConfigurationHintVisibilityLiveData().getValue()
                        vehicleDataViewModelConfigurationHintVisibilityLiveDataGet = vehicleDataViewModelConfigurationHintVisibilityLiveData.getValue();
                    }

                boolean vehicleDataViewModelConfigurationHintVisibilityLiveDataGetBoolean = false;

                    // read vehicleDataViewModel.getConfigurationHintVisibilityLiveData().getValue().booleanValue()
                    vehicleDataViewModelConfigurationHintVisibilityLiveDataGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vehicleDataViewModelConfigurationHintVisibilityLiveDataGet);
            if((dirtyFlags & 0x62L) != 0) {
                if(vehicleDataViewModelConfigurationHintVisibilityLiveDataGetBoolean) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                    // read vehicleDataViewModel.getConfigurationHintVisibilityLiveData().getValue().booleanValue() ? View.VISIBLE : View.GONE
                    vehicleDataHintTextVisibility = vehicleDataViewModelConfigurationHintVisibilityLiveDataGetBoolean ? View.VISIBLE : View.GONE;
            }
            // Reached by a save-state change (0x4), a new vehicle-data model (0x20) or a full
            // rebind (0x40).
            if ((dirtyFlags & 0x64L) != 0) {

                    if (vehicleDataViewModel != null) {
                        // read vehicleDataViewModel.isSaveInProgress()
                        vehicleDataViewModelIsSaveInProgress = vehicleDataViewModel.isSaveInProgress();
                    }
                    updateLiveDataRegistration(2, vehicleDataViewModelIsSaveInProgress);

                    if (vehicleDataViewModelIsSaveInProgress != null) {
                        // read vehicleDataViewModel.isSaveInProgress().getValue()
                        vehicleDataViewModelIsSaveInProgressGet = vehicleDataViewModelIsSaveInProgress.getValue();
                    }

                // A null or unset save flag unboxes to false, which hides the progress bar.
                boolean vehicleDataViewModelIsSaveInProgressGetBoolean = false;

                    // read vehicleDataViewModel.isSaveInProgress().getValue().booleanValue()
                    vehicleDataViewModelIsSaveInProgressGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vehicleDataViewModelIsSaveInProgressGet);
            if((dirtyFlags & 0x64L) != 0) {
                if(vehicleDataViewModelIsSaveInProgressGetBoolean) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                    // read vehicleDataViewModel.isSaveInProgress().getValue().booleanValue() ? View.VISIBLE : View.GONE
                    progressSaveVehicleDataConfigurationVisibility = vehicleDataViewModelIsSaveInProgressGetBoolean ? View.VISIBLE : View.GONE;
            }
        }
        // title from the current system's English name
        if ((dirtyFlags & 0x80L) != 0) {

                // Inserts the current system's English name into the single-value format string.
                if (vehicleDataViewModelCurrentSystemLiveDataGet != null) {
                    // read vehicleDataViewModel.getCurrentSystemLiveData().getValue().getNameEnglish()
                    vehicleDataViewModelCurrentSystemLiveDataEnglishName = vehicleDataViewModelCurrentSystemLiveDataGet.getNameEnglish();
                }

                vehicleDataSystemTitleText = java.lang.String.format(vehicleDataSystemTitle.getResources().getString(R.string.string_format_single), vehicleDataViewModelCurrentSystemLiveDataEnglishName);
        }
        // generic title when no system is selected
        if ((dirtyFlags & 0x61L) != 0) {
                // Bits 0x80 and 0x100 are exclusive, so this generic title and the English-name
                // title above are never both written in the same pass.
                if (vehicleDataViewModelCurrentSystemLiveDataGetIsNull) {
                    vehicleDataSystemTitleText = java.lang.String.format(vehicleDataSystemTitle.getResources().getString(R.string.string_format_single), vehicleDataSystemTitle.getResources().getString(R.string.system));
                }
        }
        else {
            // Without bit 0x61 the title is not pushed to the view below, so this null never
            // reaches the TextView.
            vehicleDataSystemTitleText = null;
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {
            // api target 1

            this.btnOK.setOnClickListener(mCallback32);
            // Listeners are attached only on a full rebind (0x40). They read mVehicleDataViewModel
            // when clicked, so replacing the view model needs no reattachment.
            this.systemAutoSearchShortCut.setOnClickListener(mCallback28);
            this.vehicleDataCollectorInfo.setOnClickListener(mCallback31);
            this.vehicleDataEcuInfo.setOnClickListener(mCallback30);
            this.vehicleDataSystemInfo.setOnClickListener(mCallback29);
        }
        // Each view update runs under the same mask that computed its value, so a view only
        // receives a value whose inputs were re-read in this pass.
        if ((dirtyFlags & 0x64L) != 0) {
            // api target 1

            this.progressSaveVehicleDataConfiguration.setVisibility(progressSaveVehicleDataConfigurationVisibility);
        }
        if ((dirtyFlags & 0x58L) != 0) {
            // api target 1

            this.systemAutoSearchShortCutContainer.setVisibility(systemAutoSearchShortCutContainerVisibility);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // api target 1

            this.vehicleDataHintText.setVisibility(vehicleDataHintTextVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vehicleDataSystemTitle, vehicleDataSystemTitleText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mVehicleDataViewModel into a local and null-checks it, so a click while
        // no view model is set does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;
                // Auto-search goes through the view model's configuration interface instead of a
                // view-model method, and nothing happens when that interface is null.
                if (vehicleDataViewModel != null) {
                    // read vehicleDataViewModel.vehicleDataConfigurationInterface
                    ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IVehicleDataConfiguration vehicleDataViewModelVehicleDataConfigurationInterface = vehicleDataViewModel.getVehicleDataConfigurationInterface();
                    if (vehicleDataViewModelVehicleDataConfigurationInterface != null) {
                        vehicleDataViewModelVehicleDataConfigurationInterface.onAutoSearchClicked();
                    }
                }
                break;
            }
            // Cases 2 to 5 call the system-info, ECU-info, ECU-data-collector and save handlers,
            // matching the source ids given to the listeners in the constructor.
            case 2: {
                // localize variables for thread safety
                ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;
                if (vehicleDataViewModel != null) {
                    vehicleDataViewModel.onChooseSystemInfoClicked();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;
                if (vehicleDataViewModel != null) {
                    vehicleDataViewModel.onChooseEcuInfoClicked();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;
                if (vehicleDataViewModel != null) {
                    vehicleDataViewModel.onCollectEcuDataInfoClicked();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel vehicleDataViewModel = mVehicleDataViewModel;
                if (vehicleDataViewModel != null) {
                    vehicleDataViewModel.onSaveClicked();
                }
                break;
            }
        }
    }
}

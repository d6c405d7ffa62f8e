/*
 * Binds the vehicle-data configuration layout to its two view models: it locates the views,
 * watches four LiveData values, and keeps pending work as bits in mDirtyFlags. A model setter or a
 * LiveData change sets a bit and requests a rebind; executeBindings later takes and clears the
 * bits and recomputes only the views that depend on them, namely the progress bar, the auto-search
 * container and the hint visibility, plus the system title text. Five OnClickListener objects
 * created in the constructor send their source ids to _internalCallbackOnClick, which forwards
 * each click to the vehicle-data model. invalidateAll must run once so the listeners are attached
 * and every view gets its first values.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.model.CarSystemResult;
import ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IVehicleDataConfiguration;
import ir.soldetia.soldetiaMech.generated.callback.OnClickListener;
import ir.soldetia.soldetiaMech.view.ButtonEx;
import ir.soldetia.soldetiaMech.view.SpinnerTextView;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel;
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel;

public class FragmentConfigurationVehicleDataBindingFaImpl extends FragmentConfigurationVehicleDataBinding implements OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings only fills the slots for tagged views and for the ids
     * listed below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views located by id rather than by binding tag; each goes into the array slot given here,
     * after slots 0 to 9, which the tagged views occupy.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root ConstraintLayout from slot 0; held so its tag can be cleared.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * The five listeners share this object as target and differ only in the source id passed to
     * them, which _internalCallbackOnClick switches on.
     */
    @Nullable
    private final View.OnClickListener mCallback15;
    @Nullable
    private final View.OnClickListener mCallback19;
    @Nullable
    private final View.OnClickListener mCallback16;
    @Nullable
    private final View.OnClickListener mCallback17;
    @Nullable
    private final View.OnClickListener mCallback18;
    /**
     * Bits: 0x1 current-system LiveData, 0x2 hint-visibility LiveData, 0x4 save-in-progress
     * LiveData, 0x8 auto-search LiveData, 0x10 parent model set, 0x20 vehicle-data model set, 0x40
     * full invalidate. Starting at -1 sets every bit, so hasPendingBindings is true even before
     * the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vehicle_data_scroll_view, 10);
        sViewsWithIds.put(R.id.textViewIranYekan13, 11);
        sViewsWithIds.put(R.id.constraintLayout1, 12);
        sViewsWithIds.put(R.id.textViewIranYekan5, 13);
        sViewsWithIds.put(R.id.cardView9, 14);
        sViewsWithIds.put(R.id.vehicle_data_system_recyclerview, 15);
        sViewsWithIds.put(R.id.constraintLayout2, 16);
        sViewsWithIds.put(R.id.textViewIranYekan6, 17);
        sViewsWithIds.put(R.id.cardView5, 18);
        sViewsWithIds.put(R.id.vehicle_data_ecu_recyclerview, 19);
        sViewsWithIds.put(R.id.constraintLayout8, 20);
        sViewsWithIds.put(R.id.textViewIranYekan3, 21);
        sViewsWithIds.put(R.id.vehicle_spinner_ecus, 22);
    }

    public FragmentConfigurationVehicleDataBindingFaImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 23 slots in total: 0 to 9 for tagged views and 10 to 22 from sViewsWithIds; the filled
        // array feeds the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private FragmentConfigurationVehicleDataBindingFaImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        // Passes 4 local fields for the four LiveData registrations and null for cardView8, which
        // has no slot here, then casts each slot to its field's view type.
        super(bindingComponent,
                root,
                4,
                (ButtonEx) bindings[8],
                (CardView) bindings[18],
                null,
                (CardView) bindings[14],
                (ConstraintLayout) bindings[12],
                (ConstraintLayout) bindings[16],
                (ConstraintLayout) bindings[20],
                (ProgressBar) bindings[9],
                (ImageButton) bindings[2],
                (ConstraintLayout) bindings[1],
                (TextViewIranYekan) bindings[11],
                (TextViewIranYekan) bindings[21],
                (TextViewIranYekan) bindings[13],
                (TextViewIranYekan) bindings[17],
                (ImageView) bindings[7],
                (ImageView) bindings[5],
                (RecyclerView) bindings[19],
                (TextViewIranYekan) bindings[3],
                (ScrollView) bindings[10],
                (ImageView) bindings[4],
                (RecyclerView) bindings[15],
                (TextViewIranYekan) bindings[6],
                (SpinnerTextView) bindings[22]);
        // Clears the tags the layout used to locate the bound views, then setRootTag stores this
        // binding on the root so it can be found again from that view.
        this.btnOK.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressSaveVehicleDataConfiguration.setTag(null);
        this.systemAutoSearchShortCut.setTag(null);
        this.systemAutoSearchShortCutContainer.setTag(null);
        this.vehicleDataCollectorInfo.setTag(null);
        this.vehicleDataEcuInfo.setTag(null);
        this.vehicleDataHintText.setTag(null);
        this.vehicleDataSystemInfo.setTag(null);
        this.vehicleDataSystemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 1);
        mCallback19 = new OnClickListener(this, 5);
        mCallback16 = new OnClickListener(this, 2);
        mCallback17 = new OnClickListener(this, 3);
        mCallback18 = new OnClickListener(this, 4);
        // Marks everything dirty, so the first executeBindings pass attaches the click listeners
        // and computes every visibility and the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns instead of ORing because 0x40 is part of every mask executeBindings
                // tests, so it covers any earlier bits.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock the setters and change handlers use, so a bit set on
            // another thread is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 4 and 8 are the same ids the setters pass to notifyPropertyChanged; any other id is
        // ignored and reported by returning false.
        boolean variableSet = true;
        if (4 == variableId) {
            setParentViewModel((ParentConfigurationViewModel) variable);
        }
        else if (8 == variableId) {
            setVehicleDataViewModel((VehicleDataConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setParentViewModel(@Nullable ParentConfigurationViewModel ParentViewModel) {
        // The field is written before the bit is set, so the scheduled pass reads the new model;
        // 0x10 makes the auto-search visibility recompute.
        this.mParentViewModel = ParentViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        // requestRebind only schedules the update, so several setters in a row lead to one
        // executeBindings pass.
        super.requestRebind();
    }
    @Override
    public void setVehicleDataViewModel(@Nullable VehicleDataConfigurationViewModel VehicleDataViewModel) {
        // 0x20 is in masks 0x61, 0x62 and 0x64, so a new vehicle-data model recomputes the title,
        // hint and progress bar but not the auto-search container.
        this.mVehicleDataViewModel = VehicleDataViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings, and
        // slot n sets bit 1 << n, e.g. slot 2 sets 0x4.
        switch (localFieldId) {
            case 0 :
                return onChangeVehicleDataViewModelCurrentSystemLiveData((LiveData<CarSystemResult>) object, fieldId);
            case 1 :
                return onChangeVehicleDataViewModelConfigurationHintVisibilityLiveData((LiveData<Boolean>) object, fieldId);
            case 2 :
                return onChangeVehicleDataViewModelIsSaveInProgress((MutableLiveData<Boolean>) object, fieldId);
            case 3 :
                return onChangeParentViewModelIsVehicleDataAutoSearchAvailable((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVehicleDataViewModelCurrentSystemLiveData(LiveData<CarSystemResult> VehicleDataViewModelCurrentSystemLiveData, int fieldId) {
        // fieldId 0 means the observed LiveData itself changed; any other id leaves the flags
        // alone and returns false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVehicleDataViewModelConfigurationHintVisibilityLiveData(LiveData<Boolean> VehicleDataViewModelConfigurationHintVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVehicleDataViewModelIsSaveInProgress(MutableLiveData<Boolean> VehicleDataViewModelIsSaveInProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeParentViewModelIsVehicleDataAutoSearchAvailable(LiveData<Boolean> ParentViewModelIsVehicleDataAutoSearchAvailable, int fieldId) {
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
        // Copies and clears the flags under the lock, then works on the copy outside it, so a
        // change arriving during this pass sets fresh bits and schedules another pass instead of
        // being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LiveData<Boolean> ParentViewModelIsVehicleDataAutoSearchAvailable = null;
        VehicleDataConfigurationViewModel VehicleDataViewModel = mVehicleDataViewModel;
        ParentConfigurationViewModel ParentViewModel = mParentViewModel;
        CharSequence vehicleDataSystemTitleAndroidStringStringFormatSingleMVehicleDataViewModelCurrentSystemLiveDataValueNamePersian = null;
        LiveData<CarSystemResult> VehicleDataViewModelCurrentSystemLiveData = null;
        LiveData<Boolean> VehicleDataViewModelConfigurationHintVisibilityLiveData = null;
        int ParentViewModelIsVehicleDataAutoSearchAvailableViewGONEViewVISIBLE = 0;
        CarSystemResult mVehicleDataViewModelCurrentSystemLiveDataValue = null;
        boolean vehicleDataViewModelCurrentSystemLiveDataValueJavaLangObjectNull = false;
        int VehicleDataViewModelConfigurationHintVisibilityLiveDataViewVISIBLEViewGONE = 0;
        int VehicleDataViewModelIsSaveInProgressBooleanTrueInt0ViewVISIBLEInt1ViewGONE = 0;
        MutableLiveData<Boolean> VehicleDataViewModelIsSaveInProgress = null;

        // 0x58 = 0x40 | 0x10 | 0x8: a full invalidate, a new parent model, or a new auto-search
        // value.
        if ((dirtyFlags & 0x58L) != 0) {

                if (ParentViewModel != null) {
                    // read ParentViewModel.isVehicleDataAutoSearchAvailable
                    ParentViewModelIsVehicleDataAutoSearchAvailable = ParentViewModel.isVehicleDataAutoSearchAvailable();
                }
                // Moves slot 3's observer to the LiveData of the current parent model; with null
                // the slot stops observing, so a swapped-out model is no longer watched.
                updateLiveDataRegistration(3, ParentViewModelIsVehicleDataAutoSearchAvailable);

                // read androidx.databinding.ViewDataBinding.safeUnbox(ParentViewModel.isVehicleDataAutoSearchAvailable.getValue())
                boolean ParentViewModelIsVehicleDataAutoSearchAvailableValue = ViewDataBinding.safeUnbox(ParentViewModelIsVehicleDataAutoSearchAvailable != null ? ParentViewModelIsVehicleDataAutoSearchAvailable.getValue() : null);
            if((dirtyFlags & 0x58L) != 0) {
                if(ParentViewModelIsVehicleDataAutoSearchAvailableValue) {
                        // Bits 0x80 and above are set only on this local copy to record which
                        // branch was taken; they never reach mDirtyFlags.
                        dirtyFlags |= 0x4000L;
                } else {
                        dirtyFlags |= 0x2000L;
                }
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(ParentViewModel.isVehicleDataAutoSearchAvailable.getValue()) ? View.VISIBLE : View.GONE
            ParentViewModelIsVehicleDataAutoSearchAvailableViewGONEViewVISIBLE = (ParentViewModelIsVehicleDataAutoSearchAvailableValue ? (View.VISIBLE) : (View.GONE));
        }
        // 0x67 combines every bit the vehicle-data views depend on; the inner tests narrow it to
        // one LiveData each: 0x61 title, 0x62 hint, 0x64 progress bar.
        if ((dirtyFlags & 0x67L) != 0) {

            if ((dirtyFlags & 0x61L) != 0) {

                    if (VehicleDataViewModel != null) {
                        // read VehicleDataViewModel.currentSystemLiveData
                        VehicleDataViewModelCurrentSystemLiveData = VehicleDataViewModel.getCurrentSystemLiveData();
                    }
                    // Slot 0 follows the current model's system LiveData, so its updates arrive
                    // through onFieldChange case 0 and bit 0x1.
                    updateLiveDataRegistration(0, VehicleDataViewModelCurrentSystemLiveData);

                    if (VehicleDataViewModelCurrentSystemLiveData != null) {
                        // read VehicleDataViewModel.currentSystemLiveData.value
                        mVehicleDataViewModelCurrentSystemLiveDataValue = VehicleDataViewModelCurrentSystemLiveData.getValue();
                    }

                    // read (VehicleDataViewModel.currentSystemLiveData.value) == (null)
                    vehicleDataViewModelCurrentSystemLiveDataValueJavaLangObjectNull = (mVehicleDataViewModelCurrentSystemLiveDataValue) == (null);
                // 0x80 marks a present system and leads to the name-formatting block below; 0x100
                // marks none, and the title then comes from the fallback in the later 0x61 block.
                if((dirtyFlags & 0x61L) != 0) {
                    if(vehicleDataViewModelCurrentSystemLiveDataValueJavaLangObjectNull) {
                            dirtyFlags |= 0x100L;
                    } else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (VehicleDataViewModel != null) {
                        // read VehicleDataViewModel.configurationHintVisibilityLiveData
                        VehicleDataViewModelConfigurationHintVisibilityLiveData = VehicleDataViewModel.getConfigurationHintVisibilityLiveData();
                    }
                    // Slot 1 feeds onFieldChange case 1, whose bit 0x2 reruns only this block and
                    // the hint visibility update.
                    updateLiveDataRegistration(1, VehicleDataViewModelConfigurationHintVisibilityLiveData);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(VehicleDataViewModel.configurationHintVisibilityLiveData.value)
                    boolean VehicleDataViewModelConfigurationHintVisibilityLiveDataValue = ViewDataBinding.safeUnbox(VehicleDataViewModelConfigurationHintVisibilityLiveData != null ? VehicleDataViewModelConfigurationHintVisibilityLiveData.getValue() : null);
                if((dirtyFlags & 0x62L) != 0) {
                    if(VehicleDataViewModelConfigurationHintVisibilityLiveDataValue) {
                            dirtyFlags |= 0x1000L;
                    } else {
                            dirtyFlags |= 0x800L;
                    }
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(VehicleDataViewModel.configurationHintVisibilityLiveData.value) ? View.VISIBLE : View.GONE
                VehicleDataViewModelConfigurationHintVisibilityLiveDataViewVISIBLEViewGONE = (VehicleDataViewModelConfigurationHintVisibilityLiveDataValue ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (VehicleDataViewModel != null) {
                        // read VehicleDataViewModel.isSaveInProgress
                        VehicleDataViewModelIsSaveInProgress = VehicleDataViewModel.isSaveInProgress();
                    }
                    // Example: the model posts true to isSaveInProgress, onFieldChange sets 0x4,
                    // and this pass finds 0x64 set but not 0x58 or 0x61, so only the progress bar
                    // becomes VISIBLE while the other views stay untouched.
                    updateLiveDataRegistration(2, VehicleDataViewModelIsSaveInProgress);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(VehicleDataViewModel.isSaveInProgress.value)
                    boolean VehicleDataViewModelIsSaveInProgressValue = ViewDataBinding.safeUnbox(VehicleDataViewModelIsSaveInProgress != null ? VehicleDataViewModelIsSaveInProgress.getValue() : null);
                if((dirtyFlags & 0x64L) != 0) {
                    if(VehicleDataViewModelIsSaveInProgressValue) {
                            dirtyFlags |= 0x400L;
                    } else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(VehicleDataViewModel.isSaveInProgress.value) ? View.VISIBLE : View.GONE
                VehicleDataViewModelIsSaveInProgressBooleanTrueInt0ViewVISIBLEInt1ViewGONE = (VehicleDataViewModelIsSaveInProgressValue ? (View.VISIBLE) : (View.GONE));
            }
        }
        // Reached only when the system value was non-null in this pass, because 0x80 is set only
        // in that branch.
        if ((dirtyFlags & 0x80L) != 0) {

                String mVehicleDataViewModelCurrentSystemLiveDataValueNamePersian = null;
                if (mVehicleDataViewModelCurrentSystemLiveDataValue != null) {
                    // read VehicleDataViewModel.currentSystemLiveData.value.NamePersian
                    mVehicleDataViewModelCurrentSystemLiveDataValueNamePersian = mVehicleDataViewModelCurrentSystemLiveDataValue.getNamePersian();
                }

            // read String.format(@string/string_format_single, VehicleDataViewModel.currentSystemLiveData.value.NamePersian)
            vehicleDataSystemTitleAndroidStringStringFormatSingleMVehicleDataViewModelCurrentSystemLiveDataValueNamePersian = String.format(vehicleDataSystemTitle.getResources().getString(R.string.string_format_single), mVehicleDataViewModelCurrentSystemLiveDataValueNamePersian);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // With no system selected, the title applies the same format resource to
            // getString(R.string.system) instead of a system name.
            if (vehicleDataViewModelCurrentSystemLiveDataValueJavaLangObjectNull) {

                // read String.format(@string/string_format_single, @string/system)
                vehicleDataSystemTitleAndroidStringStringFormatSingleMVehicleDataViewModelCurrentSystemLiveDataValueNamePersian = String.format(vehicleDataSystemTitle.getResources().getString(R.string.string_format_single), vehicleDataSystemTitle.getResources().getString(R.string.system));
            }
        }
        // Listeners are attached only on a full invalidate; they read mVehicleDataViewModel when
        // clicked, so a new model needs no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {

            // Source ids: 1 auto-search shortcut, 2 system info, 3 ECU info, 4 collector info, 5
            // OK button.
            this.btnOK.setOnClickListener(mCallback19);
            this.systemAutoSearchShortCut.setOnClickListener(mCallback15);
            this.vehicleDataCollectorInfo.setOnClickListener(mCallback18);
            this.vehicleDataEcuInfo.setOnClickListener(mCallback17);
            this.vehicleDataSystemInfo.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.progressSaveVehicleDataConfiguration.setVisibility(VehicleDataViewModelIsSaveInProgressBooleanTrueInt0ViewVISIBLEInt1ViewGONE);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            this.systemAutoSearchShortCutContainer.setVisibility(ParentViewModelIsVehicleDataAutoSearchAvailableViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.vehicleDataHintText.setVisibility(VehicleDataViewModelConfigurationHintVisibilityLiveDataViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Every pass that rechecked the system value rewrites the title here, whichever of the
            // two branches built the text.
            TextViewBindingAdapter.setText(this.vehicleDataSystemTitle, vehicleDataSystemTitleAndroidStringStringFormatSingleMVehicleDataViewModelCurrentSystemLiveDataValueNamePersian);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // VehicleDataViewModel
        VehicleDataConfigurationViewModel VehicleDataViewModel = mVehicleDataViewModel;
        // VehicleDataViewModel != null
        boolean VehicleDataViewModelJavaLangObjectNull = false;
        // VehicleDataViewModel.getVehicleDataConfigurationInterface() != null
        boolean VehicleDataViewModelGetVehicleDataConfigurationInterfaceJavaLangObjectNull = false;
        // VehicleDataViewModel.getVehicleDataConfigurationInterface()
        IVehicleDataConfiguration VehicleDataViewModelGetVehicleDataConfigurationInterface = null;

        // The model is read once into a local when the click happens; with no model set every case
        // does nothing, so clicks before setVehicleDataViewModel are dropped.
        switch(sourceId) {
            case 1: {
                // VehicleDataViewModel != null
                VehicleDataViewModelJavaLangObjectNull = (VehicleDataViewModel) != (null);
                if (VehicleDataViewModelJavaLangObjectNull) {

                    // VehicleDataViewModel.getVehicleDataConfigurationInterface()
                    VehicleDataViewModelGetVehicleDataConfigurationInterface = VehicleDataViewModel.getVehicleDataConfigurationInterface();
                    // VehicleDataViewModel.getVehicleDataConfigurationInterface() != null
                    VehicleDataViewModelGetVehicleDataConfigurationInterfaceJavaLangObjectNull = (VehicleDataViewModelGetVehicleDataConfigurationInterface) != (null);
                    if (VehicleDataViewModelGetVehicleDataConfigurationInterfaceJavaLangObjectNull) {

                        // Auto-search is the one action routed through the model's
                        // IVehicleDataConfiguration rather than the model itself, and it is
                        // skipped when that interface is null.
                        VehicleDataViewModelGetVehicleDataConfigurationInterface.onAutoSearchClicked();
                    }
                }
                break;
            }
            case 2: {
                // VehicleDataViewModel != null
                VehicleDataViewModelJavaLangObjectNull = (VehicleDataViewModel) != (null);
                if (VehicleDataViewModelJavaLangObjectNull) {

                    VehicleDataViewModel.onChooseSystemInfoClicked();
                }
                break;
            }
            case 3: {
                // VehicleDataViewModel != null
                VehicleDataViewModelJavaLangObjectNull = (VehicleDataViewModel) != (null);
                if (VehicleDataViewModelJavaLangObjectNull) {

                    VehicleDataViewModel.onChooseEcuInfoClicked();
                }
                break;
            }
            case 4: {
                // VehicleDataViewModel != null
                VehicleDataViewModelJavaLangObjectNull = (VehicleDataViewModel) != (null);
                if (VehicleDataViewModelJavaLangObjectNull) {

                    VehicleDataViewModel.onCollectEcuDataInfoClicked();
                }
                break;
            }
            case 5: {
                // VehicleDataViewModel != null
                VehicleDataViewModelJavaLangObjectNull = (VehicleDataViewModel) != (null);
                if (VehicleDataViewModelJavaLangObjectNull) {

                    // The OK button, source id 5, maps to onSaveClicked on the model.
                    VehicleDataViewModel.onSaveClicked();
                }
                break;
            }
        }
    }
}

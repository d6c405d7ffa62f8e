/*
 * Keeps a device-configuration screen's views in step with a DeviceConfigurationViewModel in both
 * directions. Setting the view model or a change in any of four observed MutableLiveData<Boolean>
 * values ORs a bit into mDirtyFlags and requests a rebind. executeBindings later takes and clears
 * those bits under the lock, re-reads only the affected values, and pushes text and VISIBLE/GONE
 * states into the views. Text typed into the two edit fields flows back to the view model through
 * the inverse listeners, and save-button taps reach onSaveClicked through
 * _internalCallbackOnClick. The constructor's invalidateAll starts the first pass, which attaches
 * the watchers and the click listener.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

/**
 * Implements the click Listener so that the OnClickListener created with source id 1 forwards taps
 * to _internalCallbackOnClick.
 */
public class FragmentConfigurationDeviceBindingImpl extends FragmentConfigurationDeviceBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has no nested bindings to create.
        sIncludes = null;
        // These views are found by id rather than by binding tag and fill slots 8 to 12; tagged
        // views fill slots 0 to 7, so the 13-slot array covers indices 0 to 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView16, 8);
        sViewsWithIds.put(R.id.textViewIranYekan2, 9);
        sViewsWithIds.put(R.id.textViewIranYekan3, 10);
        sViewsWithIds.put(R.id.constraintLayout19, 11);
        sViewsWithIds.put(R.id.textViewIranYekan4, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Created once in the constructor and attached to the save button only during a full
     * invalidate pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener deviceNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the device name field's text changes: it reads the current text with
        // getTextString and hands it to setDeviceName, so the view model is updated without
        // waiting for a rebind.
        @Override
        public void onChange() {
            // Inverse of viewModel.deviceName
            //         is viewModel.setDeviceName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(deviceName);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel viewModel = mDeviceConfigurationViewModel;



            viewModelJavaLangObjectNull = (viewModel != null);
            // With no view model bound, the typed text is not stored anywhere; the field keeps it
            // but the next 0x30 pass overwrites it.
            if (viewModelJavaLangObjectNull) {




                // No dirty bit is set here because the field already shows this text.
                viewModel.setDeviceName(((java.lang.String) callbackArg_0));
            }
        }
    };
    private androidx.databinding.InverseBindingListener deviceSimcardNumberandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same pattern as the device name listener, routing the SIM card field's text into
        // setDeviceSimCard.
        @Override
        public void onChange() {
            // Inverse of viewModel.deviceSimCard
            //         is viewModel.setDeviceSimCard((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(deviceSimcardNumber);
            // localize variables for thread safety
            // viewModel
            ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel viewModel = mDeviceConfigurationViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel != null);
            if (viewModelJavaLangObjectNull) {




                // The value is the field's text as a String, passed unchanged.
                viewModel.setDeviceSimCard(((java.lang.String) callbackArg_0));
            }
        }
    };

    public FragmentConfigurationDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array; slot 0 is the root and slot 12 is the highest
        // id-mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentConfigurationDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed local fields, matching registration slots 0 to 3 used by
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 4
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[1]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[2]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[4]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ProgressBar) bindings[7]
            , (ir.soldetia.soldetiaMech.view.ButtonYekan) bindings[6]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[9]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[10]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[12]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[3]
            );
        // Clears the binding tags that mapBindings used to find these views, so the views carry no
        // leftover tag.
        this.deviceName.setTag(null);
        this.deviceNameHint.setTag(null);
        this.deviceSimcardNumber.setTag(null);
        this.deviceSimcardNumberHint.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressSaveDeviceConfiguration.setTag(null);
        this.saveDeviceConfiguration.setTag(null);
        this.textViewIranYekan5.setTag(null);
        // Stores this binding on the root view so later bind calls on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback1 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        // Bit 0x20 is set nowhere else, so this first pass is the only one that attaches the text
        // watchers and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with 0x20 alone. Every read group's mask
                // also includes 0x20, so all values are still re-read; for example 0x20 & 0x31 is
                // non-zero, so the SIM hint is evaluated.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is this layout's id for the view model variable. Any other id leaves the binding
        // unchanged and returns false.
        if (12 == variableId) {
            setDeviceConfigurationViewModel((ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDeviceConfigurationViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel DeviceConfigurationViewModel) {
        // The field is stored before the dirty bit is set, so the pass triggered below reads the
        // new view model.
        this.mDeviceConfigurationViewModel = DeviceConfigurationViewModel;
        synchronized(this) {
            // Bit 0x10 appears in every read mask (0x30 to 0x38), so replacing the view model
            // re-reads all values and re-points all four LiveData registrations.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration, and each slot n
        // maps to dirty bit 1 << n; unknown slots are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeDeviceConfigurationViewModelDeviceSimHintVisibility((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeDeviceConfigurationViewModelIsSaveInProgress((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeDeviceConfigurationViewModelDeviceSimCardVisibility((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeDeviceConfigurationViewModelDeviceNameHintVisibility((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDeviceConfigurationViewModelDeviceSimHintVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeviceConfigurationViewModelDeviceSimHintVisibility, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Only then is bit 0x1 set, and
        // returning true asks the framework to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceConfigurationViewModelIsSaveInProgress(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeviceConfigurationViewModelIsSaveInProgress, int fieldId) {
        // A change in isSaveInProgress sets bit 0x2, which drives only the progress bar's
        // visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceConfigurationViewModelDeviceSimCardVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeviceConfigurationViewModelDeviceSimCardVisibility, int fieldId) {
        // Bit 0x4 drives the visibility of both the SIM card field and textViewIranYekan5.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceConfigurationViewModelDeviceNameHintVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeviceConfigurationViewModelDeviceNameHintVisibility, int fieldId) {
        // Bit 0x8 drives only the device name hint's visibility.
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
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDeviceNameGetValue = null;
        java.lang.String viewModelDeviceSimCardGetValue = null;
        ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel viewModel = mDeviceConfigurationViewModel;
        int viewModelDeviceSimHintVisibilityInt8Int0 = 0;
        int viewModelDeviceNameHintVisibilityInt8Int0 = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDeviceSimHintVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsSaveInProgress = null;
        boolean viewModelDeviceSimHintVisibilityGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDeviceSimCardVisibility = null;
        java.lang.Boolean viewModelIsSaveInProgressGetValue = null;
        boolean viewModelIsSaveInProgressGetValue1 = false;
        java.lang.Boolean viewModelDeviceSimCardVisibilityGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDeviceNameHintVisibility = null;
        boolean viewModelDeviceNameHintVisibilityGetValue = false;
        boolean viewModelDeviceSimCardVisibilityGetValue1 = false;
        int viewModelIsSaveInProgressInt8Int01 = 0;
        int viewModelDeviceSimCardVisibilityInt8Int01 = 0;
        java.lang.Boolean viewModelDeviceNameHintVisibilityGetValue1 = null;

        // 0x3f covers bits 0 to 5, every bit that can be set from outside this method; the higher
        // bits are only ORed into the local copy below.
        if ((dirtyFlags & 0x3fL) != 0) {

                // The two strings are plain getters, not observed LiveData, so they are re-read
                // only when the view model is replaced or everything is invalidated. With no view
                // model they stay null.
                if ((dirtyFlags & 0x30L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.deviceName
                        viewModelDeviceNameGetValue = viewModel.getDeviceName();
                        // read viewModel.deviceSimCard
                        viewModelDeviceSimCardGetValue = viewModel.getDeviceSimCard();
                    }
                }
                if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.deviceSimHintVisibility
                        viewModelDeviceSimHintVisibility = viewModel.getDeviceSimHintVisibility();
                    }
                    // Re-points observer slot 0 to the current LiveData, or drops the observation
                    // when it is null, so a new view model's LiveData drives bit 0x1 from then on.
                    updateLiveDataRegistration(0, viewModelDeviceSimHintVisibility);


                    // safeUnbox turns a null Boolean into false, so a missing or unset value
                    // leaves the hint GONE.
                    if (viewModelDeviceSimHintVisibility != null) {
                        // read viewModel.deviceSimHintVisibility.getValue()
                        viewModelDeviceSimHintVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDeviceSimHintVisibility.getValue());
                    }
                    if((dirtyFlags & 0x31L) != 0) {
                        if(viewModelDeviceSimHintVisibilityGetValue) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    // For example, true gives View.VISIBLE, while false or null gives View.GONE.
                    viewModelDeviceSimHintVisibilityInt8Int0 = viewModelDeviceSimHintVisibilityGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSaveInProgress
                        viewModelIsSaveInProgress = viewModel.isSaveInProgress();
                    }
                    // Slot 1 observes isSaveInProgress, so its later changes set bit 0x2 through
                    // onFieldChange.
                    updateLiveDataRegistration(1, viewModelIsSaveInProgress);


                    if (viewModelIsSaveInProgress != null) {
                        // read viewModel.isSaveInProgress.getValue()
                        viewModelIsSaveInProgressGetValue = viewModelIsSaveInProgress.getValue();
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSaveInProgress.getValue())
                        viewModelIsSaveInProgressGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSaveInProgressGetValue);
                    if((dirtyFlags & 0x32L) != 0) {
                        if(viewModelIsSaveInProgressGetValue1) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
                    // The progress bar is shown only while the unboxed value is true.
                    viewModelIsSaveInProgressInt8Int01 = viewModelIsSaveInProgressGetValue1 ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.deviceSimCardVisibility
                        viewModelDeviceSimCardVisibility = viewModel.getDeviceSimCardVisibility();
                    }
                    // Slot 2 observes the SIM card visibility LiveData.
                    updateLiveDataRegistration(2, viewModelDeviceSimCardVisibility);


                    if (viewModelDeviceSimCardVisibility != null) {
                        // read viewModel.deviceSimCardVisibility.getValue()
                        viewModelDeviceSimCardVisibilityGetValue = viewModelDeviceSimCardVisibility.getValue();
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.deviceSimCardVisibility.getValue())
                        viewModelDeviceSimCardVisibilityGetValue1 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDeviceSimCardVisibilityGetValue);
                    if((dirtyFlags & 0x34L) != 0) {
                        if(viewModelDeviceSimCardVisibilityGetValue1) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                    // One computed value drives two views further down.
                    viewModelDeviceSimCardVisibilityInt8Int01 = viewModelDeviceSimCardVisibilityGetValue1 ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.deviceNameHintVisibility
                        viewModelDeviceNameHintVisibility = viewModel.getDeviceNameHintVisibility();
                    }
                    // Slot 3 observes the device name hint visibility LiveData.
                    updateLiveDataRegistration(3, viewModelDeviceNameHintVisibility);


                    if (viewModelDeviceNameHintVisibility != null) {
                        // read viewModel.deviceNameHintVisibility.getValue()
                        viewModelDeviceNameHintVisibilityGetValue1 = viewModelDeviceNameHintVisibility.getValue();
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.deviceNameHintVisibility.getValue())
                        viewModelDeviceNameHintVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDeviceNameHintVisibilityGetValue1);
                    if((dirtyFlags & 0x38L) != 0) {
                        if(viewModelDeviceNameHintVisibilityGetValue) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                    viewModelDeviceNameHintVisibilityInt8Int0 = viewModelDeviceNameHintVisibilityGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
                }
        }
        // Text is pushed only when the view model is replaced or everything is invalidated, not
        // when one of the LiveData values changes.
        if ((dirtyFlags & 0x30L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, viewModelDeviceNameGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceSimcardNumber, viewModelDeviceSimCardGetValue);
        }
        // Only a full invalidate enters this block. The listeners read
        // mDeviceConfigurationViewModel each time they fire, so after a view model swap they reach
        // the new one without being re-attached.
        if ((dirtyFlags & 0x20L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.deviceName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, deviceNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.deviceSimcardNumber, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, deviceSimcardNumberandroidTextAttrChanged);
            // Taps go to mCallback1, which forwards them with source id 1 to
            // _internalCallbackOnClick.
            saveDeviceConfiguration.setOnClickListener(mCallback1);
        }
        // Shows or hides the device name hint from the value computed under mask 0x38.
        if ((dirtyFlags & 0x38L) != 0) {
            // api target 1

            this.deviceNameHint.setVisibility(viewModelDeviceNameHintVisibilityInt8Int0);
        }
        // The SIM card field and textViewIranYekan5 are hidden or shown together.
        if ((dirtyFlags & 0x34L) != 0) {
            // api target 1

            this.deviceSimcardNumber.setVisibility(viewModelDeviceSimCardVisibilityInt8Int01);
            this.textViewIranYekan5.setVisibility(viewModelDeviceSimCardVisibilityInt8Int01);
        }
        // Uses the value computed under mask 0x31.
        if ((dirtyFlags & 0x31L) != 0) {
            // api target 1

            this.deviceSimcardNumberHint.setVisibility(viewModelDeviceSimHintVisibilityInt8Int0);
        }
        // Uses the value computed under mask 0x32.
        if ((dirtyFlags & 0x32L) != 0) {
            // api target 1

            this.progressSaveDeviceConfiguration.setVisibility(viewModelIsSaveInProgressInt8Int01);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel viewModel = mDeviceConfigurationViewModel;
        // viewModel.onSaveClicked()
        boolean viewModelJavaLangObjectNull = false;


        viewModelJavaLangObjectNull = (viewModel != null);
        // A tap with no view model bound does nothing.
        if (viewModelJavaLangObjectNull) {


            viewModel.onSaveClicked();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.deviceSimHintVisibility
        flag 1 (0x2L): viewModel.isSaveInProgress
        flag 2 (0x4L): viewModel.deviceSimCardVisibility
        flag 3 (0x8L): viewModel.deviceNameHintVisibility
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): viewModel.isSaveInProgress.getValue() is false
        flag 7 (0x80L): viewModel.isSaveInProgress.getValue() is true
        flag 8 (0x100L): viewModel.deviceNameHintVisibility.getValue() is false
        flag 9 (0x200L): viewModel.deviceNameHintVisibility.getValue() is true
        flag 10 (0x400L): viewModel.deviceSimHintVisibility.getValue() is false
        flag 11 (0x800L): viewModel.deviceSimHintVisibility.getValue() is true
        flag 12 (0x1000L): viewModel.deviceSimCardVisibility.getValue() is false
        flag 13 (0x2000L): viewModel.deviceSimCardVisibility.getValue() is true
    flag mapping end*/
}

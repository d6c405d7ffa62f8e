/*
 * Binds a device-configuration screen to a DeviceConfigurationViewModel with AndroidX data
 * binding. The binding is two-way for the name and SIM card text fields and one-way for four
 * LiveData<Boolean> values that show or hide views. A long bitmask, changed only while
 * synchronized on the instance, records what needs rebinding: setting the view model adds 0x10,
 * each observed LiveData adds its own low bit through onFieldChange, and invalidateAll sets 0x20.
 * executeBindings takes and clears that mask, reads only the view-model values whose bits are set,
 * re-registers the LiveData observers, then writes text, visibility and listeners to the views.
 * User edits flow back through two inverse listeners into the view model's setters, and the save
 * button's clicks reach onSaveClicked through a single callback object.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

/**
 * Implements the callback Listener so the shared OnClickListener in mCallback25 can forward
 * save-button clicks, tagged with its source id, to _internalCallbackOnClick.
 */
public class FragmentConfigurationDeviceBindingFaImpl extends FragmentConfigurationDeviceBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    /**
     * No included sub-layouts, so mapBindings has no nested bindings to create and
     * hasPendingBindings only needs to check this binding's own mask.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a layout id to its slot in the array that mapBindings fills. Slots 8 to
        // 12 must match the bindings[8] to bindings[12] casts in the private constructor;
        // renumbering one side without the other hands the superclass a view of the wrong type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView16, 8);
        sViewsWithIds.put(R.id.textViewIranYekan2, 9);
        sViewsWithIds.put(R.id.textViewIranYekan3, 10);
        sViewsWithIds.put(R.id.constraintLayout19, 11);
        sViewsWithIds.put(R.id.textViewIranYekan4, 12);
    }
    /**
     * Runs when the user edits deviceName, which happens after executeBindings has installed it as
     * a text watcher. It copies the field's current text into the view model.
     */
    private androidx.databinding.InverseBindingListener deviceNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(deviceName);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel viewModel = mDeviceConfigurationViewModel;


            // With no view model bound, the typed text is stored nowhere. Once a model is set, the
            // 0x10 bit makes executeBindings overwrite the field with the model's getDeviceName().
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setDeviceName(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same path as the name listener, but for deviceSimcardNumber, whose text goes to
     * setDeviceSimCard.
     */
    private androidx.databinding.InverseBindingListener deviceSimcardNumberandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(deviceSimcardNumber);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel viewModel = mDeviceConfigurationViewModel;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setDeviceSimCard(((java.lang.String) callbackArg_0));
            }
        }
    };
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * A single listener with source id 1, given to the save button in executeBindings; its clicks
     * come back to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback25;

    /**
     * The 13 passed to mapBindings is the array size, one more than the highest slot (12) cast
     * below. Slots 0 to 7 hold views that carry binding expressions; slots 8 to 12 come from
     * sViewsWithIds.
     */
    public FragmentConfigurationDeviceBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentConfigurationDeviceBindingFaImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable local slots. LiveData registrations 0 to 3 in
        // executeBindings and the cases in onFieldChange use these same slots. The views follow in
        // the order the superclass constructor expects.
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
        // Tags are reset to null once the bound views have been located, so nothing from the
        // layout is left on them.
        this.deviceName.setTag(null);
        this.deviceNameHint.setTag(null);
        this.deviceSimcardNumber.setTag(null);
        this.deviceSimcardNumberHint.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressSaveDeviceConfiguration.setTag(null);
        this.saveDeviceConfiguration.setTag(null);
        this.textViewIranYekan5.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // listeners
        mCallback25 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings fills every view and installs the
        // watchers and click listener even before a view model is set.
        invalidateAll();
    }

    /**
     * Replaces the mask with 0x20 instead of OR-ing into it. This is enough because 0x20 is part
     * of every section mask in executeBindings (0x30, 0x31, 0x32, 0x34, 0x38), so it forces every
     * read and write. It is also the only bit that installs the text watchers and the click
     * listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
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
        // The field is assigned before the bit is set, so a rebind that sees 0x10 also reads the
        // new model. A null model is allowed: executeBindings then skips every read, sets null
        // text, and hides every driven view, because safeUnbox(null) is false.
        this.mDeviceConfigurationViewModel = DeviceConfigurationViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        // Only field id 0 marks the value dirty. Any other id returns false and causes no rebind.
        // The three handlers below follow the same rule, each with its own bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceConfigurationViewModelIsSaveInProgress(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeviceConfigurationViewModelIsSaveInProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceConfigurationViewModelDeviceSimCardVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeviceConfigurationViewModelDeviceSimCardVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceConfigurationViewModelDeviceNameHintVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DeviceConfigurationViewModelDeviceNameHintVisibility, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String deviceConfigurationViewModelDeviceName = null;
        java.lang.String deviceConfigurationViewModelDeviceSimCard = null;
        int deviceConfigurationViewModelDeviceSimHintVisibilityViewVISIBLEViewGONE = 0;
        boolean deviceConfigurationViewModelDeviceSimHintVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceSimHintVisibilityGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> deviceConfigurationViewModelDeviceSimHintVisibility = null;
        java.lang.Boolean deviceConfigurationViewModelDeviceSimHintVisibilityGetValue = null;
        int deviceConfigurationViewModelIsSaveInProgressViewVISIBLEViewGONE = 0;
        boolean deviceConfigurationViewModelIsSaveInProgressAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelIsSaveInProgressGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> deviceConfigurationViewModelIsSaveInProgress = null;
        java.lang.Boolean deviceConfigurationViewModelIsSaveInProgressGetValue = null;
        ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel deviceConfigurationViewModel = mDeviceConfigurationViewModel;
        int deviceConfigurationViewModelDeviceSimCardVisibilityViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> deviceConfigurationViewModelDeviceSimCardVisibility = null;
        java.lang.Boolean deviceConfigurationViewModelDeviceSimCardVisibilityGetValue = null;
        boolean deviceConfigurationViewModelDeviceSimCardVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceSimCardVisibilityGetValue = false;
        int deviceConfigurationViewModelDeviceNameHintVisibilityViewVISIBLEViewGONE = 0;
        boolean deviceConfigurationViewModelDeviceNameHintVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceNameHintVisibilityGetValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> deviceConfigurationViewModelDeviceNameHintVisibility = null;
        java.lang.Boolean deviceConfigurationViewModelDeviceNameHintVisibilityGetValue = null;

        // 0x3f is the union of input bits 0 to 5. Each section mask below is its own LiveData bit
        // plus 0x10 (model replaced) and 0x20 (invalidate). For example, if only isSaveInProgress
        // emits, dirtyFlags is 0x2: 0x2 & 0x32 is nonzero, so the progress bar is updated, while
        // 0x2 & 0x31 is zero, so the SIM hint is left alone.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Handles slot 0, the SIM hint visibility.
            if (((dirtyFlags & 0x31L) != 0)) {
                    if (deviceConfigurationViewModel != null) {
                        // read deviceConfigurationViewModel.deviceSimHintVisibility
                        deviceConfigurationViewModelDeviceSimHintVisibility = deviceConfigurationViewModel.getDeviceSimHintVisibility();
                    }
                    // Runs even when the LiveData is null. It replaces whatever observer slot 0
                    // held, so a previous view model's LiveData stops triggering rebinds after the
                    // model changes or becomes null.
                    updateLiveDataRegistration(0, deviceConfigurationViewModelDeviceSimHintVisibility);


                    // A null LiveData or a null value leaves the Boolean null. safeUnbox then
                    // yields false, so the hint is set to GONE rather than throwing.
                    if (deviceConfigurationViewModelDeviceSimHintVisibility != null) {
                        // read deviceConfigurationViewModel.deviceSimHintVisibility.getValue()
                        deviceConfigurationViewModelDeviceSimHintVisibilityGetValue = deviceConfigurationViewModelDeviceSimHintVisibility.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModel.deviceSimHintVisibility.getValue())
                    deviceConfigurationViewModelDeviceSimHintVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceSimHintVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModelDeviceSimHintVisibilityGetValue);
                if((dirtyFlags & 0x31L) != 0) {
                    if(deviceConfigurationViewModelDeviceSimHintVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceSimHintVisibilityGetValue) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModel.deviceSimHintVisibility.getValue()) ? View.VISIBLE : View.GONE
                    deviceConfigurationViewModelDeviceSimHintVisibilityViewVISIBLEViewGONE = ((deviceConfigurationViewModelDeviceSimHintVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceSimHintVisibilityGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The name and SIM strings come from plain getters that are not observed. A change to
            // them inside the view model reaches the views only when the model is set again or
            // invalidateAll runs.
            if (((dirtyFlags & 0x30L) != 0)) {
                if (deviceConfigurationViewModel != null) {
                    // read deviceConfigurationViewModel.deviceName
                    deviceConfigurationViewModelDeviceName = deviceConfigurationViewModel.getDeviceName();
                    // read deviceConfigurationViewModel.deviceSimCard
                    deviceConfigurationViewModelDeviceSimCard = deviceConfigurationViewModel.getDeviceSimCard();
                }
            }
            // Handles slot 1, the save-in-progress value that drives the progress bar.
            if (((dirtyFlags & 0x32L) != 0)) {
                    if (deviceConfigurationViewModel != null) {
                        // read deviceConfigurationViewModel.isSaveInProgress
                        deviceConfigurationViewModelIsSaveInProgress = deviceConfigurationViewModel.isSaveInProgress();
                    }
                    // Re-registers slot 1 on each pass, as for slot 0, so only the current model's
                    // isSaveInProgress LiveData is observed.
                    updateLiveDataRegistration(1, deviceConfigurationViewModelIsSaveInProgress);


                    if (deviceConfigurationViewModelIsSaveInProgress != null) {
                        // read deviceConfigurationViewModel.isSaveInProgress.getValue()
                        deviceConfigurationViewModelIsSaveInProgressGetValue = deviceConfigurationViewModelIsSaveInProgress.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModel.isSaveInProgress.getValue())
                    deviceConfigurationViewModelIsSaveInProgressAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelIsSaveInProgressGetValue = androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModelIsSaveInProgressGetValue);
                if((dirtyFlags & 0x32L) != 0) {
                    if(deviceConfigurationViewModelIsSaveInProgressAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelIsSaveInProgressGetValue) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModel.isSaveInProgress.getValue()) ? View.VISIBLE : View.GONE
                    deviceConfigurationViewModelIsSaveInProgressViewVISIBLEViewGONE = ((deviceConfigurationViewModelIsSaveInProgressAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelIsSaveInProgressGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Handles slot 2. This one value later drives two views, the SIM number field and
            // textViewIranYekan5.
            if (((dirtyFlags & 0x34L) != 0)) {
                    if (deviceConfigurationViewModel != null) {
                        // read deviceConfigurationViewModel.deviceSimCardVisibility
                        deviceConfigurationViewModelDeviceSimCardVisibility = deviceConfigurationViewModel.getDeviceSimCardVisibility();
                    }
                    updateLiveDataRegistration(2, deviceConfigurationViewModelDeviceSimCardVisibility);


                    if (deviceConfigurationViewModelDeviceSimCardVisibility != null) {
                        // read deviceConfigurationViewModel.deviceSimCardVisibility.getValue()
                        deviceConfigurationViewModelDeviceSimCardVisibilityGetValue = deviceConfigurationViewModelDeviceSimCardVisibility.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModel.deviceSimCardVisibility.getValue())
                    deviceConfigurationViewModelDeviceSimCardVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceSimCardVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModelDeviceSimCardVisibilityGetValue);
                if((dirtyFlags & 0x34L) != 0) {
                    if(deviceConfigurationViewModelDeviceSimCardVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceSimCardVisibilityGetValue) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModel.deviceSimCardVisibility.getValue()) ? View.VISIBLE : View.GONE
                    deviceConfigurationViewModelDeviceSimCardVisibilityViewVISIBLEViewGONE = ((deviceConfigurationViewModelDeviceSimCardVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceSimCardVisibilityGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Handles slot 3, the visibility of the name hint.
            if (((dirtyFlags & 0x38L) != 0)) {
                    if (deviceConfigurationViewModel != null) {
                        // read deviceConfigurationViewModel.deviceNameHintVisibility
                        deviceConfigurationViewModelDeviceNameHintVisibility = deviceConfigurationViewModel.getDeviceNameHintVisibility();
                    }
                    updateLiveDataRegistration(3, deviceConfigurationViewModelDeviceNameHintVisibility);


                    if (deviceConfigurationViewModelDeviceNameHintVisibility != null) {
                        // read deviceConfigurationViewModel.deviceNameHintVisibility.getValue()
                        deviceConfigurationViewModelDeviceNameHintVisibilityGetValue = deviceConfigurationViewModelDeviceNameHintVisibility.getValue();
                    }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModel.deviceNameHintVisibility.getValue())
                    deviceConfigurationViewModelDeviceNameHintVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceNameHintVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModelDeviceNameHintVisibilityGetValue);
                if((dirtyFlags & 0x38L) != 0) {
                    if(deviceConfigurationViewModelDeviceNameHintVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceNameHintVisibilityGetValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(deviceConfigurationViewModel.deviceNameHintVisibility.getValue()) ? View.VISIBLE : View.GONE
                    deviceConfigurationViewModelDeviceNameHintVisibilityViewVISIBLEViewGONE = ((deviceConfigurationViewModelDeviceNameHintVisibilityAndroidxDatabindingViewDataBindingSafeUnboxDeviceConfigurationViewModelDeviceNameHintVisibilityGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {

            // When the new text differs from what the field shows, setting it fires the inverse
            // listener installed below. That listener pushes the same string back into the view
            // model's setter.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceName, deviceConfigurationViewModelDeviceName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceSimcardNumber, deviceConfigurationViewModelDeviceSimCard);
        }
        // Runs only on 0x20, meaning at construction or after an explicit invalidateAll. Replacing
        // the view model does not reinstall these listeners, and they need no reinstalling because
        // each one reads mDeviceConfigurationViewModel at event time.
        if ((dirtyFlags & 0x20L) != 0) {

            // Only the inverse-binding listener is supplied. The before, on and after callbacks
            // are null, so the watcher reports just the final text through onChange.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.deviceName
            , (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
            , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
            , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
            , deviceNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.deviceSimcardNumber
            , (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null
            , (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null
            , (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null
            , deviceSimcardNumberandroidTextAttrChanged);
            // Save clicks go through mCallback25 to _internalCallbackOnClick.
            this.saveDeviceConfiguration.setOnClickListener(mCallback25);
        }
        // Uses the View.VISIBLE or View.GONE value computed in the slot-3 section. It is only
        // valid when this same mask was set, which is why the test repeats 0x38.
        if ((dirtyFlags & 0x38L) != 0) {

            this.deviceNameHint.setVisibility(deviceConfigurationViewModelDeviceNameHintVisibilityViewVISIBLEViewGONE);
        }
        // The same value from slot 2 hides or shows both the SIM number field and
        // textViewIranYekan5 together.
        if ((dirtyFlags & 0x34L) != 0) {

            this.deviceSimcardNumber.setVisibility(deviceConfigurationViewModelDeviceSimCardVisibilityViewVISIBLEViewGONE);
            this.textViewIranYekan5.setVisibility(deviceConfigurationViewModelDeviceSimCardVisibilityViewVISIBLEViewGONE);
        }
        // Applies the slot-0 result to the SIM hint.
        if ((dirtyFlags & 0x31L) != 0) {

            this.deviceSimcardNumberHint.setVisibility(deviceConfigurationViewModelDeviceSimHintVisibilityViewVISIBLEViewGONE);
        }
        // Applies the slot-1 result to the progress bar, which is VISIBLE only while
        // isSaveInProgress holds true.
        if ((dirtyFlags & 0x32L) != 0) {

            this.progressSaveDeviceConfiguration.setVisibility(deviceConfigurationViewModelIsSaveInProgressViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel viewModel = mDeviceConfigurationViewModel;


        // sourceId is not checked because only one callback, id 1, exists. A click before a view
        // model is bound does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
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
    flag mapping end*/
}

/*
 * Keeps a parameters dialog's views in step with a ParametersDialogViewModel and a Dialog. The
 * dialog title shows the view model's ECU English name, a label shows the value of an Integer
 * LiveData (13 if it is empty), and close and save views forward clicks to the view model. Every
 * change, whether from a setter or from the observed LiveData, just marks a bit in mDirtyFlags and
 * schedules a rebind. executeBindings then swaps the bits out under the lock and updates only the
 * affected views. Click events enter through two generated OnClickListener objects with source ids
 * 1 and 2, and both routes end in _internalCallbackOnClick.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.soldetia.soldetiaMech.R;

/**
 * Acts as the target of the generated click listeners, which report which view was clicked through
 * an integer source id.
 */
public class DialogParametersBindingImpl extends DialogParametersBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Registers the three id-only views at indices 5 to 7 of the binding array; indices 0 to 4
        // hold the root and the views with binding expressions.
        sViewsWithIds.put(R.id.cardView6, 5);
        sViewsWithIds.put(R.id.imageView20, 6);
        sViewsWithIds.put(R.id.dialog_parameters_recyclerview, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    @Nullable
    private final android.view.View.OnClickListener mCallback34;

    /**
     * Eight slots are needed because the largest index cast in the private constructor is 7.
     */
    public DialogParametersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogParametersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared for the choose-limit LiveData. Each bindings[i] cast is tied
        // to the view type at that index, and the argument order must match the
        // DialogParametersBinding constructor.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[5]
            , (ir.soldetia.soldetiaMech.view.ButtonYekan) bindings[4]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[1]
            , (android.widget.ImageView) bindings[6]
            );
        // Removes the mapping tags from the four bound views and the root so those tags are left
        // empty.
        this.commentDialogAddComment.setTag(null);
        this.dialogParametersChooseLimit.setTag(null);
        this.dialogParametersClose.setTag(null);
        this.dialogParametersTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback33 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        // Id 1 is used for the close view and id 2 for the save button. These objects stay the
        // same for the binding's lifetime.
        mCallback34 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        // Sets only the full-refresh bit and schedules the first pass, which also attaches the
        // click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns 0x8 instead of OR-ing it in; every mask tested in executeBindings includes 0x8,
        // so nothing pending is lost.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending work, from construction or a setter until the next
     * executeBindings clears it.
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
     * Id 7 maps to the dialog and id 5 to the view model; an unknown id returns false and changes
     * nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setDialog((android.app.Dialog) variable);
        }
        else if (5 == variableId) {
            setParametersDialogViewModel((ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only bit 0x2 is marked, which no mask in executeBindings tests, so no view is redrawn. The
     * stored dialog is read later by the click handlers.
     */
    @Override
    public void setDialog(@Nullable android.app.Dialog Dialog) {
        this.mDialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Bit 0x4 is covered by masks 0xd and 0xc, so the next pass re-reads the LiveData and the ECU
     * name of the new view model.
     */
    @Override
    public void setParametersDialogViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel ParametersDialogViewModel) {
        this.mParametersDialogViewModel = ParametersDialogViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Local field 0 is the choose-limit LiveData registered in executeBindings; any other id
     * reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeParametersDialogViewModelParameterChooseLimitLiveData((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeParametersDialogViewModelParameterChooseLimitLiveData(androidx.lifecycle.LiveData<java.lang.Integer> ParametersDialogViewModelParameterChooseLimitLiveData, int fieldId) {
        // Field id 0 is the LiveData value itself. Marking 0x1 redraws only the choose-limit text,
        // since 0x1 is outside the title's mask 0xc.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the bits atomically, then tests the copy. Bits 0x10 and 0x20 are added
     * only to the local copy, to pick the formatted or the fallback text for this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.app.Dialog dialog = mDialog;
        ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel parametersDialogViewModel = mParametersDialogViewModel;
        java.lang.Integer parametersDialogViewModelParameterChooseLimitLiveDataValue = null;
        java.lang.String chooseLimitTextWithValue = null;
        java.lang.String parametersDialogViewModelEcuNameEnglish = null;
        boolean parametersDialogViewModelParameterChooseLimitLiveDataValueJavaLangObjectNull = false;
        java.lang.String chooseLimitText = null;
        androidx.lifecycle.LiveData<java.lang.Integer> parametersDialogViewModelParameterChooseLimitLiveData = null;
        ir.soldetia.soldetiaMech.communication.model.EcuResult parametersDialogViewModelEcu = null;

        if ((dirtyFlags & 0xdL) != 0) {
            if (parametersDialogViewModel != null) {
                parametersDialogViewModelParameterChooseLimitLiveData = parametersDialogViewModel.getParameterChooseLimitLiveData();
            }
            // Registers the LiveData as local field 0, so later value changes arrive through
            // onFieldChange. With a null view model a null registration is passed.
            updateLiveDataRegistration(0, parametersDialogViewModelParameterChooseLimitLiveData);
            if (parametersDialogViewModelParameterChooseLimitLiveData != null) {
                parametersDialogViewModelParameterChooseLimitLiveDataValue = parametersDialogViewModelParameterChooseLimitLiveData.getValue();
            }
            // A null value, from a missing view model, a missing LiveData or an empty one, selects
            // bit 0x10 and the fallback text.
            parametersDialogViewModelParameterChooseLimitLiveDataValueJavaLangObjectNull = parametersDialogViewModelParameterChooseLimitLiveDataValue != null;
            if (parametersDialogViewModelParameterChooseLimitLiveDataValueJavaLangObjectNull) {
                dirtyFlags |= 0x20L;
            } else {
                dirtyFlags |= 0x10L;
            }
            // Nested inside the 0xd block but narrowed to 0xc, so a change coming only from the
            // LiveData leaves the title text untouched.
            if ((dirtyFlags & 0xcL) != 0) {
                if (parametersDialogViewModel != null) {
                    parametersDialogViewModelEcu = parametersDialogViewModel.getEcu();
                }
                if (parametersDialogViewModelEcu != null) {
                    parametersDialogViewModelEcuNameEnglish = parametersDialogViewModelEcu.getNameEnglish();
                }
            }
        }
        // Example: a value of 3 sets 0x20, and the label is string_format_double applied to 3 and
        // the ecu_parameters_choose_limit string.
        if ((dirtyFlags & 0x20L) != 0) {
            chooseLimitTextWithValue = String.format(dialogParametersChooseLimit.getResources().getString(R.string.string_format_double),
                    parametersDialogViewModelParameterChooseLimitLiveDataValue, dialogParametersChooseLimit.getResources().getString(R.string.ecu_parameters_choose_limit));
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // a limit of 13 is shown while the live data holds no value
            chooseLimitText = parametersDialogViewModelParameterChooseLimitLiveDataValueJavaLangObjectNull ? chooseLimitTextWithValue
                    : String.format(dialogParametersChooseLimit.getResources().getString(R.string.string_format_double),
                    13, dialogParametersChooseLimit.getResources().getString(R.string.ecu_parameters_choose_limit));
        }
        // Listeners are attached only on a full refresh, such as the first pass after
        // construction.
        if ((dirtyFlags & 0x8L) != 0) {
            this.commentDialogAddComment.setOnClickListener(mCallback34);
            this.dialogParametersClose.setOnClickListener(mCallback33);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.dialogParametersChooseLimit, chooseLimitText);
        }
        // Writes the ECU English name, or null when the view model or ECU is missing.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.dialogParametersTitle, parametersDialogViewModelEcuNameEnglish);
        }
    }
    /**
     * Each branch reads mParametersDialogViewModel and mDialog into locals and returns without
     * effect when the view model is null. The dialog is passed even when it is null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // parametersDialogViewModel != null
                boolean parametersDialogViewModelJavaLangObjectNull = false;
                // parametersDialogViewModel
                ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel parametersDialogViewModel = mParametersDialogViewModel;
                // dialog
                android.app.Dialog dialog = mDialog;

                parametersDialogViewModelJavaLangObjectNull = (parametersDialogViewModel) != (null);
                if (parametersDialogViewModelJavaLangObjectNull) {
                    parametersDialogViewModel.onCloseClicked(dialog);
                }
                break;
            }
            // Source id 2 belongs to the save button and calls onSaveClicked.
            case 2: {
                // localize variables for thread safety
                // parametersDialogViewModel
                ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel parametersDialogViewModel = mParametersDialogViewModel;
                // parametersDialogViewModel != null
                boolean parametersDialogViewModelJavaLangObjectNull = false;
                // dialog
                android.app.Dialog dialog = mDialog;

                parametersDialogViewModelJavaLangObjectNull = (parametersDialogViewModel) != (null);
                if (parametersDialogViewModelJavaLangObjectNull) {
                    parametersDialogViewModel.onSaveClicked(dialog);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): parametersDialogViewModel.parameterChooseLimitLiveData
        flag 1 (0x2L): dialog
        flag 2 (0x4L): parametersDialogViewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): parametersDialogViewModel.parameterChooseLimitLiveData.getValue() == null
        flag 5 (0x20L): parametersDialogViewModel.parameterChooseLimitLiveData.getValue() != null
    flag mapping end
    */
}

/*
 * Binds a parameters dialog layout to a ParametersDialogViewModel and an android Dialog. It fills
 * a title text from the view model's ECU English name and a choose-limit text from an Integer
 * LiveData, and wires a close view and a save button to view-model callbacks. Setters and the
 * LiveData observer only set bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits under the object lock and recomputes only the views whose bits are set.
 * Clicks go from the generated OnClickListener objects, made with source ids 1 and 2, into
 * _internalCallbackOnClick, which reads the current view model and dialog at click time.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.soldetia.soldetiaMech.R;

/**
 * Implements the generated click Listener so that both callbacks created in the constructor can
 * call back into this binding with their source id.
 */
public class DialogParametersBindingFaImpl extends DialogParametersBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression get fixed slots 5, 6 and 7 in the
        // binding array, and the private constructor casts them by those positions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cardView6, 5);
        sViewsWithIds.put(R.id.imageView20, 6);
        sViewsWithIds.put(R.id.dialog_parameters_recyclerview, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;

    /**
     * Maps the inflated view tree into an 8-slot array and hands it to the private constructor;
     * the size must cover the highest index used, which is 7.
     */
    public DialogParametersBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogParametersBindingFaImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable, the choose-limit LiveData, tracked as
        // local field 0. The view arguments follow DialogParametersBinding's parameter order, and
        // each cast must match the view found at that index or construction throws
        // ClassCastException.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[5]
            , (ir.soldetia.soldetiaMech.view.ButtonYekan) bindings[4]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[1]
            , (android.widget.ImageView) bindings[6]
            );
        // Clears the tags that marked the bound views during mapping.
        this.commentDialogAddComment.setTag(null);
        this.dialogParametersChooseLimit.setTag(null);
        this.dialogParametersClose.setTag(null);
        this.dialogParametersTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        // Listeners are built once and kept final; executeBindings attaches them only on a pass
        // with bit 0x8 set.
        mCallback24 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        // Sets the full-refresh bit so the first executeBindings fills every view and attaches
        // both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces all pending bits with 0x8 alone instead of OR-ing. 0x8 falls inside every mask
        // executeBindings tests on the stored bits (0xd, 0xc and 0x8), so one pass redoes
        // everything.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Returns true from any setter call or LiveData change until the next executeBindings zeroes
     * the bits; the read uses the same lock as the writers.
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
     * Routes a variable id to its typed setter: 7 is the dialog and 5 is the view model. Any other
     * id returns false, so the caller knows the layout has no such variable. An object of the
     * wrong type fails the cast with ClassCastException.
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
     * Bit 0x2 is outside every mask executeBindings tests, so a new dialog changes no view. It
     * matters only because the click handlers read mDialog when a click arrives.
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
     * Bit 0x4 lies inside both 0xd and 0xc, so a new view model re-registers the LiveData and
     * recomputes both texts on the next pass.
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
     * Only local field 0, the choose-limit LiveData, is observed. Returning true makes the base
     * class schedule a rebind; any other local id is ignored.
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
        // Field id 0 means the LiveData's value changed. Bit 0x1 then refreshes the choose-limit
        // text but not the title, because 0x1 is outside mask 0xc.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots the bits and zeroes the stored copy under the lock, so changes that arrive during
     * the pass set fresh bits for a later pass. The local copy also gains 0x20 or 0x10, depending
     * on whether the LiveData holds a value; these extra bits never reach mDirtyFlags.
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
        java.lang.Integer parameterChooseLimit = null;
        ir.soldetia.soldetiaMech.communication.model.EcuResult parametersDialogViewModelEcu = null;
        androidx.lifecycle.LiveData<java.lang.Integer> parameterChooseLimitLiveData = null;
        java.lang.String chooseLimitTextWithValue = null;
        java.lang.String parametersDialogViewModelEcuNameEnglish = null;
        boolean parameterChooseLimitNotNull = false;
        java.lang.String chooseLimitText = null;

        if ((dirtyFlags & 0xdL) != 0) {
            if (parametersDialogViewModel != null) {
                parameterChooseLimitLiveData = parametersDialogViewModel.getParameterChooseLimitLiveData();
            }
            // Runs even when the LiveData is null, so the registration for local field 0 always
            // tracks the current view model's LiveData, or none.
            updateLiveDataRegistration(0, parameterChooseLimitLiveData);
            if (parameterChooseLimitLiveData != null) {
                parameterChooseLimit = parameterChooseLimitLiveData.getValue();
            }
            parameterChooseLimitNotNull = parameterChooseLimit != null;
            if (parameterChooseLimitNotNull) {
                dirtyFlags |= 0x20L;
            } else {
                dirtyFlags |= 0x10L;
            }
            // The title depends only on a view-model change (0x4) or a full refresh (0x8), so a
            // LiveData-only change skips this lookup. A null view model or ECU leaves the title
            // text null.
            if ((dirtyFlags & 0xcL) != 0) {
                if (parametersDialogViewModel != null) {
                    parametersDialogViewModelEcu = parametersDialogViewModel.getEcu();
                }
                if (parametersDialogViewModelEcu != null) {
                    parametersDialogViewModelEcuNameEnglish = parametersDialogViewModelEcu.getNameEnglish();
                }
            }
        }
        // Example: with a LiveData value of 5, bit 0x20 is set and the text is the
        // string_format_double resource filled with 5 and the ecu_parameters_choose_limit label.
        if ((dirtyFlags & 0x20L) != 0) {
            chooseLimitTextWithValue = String.format(dialogParametersChooseLimit.getResources().getString(R.string.string_format_double),
                    parameterChooseLimit, dialogParametersChooseLimit.getResources().getString(R.string.ecu_parameters_choose_limit));
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // a limit of 13 is shown while the live data holds no value
            chooseLimitText = parameterChooseLimitNotNull ? chooseLimitTextWithValue
                    : String.format(dialogParametersChooseLimit.getResources().getString(R.string.string_format_double),
                    13, dialogParametersChooseLimit.getResources().getString(R.string.ecu_parameters_choose_limit));
        }
        // Runs only on a full refresh. The close view gets callback id 1 and the save button gets
        // id 2, the ids _internalCallbackOnClick switches on.
        if ((dirtyFlags & 0x8L) != 0) {
            this.commentDialogAddComment.setOnClickListener(mCallback24);
            this.dialogParametersClose.setOnClickListener(mCallback23);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.dialogParametersChooseLimit, chooseLimitText);
        }
        // A missing view model or ECU passes null here as the title.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.dialogParametersTitle, parametersDialogViewModelEcuNameEnglish);
        }
    }
    /**
     * The generated listeners call this with the id each was built with. Each branch copies the
     * fields into locals, does nothing when no view model is set, and still passes a null dialog
     * on.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // parametersDialogViewModel
                ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel parametersDialogViewModel = mParametersDialogViewModel;
                // dialog
                android.app.Dialog dialog = mDialog;
                // parametersDialogViewModel != null
                boolean parametersDialogViewModelJavaLangObjectNull = false;

                parametersDialogViewModelJavaLangObjectNull = (parametersDialogViewModel) != (null);
                if (parametersDialogViewModelJavaLangObjectNull) {
                    parametersDialogViewModel.onCloseClicked(dialog);
                }
                break;
            }
            // Source id 2 comes from the save button and calls onSaveClicked.
            case 2: {
                // localize variables for thread safety
                // parametersDialogViewModel != null
                boolean parametersDialogViewModelJavaLangObjectNull = false;
                // parametersDialogViewModel
                ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel parametersDialogViewModel = mParametersDialogViewModel;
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

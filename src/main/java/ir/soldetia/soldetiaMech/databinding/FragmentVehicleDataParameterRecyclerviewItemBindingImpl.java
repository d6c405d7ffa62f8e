/*
 * Binds one row of the parameter list: it shows the English name of the row's ECU parameter, ticks
 * the check box from its selected state, and passes a click on the box to the dialog as that
 * parameter's id. Each setter marks a dirty bit and asks for a rebind. executeBindings takes and
 * clears the bits under the lock, then updates only the views those bits touch. Bit 0x4 is set
 * only by invalidateAll and means "bind everything".
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds one parameter row: the English parameter name and a check box whose clicks report the
 * parameter id.
 */
public class FragmentVehicleDataParameterRecyclerviewItemBindingImpl extends FragmentVehicleDataParameterRecyclerviewItemBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are bound by id alone, so mapBindings finds all 3 slots by tag: root 0, title
        // 1, checkBox 2.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback19;

    public FragmentVehicleDataParameterRecyclerviewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array from mapBindings is indexed by view tag, so the private constructor reads the
        // root at 0, the title at 1 and the check box at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentVehicleDataParameterRecyclerviewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This layout has no second check box, so that field stays null here and only checkBox is
        // bound.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[2]
            , null
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[1]
            );
        // The tags were needed only to find the views during mapping. setRootTag then records this
        // binding on the root view so it can be looked up from that view.
        this.checkBox.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.parameterTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        // This first full invalidation makes the first pass fill in the text, set the check state
        // and attach the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: the full bit already covers every update, since
                // executeBindings tests it inside the 0x5 mask.
                mDirtyFlags = 0x4L;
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
        // Any other id returns false, which tells the caller that this layout has no such
        // variable.
        if (19 == variableId) {
            setParameterData((ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult) variable);
        }
        else if (21 == variableId) {
            setParametersListDialog((ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IParametersListDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setParameterData(@Nullable ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult ParameterData) {
        this.mParameterData = ParameterData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setParametersListDialog(@Nullable ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IParametersListDialog ParametersListDialog) {
        this.mParametersListDialog = ParametersListDialog;
        synchronized(this) {
            // Bit 0x2 is in neither mask of executeBindings, so changing only the dialog updates
            // no view. The dialog is read only when a click happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the bits inside the lock means a setter that runs during this pass sets its
            // bit again and gets another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult parameterData = mParameterData;
        ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IParametersListDialog parametersListDialog = mParametersListDialog;

        boolean parameterDataIsSelectedGetValue = false;
        java.lang.String ecuParameterNameEnglish = null;

        // Example: after setParameterData the bits are 0x1. Since 0x1 & 0x5 is not 0, the text and
        // check state are refreshed, and since 0x1 & 0x4 is 0, the listener is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {

                // With no parameter data the box is unticked and the title is set to null. A
                // parameter with no ecuParameter still sets the check state.
                if (parameterData != null) {
                    // read parameterData.isSelected()
                    parameterDataIsSelectedGetValue = parameterData.isSelected();
                    // read parameterData.ecuParameter
                    ir.soldetia.soldetiaMech.communication.model.EcuParameterResult ecuParameter = parameterData.getEcuParameter();

                    if (ecuParameter != null) {
                        // read parameterData.ecuParameter.nameEnglish
                        ecuParameterNameEnglish = ecuParameter.getNameEnglish();
                    }
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, parameterDataIsSelectedGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.parameterTitle, ecuParameterNameEnglish);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on a full invalidation because it never changes. It
            // reads the current fields itself on each click.
            this.checkBox.setOnClickListener(mCallback19);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult parameterData = mParameterData;
        // Both fields are read at click time, so the most recently set dialog and data are used.
        ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IParametersListDialog parametersListDialog = mParametersListDialog;
        // parametersListDialog != null
        boolean parametersListDialogJavaLangObjectNull = false;
        // parameterData != null
        boolean parameterDataJavaLangObjectNull = false;



        parametersListDialogJavaLangObjectNull = (parametersListDialog) != (null);
        if (parametersListDialogJavaLangObjectNull) {

            parameterDataJavaLangObjectNull = (parameterData) != (null);
            if (parameterDataJavaLangObjectNull) {


                // parametersListDialog.onParameterClicked(parameterData.ecuParameter.id)
                ir.soldetia.soldetiaMech.communication.model.EcuParameterResult ecuParameter = parameterData.getEcuParameter();
                // When the dialog, the data or its ecuParameter is null, the click is dropped
                // without any notice.
                if (ecuParameter != null) {
                    parametersListDialog.onParameterClicked(ecuParameter.getId());
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): parameterData
        flag 1 (0x2L): parametersListDialog
        flag 2 (0x4L): null
    flag mapping end*/
}

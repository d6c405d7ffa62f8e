/*
 * Implements the parent-configuration binding with no observed values. Its bindings array has two
 * slots: the root ConstraintLayout at 0 and the ViewPager2 at 1, found by id. executeBindings only
 * clears the dirty flags. The view model can be set through setVariable with id 18 or through the
 * setter, which just stores it.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

public class FragmentConfigurationParentBindingImpl extends FragmentConfigurationParentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The ViewPager2 is found by id and goes into slot 1, which is why mapBindings is asked
        // for 2 slots.
        sViewsWithIds.put(R.id.parent_configuration_viewpager, 1);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentConfigurationParentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentConfigurationParentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields, so no LiveData is ever registered.
        super(bindingComponent, root, 0
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 and requests a rebind; the resulting pass clears the bit without touching
        // any view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 18 is this layout's id for the view model variable; other ids return false.
        if (18 == variableId) {
            setParentConfigurationViewModel((ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setParentConfigurationViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel ParentConfigurationViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.mParentConfigurationViewModel = ParentConfigurationViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so this returns false for every input.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears pending flags so hasPendingBindings reports false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

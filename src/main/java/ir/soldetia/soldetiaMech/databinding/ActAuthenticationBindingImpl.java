/*
 * Binds an authentication layout that declares a single view-model variable and no binding
 * expressions. Its constructor maps the tree into 16 slots, gives slots 1 to 15 to the superclass
 * in its parameter order, and keeps slot 0 as the root ScrollView. It then tags the root and
 * queues a first bind. Later calls only store the view model or clear dirty flags, and
 * executeBindings applies nothing to any view.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.viewmodel.AuthenticationViewModel;

public class ActAuthenticationBindingImpl extends ActAuthenticationBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here are imgPhone 9, imgCountryFlag 10, edtCountryCode 11 and
        // edtMobileNumber 12. Each cast in the private constructor must read the index this table
        // assigns.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.authenticationRootView, 1);
        sViewsWithIds.put(R.id.prgWait, 2);
        sViewsWithIds.put(R.id.imgLogo, 3);
        sViewsWithIds.put(R.id.lytMain, 4);
        sViewsWithIds.put(R.id.txtHelpRegister, 5);
        sViewsWithIds.put(R.id.lytMobileNumber, 6);
        sViewsWithIds.put(R.id.txtMobileNumber, 7);
        sViewsWithIds.put(R.id.lytPhoneNumber, 8);
        sViewsWithIds.put(R.id.imgPhone, 9);
        sViewsWithIds.put(R.id.imgCountryFlag, 10);
        sViewsWithIds.put(R.id.edtCountryCode, 11);
        sViewsWithIds.put(R.id.edtMobileNumber, 12);
        sViewsWithIds.put(R.id.lytEnter, 13);
        sViewsWithIds.put(R.id.btnEnter, 14);
        sViewsWithIds.put(R.id.prgLogin, 15);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActAuthenticationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 16 entries, covering slots 0 through 15. The root fills slot 0 without an
        // id entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActAuthenticationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional in superclass order. For example, edtCountryCode is the third
        // argument and reads bindings[11], and imgCountryFlag is the fifth and reads bindings[10].
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[14]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[11]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.ProgressBar) bindings[2]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[5]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[7]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Drops the root's binding tag once it has been mapped; setRootTag then attaches this
        // binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // When called from the constructor, this replaces the field's all-ones start value
                // with 0x2. That keeps hasPendingBindings true until the next executeBindings.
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
        // Accepts only id 11; other ids return false. A value for 11 that is not an
        // AuthenticationViewModel fails the cast.
        if (11 == variableId) {
            setAuthenticationViewModel((AuthenticationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAuthenticationViewModel(@Nullable AuthenticationViewModel AuthenticationViewModel) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.mAuthenticationViewModel = AuthenticationViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock is all this pass does, which turns
        // hasPendingBindings false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds an authentication layout that declares one view-model variable and no binding expressions.
 * The constructor maps 16 slots, passes slots 1 through 15 to the superclass as typed views, and
 * keeps slot 0 as the root ScrollView. It then tags the root and invalidates. setVariable and
 * setAuthenticationViewModel store the view model, and executeBindings only clears the dirty
 * flags, so no view is written after construction.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.viewmodel.AuthenticationViewModel;

public class ActAuthenticationBindingFaImpl extends ActAuthenticationBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The numbers fix each view's slot: here imgCountryFlag is 9, edtCountryCode 10,
        // edtMobileNumber 11 and imgPhone 12. The constructor's casts read these same indices.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.authenticationRootView, 1);
        sViewsWithIds.put(R.id.prgWait, 2);
        sViewsWithIds.put(R.id.imgLogo, 3);
        sViewsWithIds.put(R.id.lytMain, 4);
        sViewsWithIds.put(R.id.txtHelpRegister, 5);
        sViewsWithIds.put(R.id.lytMobileNumber, 6);
        sViewsWithIds.put(R.id.txtMobileNumber, 7);
        sViewsWithIds.put(R.id.lytPhoneNumber, 8);
        sViewsWithIds.put(R.id.imgCountryFlag, 9);
        sViewsWithIds.put(R.id.edtCountryCode, 10);
        sViewsWithIds.put(R.id.edtMobileNumber, 11);
        sViewsWithIds.put(R.id.imgPhone, 12);
        sViewsWithIds.put(R.id.lytEnter, 13);
        sViewsWithIds.put(R.id.btnEnter, 14);
        sViewsWithIds.put(R.id.prgLogin, 15);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActAuthenticationBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array length, covering slots 0 through 15. Slot 0 is the root, filled without
        // an id entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActAuthenticationBindingFaImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example,
        // edtCountryCode is the third argument and reads bindings[10] because the table assigns it
        // 10.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[14]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[10]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[12]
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
        // Clears the root's binding tag after mapping, before setRootTag records this binding on
        // the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value when called from the constructor.
                // hasPendingBindings then stays true until executeBindings clears the flags.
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
        // Only id 11 is handled; any other id returns false. A value for 11 that is not an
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
        // Stores the reference without setting a dirty bit or requesting a rebind.
        this.mAuthenticationViewModel = AuthenticationViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Second concrete ActOtpVerifyBinding with the same slot table, constructor wiring and flag
 * handling as ActOtpVerifyBindingFaImpl: mapBindings fills a 17-entry array from the inflated
 * act_otp_verify tree, and the entries go to the base constructor in its parameter order.
 * mDirtyFlags, read and written only inside synchronized(this), tracks whether executeBindings
 * still has to run. setVariable accepts the view model under ID 10 and stores it in the inherited
 * mOtpVerifyViewModel.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.EditTextOtpEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.OtpVerifyViewModel;

public class ActOtpVerifyBindingImpl extends ActOtpVerifyBinding {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Resource ID to slot: slot 0 stays for the root RelativeLayout and the sixteen other
        // views get 1 to 16; for example R.id.lytPhoneNumber maps to 8 and is passed on as
        // lytPhoneNumber.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131296376, 1);
        sViewsWithIds.put(2131297024, 2);
        sViewsWithIds.put(2131296718, 3);
        sViewsWithIds.put(2131296846, 4);
        sViewsWithIds.put(R.id.txtHelpRegister, 5);
        sViewsWithIds.put(R.id.lytMobileNumber, 6);
        sViewsWithIds.put(R.id.txtSendingOTPCode, 7);
        sViewsWithIds.put(R.id.lytPhoneNumber, 8);
        sViewsWithIds.put(2131296598, 9);
        sViewsWithIds.put(2131296852, 10);
        sViewsWithIds.put(2131297323, 11);
        sViewsWithIds.put(2131297320, 12);
        sViewsWithIds.put(2131296838, 13);
        sViewsWithIds.put(R.id.btnEnter, 14);
        sViewsWithIds.put(2131297023, 15);
        sViewsWithIds.put(2131297305, 16);
    }

    /**
     * Root of the tree, taken from slot 0 and not exposed as a public field.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    public ActOtpVerifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 17 must exceed every value in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17,
                sIncludes, sViewsWithIds));
    }

    private ActOtpVerifyBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Argument order follows the base constructor's parameters; for example bindings[9] is the
        // EditTextOtpEx given as edtInputOtp, and bindings[13] becomes lytEnterOtp. A local field
        // count of 0 means no fields are observed.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextViewEx) bindings[14],
                (EditTextOtpEx) bindings[9], (ImageView) bindings[3],
                (RelativeLayout) bindings[13], (RelativeLayout) bindings[4],
                (RelativeLayout) bindings[6], (LinearLayout) bindings[8],
                (LinearLayout) bindings[10], (ProgressBar) bindings[15],
                (ProgressBar) bindings[2], (TextViewEx) bindings[16],
                (TextViewEx) bindings[5], (TextViewEx) bindings[12], (TextViewEx) bindings[11],
                (TextViewEx) bindings[7]);
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The tag is removed before setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value means work is pending; 2 is the single bit used.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Example: setVariable(10, model) routes to setOtpVerifyViewModel and returns true;
        // setVariable(5, model) stores nothing and returns false.
        if (10 == variableId) {
            this.setOtpVerifyViewModel((OtpVerifyViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setOtpVerifyViewModel(@Nullable OtpVerifyViewModel OtpVerifyViewModel) {
        this.mOtpVerifyViewModel = OtpVerifyViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with no observed fields there is nothing whose change needs a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // The copy and reset share one lock with invalidateAll and hasPendingBindings, so
            // after this block hasPendingBindings returns false until the next invalidation.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

    }

}

/*
 * Concrete ActOtpVerifyBinding that ties the act_otp_verify views to fixed slots: mapBindings
 * walks the inflated tree once and fills a 17-element array, and the private constructor passes
 * those entries to the base constructor in its parameter order. mDirtyFlags, guarded by
 * synchronized(this), records pending work: invalidateAll sets it and asks for a rebind,
 * hasPendingBindings reads it, and executeBindings takes and clears it. The view model arrives
 * through setVariable with ID 10 or through setOtpVerifyViewModel and is kept in the inherited
 * field.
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

public class ActOtpVerifyBindingFaImpl extends ActOtpVerifyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps a view resource ID to its slot in the bindings array; slot 0 is left for the root
        // view, so these views take 1 to 16. For example R.id.btnEnter lands in slot 14, which is
        // later cast to TextViewEx and passed as btnEnter.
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

    @NonNull
    private final RelativeLayout mboundView0;
    private long mDirtyFlags;

    public ActOtpVerifyBindingFaImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 17 is the array size, one more than the largest slot in sViewsWithIds; a smaller size
        // would leave slot 16 outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17,
                sIncludes, sViewsWithIds));
    }

    private ActOtpVerifyBindingFaImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The slot-to-parameter order must match the base constructor: bindings[2] becomes prgWait
        // and bindings[15] becomes prgOtp, not the reverse. Each cast throws ClassCastException if
        // the view at that ID has another type.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextViewEx) bindings[14],
                (EditTextOtpEx) bindings[9], (ImageView) bindings[3],
                (RelativeLayout) bindings[13], (RelativeLayout) bindings[4],
                (RelativeLayout) bindings[6], (LinearLayout) bindings[8],
                (LinearLayout) bindings[10], (ProgressBar) bindings[15],
                (ProgressBar) bindings[2], (TextViewEx) bindings[16],
                (TextViewEx) bindings[5], (TextViewEx) bindings[12],
                (TextViewEx) bindings[11], (TextViewEx) bindings[7]
        );
        // All bits are set while construction runs; invalidateAll below replaces them with 2.
        this.mDirtyFlags = -1L;
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's tag, then setRootTag records this binding on the root so a later
        // lookup from that view finds it.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only flag this class sets; hasPendingBindings reports true until
            // executeBindings clears it.
            this.mDirtyFlags = 2L;
        }

        // Called after the lock is released; requestRebind schedules executeBindings rather than
        // running it here.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 10 is the ID this binding accepts for the view model: setVariable(10, vm) stores vm and
        // returns true, while any other ID stores nothing and returns false. A value that is not
        // an OtpVerifyViewModel passed with ID 10 throws ClassCastException.
        if (10 == variableId) {
            this.setOtpVerifyViewModel((OtpVerifyViewModel) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setOtpVerifyViewModel(@Nullable OtpVerifyViewModel OtpVerifyViewModel) {
        // Stores the reference only; it changes no flag and asks for no rebind.
        this.mOtpVerifyViewModel = OtpVerifyViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so no change can require a
        // rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // The flags are read and cleared inside the lock, so an invalidateAll arriving
            // afterwards marks new pending work instead of being lost.
            this.mDirtyFlags = 0L;
        }
    }

}

/*
 * Concrete ActRegisterBinding for act_register: mapBindings walks the inflated tree once into a
 * 19-element array, with slot 0 holding the root ScrollView and slots 1 to 18 the views listed in
 * sViewsWithIds, and the private constructor passes those entries to the base constructor in its
 * parameter order. mDirtyFlags, accessed under synchronized(this), records whether a rebind is
 * pending: invalidateAll sets it to 1 and schedules one, and executeBindings clears it. No
 * observable fields are tracked, so onFieldChange never asks for a rebind.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;

public class ActRegisterBindingFaImpl extends ActRegisterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // View resource ID to slot; for example R.id.lyt_name goes to 6 and R.id.lyt_lastName to
        // 9, and these are later given as lytName and lytLastName.
        sViewsWithIds.put(2131297024, 1);
        sViewsWithIds.put(2131296846, 2);
        sViewsWithIds.put(R.id.txtHelpRegister, 3);
        sViewsWithIds.put(R.id.lytMobileNumber, 4);
        sViewsWithIds.put(2131297319, 5);
        sViewsWithIds.put(R.id.lyt_name, 6);
        sViewsWithIds.put(2131296614, 7);
        sViewsWithIds.put(R.id.imgPhone, 8);
        sViewsWithIds.put(R.id.lyt_lastName, 9);
        sViewsWithIds.put(2131296613, 10);
        sViewsWithIds.put(R.id.lyt_password, 11);
        sViewsWithIds.put(2131296715, 12);
        sViewsWithIds.put(2131296602, 13);
        sViewsWithIds.put(R.id.img_lock, 14);
        sViewsWithIds.put(R.id.password_hint, 15);
        sViewsWithIds.put(2131296836, 16);
        sViewsWithIds.put(R.id.btnEnter, 17);
        sViewsWithIds.put(2131297022, 18);
    }

    @NonNull
    private final ScrollView mboundView0;
    private long mDirtyFlags;

    public ActRegisterBindingFaImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots cover index 0 plus the largest value, 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19,
                sIncludes, sViewsWithIds));
    }

    private ActRegisterBindingFaImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is fixed by the base constructor: bindings[17] is btnEnter, bindings[10] is
        // edtLastName and bindings[7] is edtName. A cast throws ClassCastException when the
        // layout's view at that slot has a different type.
        super(bindingComponent, root, 0, (TextViewEx) bindings[17], (EditTextEx)
                        bindings[10], (EditTextEx) bindings[7], (EditTextEx) bindings[13],
                (ImageView) bindings[12], (ImageView) bindings[14],
                (ImageView) bindings[8], (RelativeLayout) bindings[16],
                (LinearLayout) bindings[9], (RelativeLayout) bindings[2],
                (RelativeLayout) bindings[4], (LinearLayout) bindings[6],
                (LinearLayout) bindings[11], (TextViewEx) bindings[15], (ProgressBar) bindings[18],
                (ProgressBar) bindings[1], (TextViewEx) bindings[3],
                (TextViewEx) bindings[5]);
        this.mDirtyFlags = -1L;
        // The root here is a ScrollView, unlike the RelativeLayout root of the OTP bindings.
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag; hasPendingBindings stays true until executeBindings runs.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so this returns false.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Reading and clearing under the same lock as invalidateAll keeps a later invalidation
            // from being wiped out.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;

        }
    }

}

/*
 * Binds the password screen layout to ActAuthPasswordBinding using the same lifecycle as the Fa
 * variant, with a different slot order for two views. mapBindings fills a 17-slot array from
 * sViewsWithIds, and the constructor casts each slot into the base constructor, keeps the root
 * ScrollView and calls invalidateAll. invalidateAll, hasPendingBindings and executeBindings share
 * mDirtyFlags under a lock on this: the first sets it, the second tests it and the third takes and
 * clears it.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.ActivityPasswordViewModel;

public class ActAuthPasswordBindingImpl extends ActAuthPasswordBinding {

    /**
     * Null because there are no included bound layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its array slot, with slot 0 reserved for the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297008, 1);
        sViewsWithIds.put(2131296376, 2);
        sViewsWithIds.put(2131297024, 3);
        sViewsWithIds.put(2131296718, 4);
        sViewsWithIds.put(2131296846, 5);
        sViewsWithIds.put(R.id.txtHelpRegister, 6);
        sViewsWithIds.put(R.id.lytMobileNumber, 7);
        sViewsWithIds.put(2131297382, 8);
        sViewsWithIds.put(R.id.lyt_password, 9);
        // Here R.id.img_lock is slot 10 and the other ImageView id is slot 12, the reverse of the
        // Fa variant, so the constructor reads imgEye from bindings[12] and imgLock from
        // bindings[10].
        sViewsWithIds.put(R.id.img_lock, 10);
        sViewsWithIds.put(2131296616, 11);
        sViewsWithIds.put(2131296732, 12);
        sViewsWithIds.put(R.id.txt_password_length, 13);
        sViewsWithIds.put(2131296845, 14);
        sViewsWithIds.put(R.id.btnEnter, 15);
        sViewsWithIds.put(2131297006, 16);
    }

    /**
     * All bits set at first, so the binding reports pending work until the first executeBindings.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ScrollView rootScrollView;

    public ActAuthPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root at index 0 and indexes 1 through 16 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ActAuthPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot for each argument must follow both sViewsWithIds and the base constructor's
        // parameter order, or a view of the same type lands in the wrong field.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextViewEx) bindings[15]
                , (EditTextEx) bindings[11]
                , (ImageView) bindings[12]
                , (ImageView) bindings[10]
                , (ImageView) bindings[4]
                , (RelativeLayout) bindings[14]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[7]
                , (LinearLayout) bindings[9]
                , (ProgressBar) bindings[16]
                , (RelativeLayout) bindings[1]
                , (ProgressBar) bindings[3]
                , (TextViewEx) bindings[6]
                , (TextView) bindings[13]
                , (TextViewEx) bindings[8]
        );
        this.rootScrollView = (ScrollView) bindings[0];
        // Clears the root's own tag before setRootTag ties the root to this binding.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Called only after every field is assigned, so the scheduled rebind never sees a partly
        // built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier value with 0x2, the one bit this class uses.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 3 is the only id this binding takes; other ids leave it unchanged and return false.
        if (3 == variableId) {
            setPasswordViewModel((ActivityPasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPasswordViewModel(@Nullable ActivityPasswordViewModel passwordViewModel) {
        // Only stores the reference and requests no rebind.
        this.mPasswordViewModel = passwordViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock, so a flag raised later is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable fields are tracked.
        return false;
    }
}

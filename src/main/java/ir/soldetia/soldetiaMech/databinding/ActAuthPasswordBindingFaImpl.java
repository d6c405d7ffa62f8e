/*
 * Binds the password screen layout to ActAuthPasswordBinding and tracks pending rebinds with one
 * dirty-flag word. The constructor resolves the views into an array through mapBindings and
 * sViewsWithIds, passes the array slots to the base constructor, then calls invalidateAll, which
 * sets a flag and requests a rebind. executeBindings later takes and clears that word under the
 * same lock that invalidateAll and hasPendingBindings use. The view model is stored, but
 * executeBindings reads no view from it.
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

public class ActAuthPasswordBindingFaImpl extends ActAuthPasswordBinding {

    /**
     * Null because the layout has no included bound layouts; it is passed straight to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array. Slot 0 is never listed and holds the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each slot here must match the index the constructor casts; for example R.id.img_lock
        // goes to slot 12, which is why imgLock receives bindings[12].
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
        sViewsWithIds.put(2131296732, 10);
        sViewsWithIds.put(2131296616, 11);
        sViewsWithIds.put(R.id.img_lock, 12);
        sViewsWithIds.put(R.id.txt_password_length, 13);
        sViewsWithIds.put(2131296845, 14);
        sViewsWithIds.put(R.id.btnEnter, 15);
        sViewsWithIds.put(2131297006, 16);
    }

    @NonNull
    private final ScrollView rootScrollView;
    /**
     * Starts with all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public ActAuthPasswordBindingFaImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array length: the root in slot 0 plus slots 1 through 16 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ActAuthPasswordBindingFaImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextViewEx) bindings[15]
                , (EditTextEx) bindings[11]
                , (ImageView) bindings[10]
                , (ImageView) bindings[12]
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
        // The base class has no field for the root ScrollView, so it is kept here from slot 0.
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        // Records this binding on the root view after its own tag has been cleared.
        setRootTag(root);
        // Runs last so that the first rebind sees every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only bit this class sets; any non-zero value makes hasPendingBindings
            // return true until executeBindings clears it.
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
        // Only id 3 is accepted. Other ids return false so the caller knows the value was not
        // taken, and an object of the wrong type under id 3 throws ClassCastException at the cast.
        if (3 == variableId) {
            setPasswordViewModel((ActivityPasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPasswordViewModel(@Nullable ActivityPasswordViewModel passwordViewModel) {
        // Stores the reference only; no flag is set and no rebind is requested.
        this.mPasswordViewModel = passwordViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so a change is never
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps any flag set by another thread after this
        // point for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}

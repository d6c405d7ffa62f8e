/*
 * Binds one inflated layout to a single nullable Boolean and switches one view's background
 * between two drawables based on it. The constructor maps the view tree into a 13-slot array,
 * hands the slots to the superclass and invalidates, so a first bind is queued. invalidateAll and
 * setIsPasswordDefined write bits into mDirtyFlags under the instance lock and request a rebind.
 * executeBindings later copies and clears those bits under the same lock, and applies the
 * background only when bits in 0x3 are set.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

public class ActAuthSelectLoginBindingImpl extends ActAuthSelectLoginBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 and 1 are not listed here, so mapBindings fills slot 0 with the root and slot 1
        // from the layout's binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.prgWait, 2);
        sViewsWithIds.put(R.id.imgLogo, 3);
        sViewsWithIds.put(R.id.lytMain, 4);
        sViewsWithIds.put(R.id.txtHelpRegister, 5);
        sViewsWithIds.put(R.id.lytMobileNumber, 6);
        sViewsWithIds.put(R.id.txtMobileNumber, 7);
        sViewsWithIds.put(R.id.btnEnter, 8);
        sViewsWithIds.put(R.id.prgLogin, 9);
        sViewsWithIds.put(2131296838, 10);
        sViewsWithIds.put(R.id.btn_otp_enter, 11);
        sViewsWithIds.put(2131296988, 12);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActAuthSelectLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array length, covering slots 0 through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActAuthSelectLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional against the superclass constructor, so each index here must
        // match the slot that sViewsWithIds gives that view. Several arguments share a type, so a
        // mismatch would still compile and would bind the wrong view.
        super(bindingComponent, root, 0
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[8]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.ProgressBar) bindings[2]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[5]
            , (ir.soldetia.soldetiaMech.view.TextViewEx) bindings[7]
            );
        // Clears the binding tags of the two tag-mapped views once they have been captured.
        this.lytEnterPassword.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses plain assignment rather than OR, because 0x2 alone passes the 0x3 mask in
                // executeBindings. When called from the constructor, it also replaces the field's
                // all-ones initial value.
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
        // Only id 25 is handled, which is the same id that setIsPasswordDefined notifies. Other
        // ids return false and change nothing, and a non-Boolean value for 25 fails the cast.
        if (25 == variableId) {
            setIsPasswordDefined((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsPasswordDefined(@Nullable Boolean IsPasswordDefined) {
        // The value is stored before bit 0x1 is set, so the pass that sees the bit reads the new
        // value. null is accepted and unboxes to false.
        this.mIsPasswordDefined = IsPasswordDefined;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot-and-clear under the lock: a setter that runs after this point sets fresh bits
        // and requests another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isPasswordDefined = mIsPasswordDefined;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsPasswordDefined = false;
        android.graphics.drawable.Drawable lytEnterPasswordAndroidDrawableBgButtonDisabledLytEnterPasswordAndroidDrawableBgBtnSelectorWhite = null;

        // Example: after setIsPasswordDefined(true) the flags are 0x1, 0x1 & 0x3 is nonzero,
        // safeUnbox gives true, and bg_btn_selector_white is chosen. With false or null, safeUnbox
        // gives false and bg_button_disabled is chosen.
        if ((dirtyFlags & 0x3L) != 0) {



                    // read androidx.databinding.ViewDataBinding.safeUnbox(isPasswordDefined)
                    androidxDatabindingViewDataBindingSafeUnboxIsPasswordDefined = androidx.databinding.ViewDataBinding.safeUnbox(isPasswordDefined);
                if((dirtyFlags & 0x3L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxIsPasswordDefined) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // read safeUnbox(isPasswordDefined) ? R.drawable.bg_btn_selector_white : R.drawable.bg_button_disabled
                    lytEnterPasswordAndroidDrawableBgButtonDisabledLytEnterPasswordAndroidDrawableBgBtnSelectorWhite = androidxDatabindingViewDataBindingSafeUnboxIsPasswordDefined ? getDrawableFromResource(lytEnterPassword, R.drawable.bg_btn_selector_white) : getDrawableFromResource(lytEnterPassword, R.drawable.bg_button_disabled);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.lytEnterPassword, lytEnterPasswordAndroidDrawableBgButtonDisabledLytEnterPasswordAndroidDrawableBgBtnSelectorWhite);
        }
    }
    // dirty flag: 0x1L isPasswordDefined changed, 0x2L full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

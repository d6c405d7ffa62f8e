/*
 * Drives the select-login screen by turning the isPasswordDefined flag into the background of
 * lytEnterPassword. The constructor maps the layout's views into a 13-slot array, passes them to
 * ActAuthSelectLoginBinding and calls invalidateAll. Either setIsPasswordDefined, which sets bit
 * 0x1, or invalidateAll, which sets 0x2, marks the word dirty and requests a rebind.
 * executeBindings then takes the flags under the lock and, when either bit is set, chooses one of
 * two drawables.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.TextViewEx;

public class ActAuthSelectLoginBindingFaImpl extends ActAuthSelectLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Has no entry for slot 1; lytEnterPassword comes from bindings[1] and is the one child whose
     * tag the constructor clears, since it is the view that executeBindings updates.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131297024, 2);
        sViewsWithIds.put(2131296718, 3);
        sViewsWithIds.put(2131296846, 4);
        sViewsWithIds.put(R.id.txtHelpRegister, 5);
        sViewsWithIds.put(R.id.lytMobileNumber, 6);
        sViewsWithIds.put(2131297319, 7);
        sViewsWithIds.put(R.id.btnEnter, 8);
        sViewsWithIds.put(2131297022, 9);
        sViewsWithIds.put(2131296838, 10);
        sViewsWithIds.put(R.id.btn_otp_enter, 11);
        sViewsWithIds.put(2131296988, 12);
    }

    @NonNull
    private final ScrollView rootScrollView;
    /**
     * All bits set at first; invalidateAll replaces this with 0x2 before the constructor returns.
     */
    private long mDirtyFlags = -1;

    public ActAuthSelectLoginBindingFaImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0, lytEnterPassword at 1 and slots 2 through 12 from the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActAuthSelectLoginBindingFaImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextViewEx) bindings[8]
                , (TextViewEx) bindings[11]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[10]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[6]
                , (ProgressBar) bindings[12]
                , (ProgressBar) bindings[9]
                , (ProgressBar) bindings[2]
                , (TextViewEx) bindings[5]
                , (TextViewEx) bindings[7]
        );
        // The base constructor has just assigned lytEnterPassword, so its tag can be cleared only
        // after super returns.
        this.lytEnterPassword.setTag(null);
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Comes last so the first pass applies a background even if setIsPasswordDefined is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs, so a pending 0x1 is dropped; this is harmless because
            // the mask 0x3 in executeBindings treats both bits the same way.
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
        // 25 is the id accepted here, the same id passed to notifyPropertyChanged; any other id
        // returns false.
        if (25 == variableId) {
            setIsPasswordDefined((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIsPasswordDefined(@Nullable Boolean isPasswordDefined) {
        this.mIsPasswordDefined = isPasswordDefined;
        // The flag is set under the same lock executeBindings uses, so the change cannot be lost
        // between its snapshot and clear.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        // Even setting the same value again requests a rebind.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step; bits set afterwards wait for the next
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean isPasswordDefined = mIsPasswordDefined;
        Drawable enterPasswordBackground = null;
        boolean isPasswordDefinedCast = false;

        if ((dirtyFlags & 0x3L) != 0) {
            // A null value skips unboxing and stays false. For example, right after construction
            // the flags are 0x2 and the value is null, so bg_button_disabled is chosen.
            if (isPasswordDefined != null) {
                isPasswordDefinedCast = ViewDataBinding.safeUnbox(isPasswordDefined);
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isPasswordDefinedCast) {
                    // These bits go only into the local copy and record which branch was chosen.
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }

            // enabled look when a password exists, disabled look otherwise
            enterPasswordBackground = ((isPasswordDefinedCast) ? (getDrawableFromResource(lytEnterPassword, R.drawable.bg_btn_selector_white)) : (getDrawableFromResource(lytEnterPassword, R.drawable.bg_button_disabled)));
        }
        // With flags 0 nothing is written, so the view keeps whatever background it had. After
        // setIsPasswordDefined(true) the flags are 0x1, the value unboxes to true and
        // bg_btn_selector_white is applied.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.lytEnterPassword, enterPasswordBackground);
        }
    }
}

/*
 * Binds a comment-entry dialog layout to an AddDiagnosticCommentViewModel and a Dialog. The
 * message field's text stays in two-way sync with the view model's comment LiveData, and the close
 * and submit clicks are routed to the view model. Setters and LiveData change notices only set
 * bits in mDirtyFlags and request a rebind. executeBindings later takes a snapshot of those bits,
 * clears them, and applies only the updates the bits select. The two click listeners are built
 * once in the constructor with source ids 1 and 2, and _internalCallbackOnClick dispatches on that
 * id.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import ir.soldetia.soldetiaMech.R;

public class DialogCommentAddCommentBindingFaLandImpl extends DialogCommentAddCommentBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have ids but no binding expression to their slots 4 to 7 in the bindings
        // array, so mapBindings can place them next to the tagged views in slots 0 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.comment_add_icon_card, 4);
        sViewsWithIds.put(R.id.comment_add_icon_image, 5);
        sViewsWithIds.put(R.id.comment_dialog_title, 6);
        sViewsWithIds.put(R.id.comment_dialog_counter, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback41;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;

    public DialogCommentAddCommentBindingFaLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, one slot for each of indexes 0 to 7 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogCommentAddCommentBindingFaLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only the comment LiveData, registered as
        // field 0 in executeBindings, is tracked.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[2]
            , (ir.soldetia.soldetiaMech.view.ButtonYekan) bindings[3]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[7]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[6]
            );
        // Clears the tags these views carried so mapBindings could find them, leaving the tags
        // free for other use.
        this.commentAddClose.setTag(null);
        this.commentAddMessage.setTag(null);
        this.commentAddSubmit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback41 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        mCallback42 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass, which attaches the listeners and fills the message text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing any pending bits with just flag 3 (0x8). This
                // is safe for the first pass because 0x8 & 0xb = 0x8 is nonzero, so a 0x8 pass
                // also re-reads the comment text.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do. The field starts at all
            // ones, so a new binding reports pending work until its first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 17 and 7 are the variable ids that the setters also pass to notifyPropertyChanged. Any
        // other id returns false, telling the caller this binding ignored the value.
        if (17 == variableId) {
            setAddCommentViewModel((ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel) variable);
        }
        else if (7 == variableId) {
            setDialog((android.app.Dialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAddCommentViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel AddCommentViewModel) {
        // Bit 0x2 makes the next pass fetch the model's comment LiveData again and move the
        // observer to it. A null model leaves the message text null.
        this.mAddCommentViewModel = AddCommentViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setDialog(@Nullable android.app.Dialog Dialog) {
        // Bit 0x4 lies outside mask 0xb, so a dialog change updates no view. The click callback
        // reads mDialog only at click time.
        this.mDialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the comment LiveData registered in executeBindings. Unknown ids report
        // no change and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeAddCommentViewModelComment((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAddCommentViewModelComment(androidx.lifecycle.MutableLiveData<java.lang.String> AddCommentViewModelComment, int fieldId) {
        // A change on field 0 marks bit 0x1 and returns true, so ViewDataBinding schedules a
        // rebind that re-reads the text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so a change that arrives during the pass
        // sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidTextString = null;
        ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel addCommentViewModel = mAddCommentViewModel;
        android.app.Dialog dialog = mDialog;
        androidx.lifecycle.MutableLiveData<java.lang.String> addCommentViewModelComment = null;

        // Mask 0xb covers 0x1 (comment value), 0x2 (view model) and 0x8 (full refresh). For
        // example, after only setDialog, dirtyFlags is 0x4, and 0x4 & 0xb = 0, so the text and the
        // observer are left alone.
        if ((dirtyFlags & 0xbL) != 0) {



                if (addCommentViewModel != null) {
                    // read addCommentViewModel.comment
                    addCommentViewModelComment = addCommentViewModel.getComment();
                }
                // This runs even with a null LiveData, so the observer on the previous model's
                // comment is dropped when the model is cleared or replaced.
                updateLiveDataRegistration(0, addCommentViewModelComment);


                if (addCommentViewModelComment != null) {
                    // read addCommentViewModel.comment.getValue()
                    androidTextString = addCommentViewModelComment.getValue();
                }
        }
        // The listeners and the text watcher depend on no variable, so they are attached only on
        // the 0x8 full-refresh pass.
        if ((dirtyFlags & 0x8L) != 0) {

            this.commentAddClose.setOnClickListener(mCallback41);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.commentAddMessage, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, commentAddMessageandroidTextAttrChanged);
            this.commentAddSubmit.setOnClickListener(mCallback42);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // TextViewBindingAdapter.setText skips text that equals what is already shown, so
            // echoing back a value the user just typed does not move the cursor or loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentAddMessage, androidTextString);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // addCommentViewModel
        ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel addCommentViewModel = mAddCommentViewModel;
        // dialog
        android.app.Dialog dialog = mDialog;
        // addCommentViewModel != null
        boolean addCommentViewModelJavaLangObjectNull = false;



        // The fields are read once into locals above. A click that arrives while the view model is
        // null does nothing.
        switch(sourceId) {
            case 1: {
                // addCommentViewModel != null
                addCommentViewModelJavaLangObjectNull = (addCommentViewModel) != (null);
                if (addCommentViewModelJavaLangObjectNull) {



                    // dialog is null here if setDialog was never called.
                    addCommentViewModel.onCloseClicked(dialog);
                }
                break;
            }
            case 2: {
                // addCommentViewModel != null
                addCommentViewModelJavaLangObjectNull = (addCommentViewModel) != (null);
                if (addCommentViewModelJavaLangObjectNull) {


                    addCommentViewModel.onSendCommentClicked();
                }
                break;
            }
        }
    }
    // Listeners
    private InverseBindingListener commentAddMessageandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the field's current text into the comment LiveData on every edit. If the model or
        // its comment is null, the edit stays only in the view.
        @Override
        public void onChange() {
            // Inverse of AddCommentViewModel.comment.getValue()
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(commentAddMessage);
            // localize variables for thread safety
            // addCommentViewModel.comment
            androidx.lifecycle.MutableLiveData<java.lang.String> addCommentViewModelComment = null;
            // addCommentViewModel.comment != null
            boolean addCommentViewModelCommentJavaLangObjectNull = false;
            // addCommentViewModel
            ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel addCommentViewModel = mAddCommentViewModel;
            // addCommentViewModel != null
            boolean addCommentViewModelJavaLangObjectNull = false;



            addCommentViewModelJavaLangObjectNull = (addCommentViewModel) != (null);
            if (addCommentViewModelJavaLangObjectNull) {




                addCommentViewModelComment = addCommentViewModel.getComment();

                addCommentViewModelCommentJavaLangObjectNull = (addCommentViewModelComment) != (null);
                if (addCommentViewModelCommentJavaLangObjectNull) {



                    // setValue triggers onFieldChange for field 0, and the next pass then sets the
                    // same string, which setText ignores.
                    addCommentViewModelComment.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): addCommentViewModel.comment
        flag 1 (0x2L): addCommentViewModel
        flag 2 (0x4L): dialog
        flag 3 (0x8L): null
    flag mapping end*/
}

/*
 * Binds a comment-entry dialog layout to an AddDiagnosticCommentViewModel and a Dialog, following
 * the same logic as DialogCommentAddCommentBindingFaLandImpl. Variable setters and LiveData
 * notices mark bits in mDirtyFlags and request a rebind. executeBindings clears those bits and
 * refreshes the message text or attaches the listeners as the bits require. Typing in the message
 * field is pushed back into the comment LiveData through the inverse listener, and clicks reach
 * the view model through source ids 1 and 2.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import ir.soldetia.soldetiaMech.R;

public class DialogCommentAddCommentBindingImpl extends DialogCommentAddCommentBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no expressions get fixed slots 4 to 7 in the bindings array, after
        // the root and the three tagged views.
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
    private final android.view.View.OnClickListener mCallback36;
    @Nullable
    private final android.view.View.OnClickListener mCallback37;

    public DialogCommentAddCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the length of the bindings array, covering slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogCommentAddCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observed local fields. Only the comment LiveData is watched, as field
        // 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (ir.soldetia.soldetiaMech.view.EditTextEx) bindings[2]
            , (ir.soldetia.soldetiaMech.view.ButtonYekan) bindings[3]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[7]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[6]
            );
        // Removes the tags used during mapping now that the views are held in fields.
        this.commentAddClose.setTag(null);
        this.commentAddMessage.setTag(null);
        this.commentAddSubmit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback36 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        mCallback37 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        // Marks the binding dirty so the first pass runs the listener setup and the text read.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with 0x8. That is enough because 0x8 also falls
                // inside mask 0xb, so one pass rebinds everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags start as all ones, so this returns true until the first executeBindings
            // clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 17 and 7 match the ones the setters notify with. Any other id returns false and
        // stores nothing.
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
        // Bit 0x2 makes the next pass read getComment from the new model and register the observer
        // on it.
        this.mAddCommentViewModel = AddCommentViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setDialog(@Nullable android.app.Dialog Dialog) {
        // Bit 0x4 is not part of mask 0xb or 0x8, so no view changes. The dialog is only read when
        // close is clicked.
        this.mDialog = Dialog;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0, the comment LiveData, is observed. Other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeAddCommentViewModelComment((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAddCommentViewModelComment(androidx.lifecycle.MutableLiveData<java.lang.String> AddCommentViewModelComment, int fieldId) {
        // Marks bit 0x1 and returns true so the base class schedules a rebind that re-reads the
        // comment text.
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
        // Copying and zeroing under the lock means notices that arrive mid-pass set new bits and
        // lead to another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidTextString = null;
        ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel addCommentViewModel = mAddCommentViewModel;
        android.app.Dialog dialog = mDialog;
        androidx.lifecycle.MutableLiveData<java.lang.String> addCommentViewModelComment = null;

        // For example, a LiveData notice alone gives dirtyFlags 0x1, and 0x1 & 0xb = 0x1, so the
        // text is re-read. A setDialog call alone gives 0x4, which is skipped.
        if ((dirtyFlags & 0xbL) != 0) {



                if (addCommentViewModel != null) {
                    // read addCommentViewModel.comment
                    addCommentViewModelComment = addCommentViewModel.getComment();
                }
                // Called even with null, so clearing or swapping the model stops observing the old
                // comment LiveData.
                updateLiveDataRegistration(0, addCommentViewModelComment);


                if (addCommentViewModelComment != null) {
                    // read addCommentViewModel.comment.getValue()
                    androidTextString = addCommentViewModelComment.getValue();
                }
        }
        // Only the 0x8 pass attaches the click listeners and the text watcher, since they never
        // change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.commentAddClose.setOnClickListener(mCallback36);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.commentAddMessage, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, commentAddMessageandroidTextAttrChanged);
            this.commentAddSubmit.setOnClickListener(mCallback37);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // setText ignores a string equal to the current text, which keeps the two-way binding
            // from echoing edits back.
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



        // Null model means the click is ignored for both source ids.
        switch(sourceId) {
            case 1: {
                // addCommentViewModel != null
                addCommentViewModelJavaLangObjectNull = (addCommentViewModel) != (null);
                if (addCommentViewModelJavaLangObjectNull) {



                    // The dialog passed here may be null if setDialog was never called.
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
        // On each text change, writes the field's text into the comment LiveData. The edit is
        // dropped if either the model or the comment is null.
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



                    // The LiveData change comes back through field 0, and the following setText
                    // sees an equal string and changes nothing.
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

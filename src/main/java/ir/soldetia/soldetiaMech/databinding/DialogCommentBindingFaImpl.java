/*
 * Binds the comment dialog's views to a DiagnosticCommentViewModel and an android.app.Dialog. The
 * constructor maps and types the views, creates two click callbacks and schedules a first full
 * rebind. Setters and LiveData change notices each OR a bit into mDirtyFlags and request a rebind.
 * executeBindings then takes the bits and zeroes them under the lock, and refreshes the title,
 * counter and message visibility from the view model's viewData LiveData, falling back to string
 * resources when fields are null. Clicks reach _internalCallbackOnClick by source id, which reads
 * the current view model and dialog at click time.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.soldetia.soldetiaMech.R;

public class DialogCommentBindingFaImpl extends DialogCommentBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Views that are looked up only by id take slots 6 to 10. Slots 0 to 5 hold the root and
        // the five views whose tags the constructor resets, for the 11 slots passed to
        // mapBindings.
        sViewsWithIds.put(R.id.comment_dialog_card, 6);
        sViewsWithIds.put(R.id.comment_dialog_icon_card, 7);
        sViewsWithIds.put(R.id.comment_dialog_icon_image, 8);
        sViewsWithIds.put(R.id.comment_dialog_counter_title, 9);
        sViewsWithIds.put(R.id.comment_dialog_recycler_view, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    /**
     * mCallback21 carries source id 1 for the close button and mCallback22 carries id 2 for the
     * add-comment button. Both are built once in the constructor and attached in executeBindings
     * only when bit 0x8 is set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree into an 11-entry array, which the private constructor
     * then casts into typed fields.
     */
    public DialogCommentBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private DialogCommentBindingFaImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, matching the single viewData LiveData
        // registered under id 0 in executeBindings. The views follow in the order the
        // DialogCommentBinding constructor takes them.
        super(bindingComponent, root, 1
                , (ir.soldetia.soldetiaMech.view.ButtonYekan) bindings[5]
                , (androidx.cardview.widget.CardView) bindings[6]
                , (android.widget.ImageView) bindings[3]
                , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[2]
                , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[9]
                , (androidx.cardview.widget.CardView) bindings[7]
                , (android.widget.ImageView) bindings[8]
                , (androidx.recyclerview.widget.RecyclerView) bindings[10]
                , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        );
        // The five expression-bound views, and the root below, have their tags reset to null once
        // mapping is done.
        this.commentDialogAddComment.setTag(null);
        this.commentDialogClose.setTag(null);
        this.commentDialogCounter.setTag(null);
        this.commentDialogTitle.setTag(null);
        this.commentsMessageContainer.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, so later lookups from that view reach this
        // instance.
        setRootTag(root);
        // listeners
        mCallback21 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        // Source ids 1 and 2 are the keys _internalCallbackOnClick switches on, so they must stay
        // in step with its cases.
        mCallback22 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass with bit 0x8, so the texts are computed and the click listeners
        // attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops other pending bits, but 0x8 alone passes the 0xb
            // mask in executeBindings, so every expression is still recomputed.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts as pending, including a lone 0x4 from setDialog, even though
            // that bit updates no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 26 and 7 are the ids this binding answers to, the same ids its setters pass to
        // notifyPropertyChanged. Any other id returns false, telling the caller that the variable
        // is not part of this layout.
        if (26 == variableId) {
            setDiagnosticCommentViewModel((ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel) variable);
        } else if (7 == variableId) {
            setDialog((android.app.Dialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDiagnosticCommentViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel DiagnosticCommentViewModel) {
        // The field is stored before the bit is set, so the pass that follows reads the new
        // instance when it captures mDiagnosticCommentViewModel.
        this.mDiagnosticCommentViewModel = DiagnosticCommentViewModel;
        synchronized (this) {
            // Bit 0x2 lies inside the 0xb mask, so the next pass re-reads viewData and moves the
            // LiveData observation to the new view model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setDialog(@Nullable android.app.Dialog Dialog) {
        this.mDialog = Dialog;
        synchronized (this) {
            // Bit 0x4 lies outside the 0xb mask, so a new dialog changes no view; the close
            // callback reads mDialog when it is clicked.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0, the viewData LiveData, is observed. Any other id returns false and no
        // rebind is requested.
        switch (localFieldId) {
            case 0:
                return onChangeDiagnosticCommentViewModelViewData((androidx.lifecycle.LiveData<ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel.DiagnosticCommentViewData>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeDiagnosticCommentViewModelViewData(androidx.lifecycle.LiveData<ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel.DiagnosticCommentViewData> DiagnosticCommentViewModelViewData, int fieldId) {
        // field id 0 means the whole object changed
        if (fieldId == 0) {
            // Bit 0x1 makes the next pass read viewData's current value again. The true result
            // tells the base class to schedule that pass.
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits in use: 0x1 means the viewData value changed, 0x2 a new view model, 0x4 a new
        // dialog and 0x8 a full invalidation.
        long dirtyFlags = 0;
        synchronized (this) {
            // Because the bits are copied and cleared under the same lock the setters use, a
            // change that lands during this pass sets fresh bits and leads to another pass instead
            // of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String diagnosticCommentViewModelViewDataDiagnosticId = null;
        androidx.lifecycle.LiveData<ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel.DiagnosticCommentViewData> diagnosticCommentViewModelViewData = null;
        java.lang.String diagnosticCommentViewModelViewDataCommentCount = null;
        ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel.DiagnosticCommentViewData diagnosticCommentViewModelViewDataGetValue = null;
        boolean diagnosticCommentViewModelViewDataCommentCountNull = false;
        boolean diagnosticCommentViewModelViewDataMessageVisibility = false;
        java.lang.String diagnosticCommentViewModelViewDataDiagnosticIdCommentDialogTitleAndroidStringErrorTitleCommentDialogTitleJavaLangObjectNull = null;
        boolean diagnosticCommentViewModelViewDataDiagnosticIdNull = false;
        int diagnosticCommentViewModelViewDataMessageVisibilityViewVISIBLEViewGONE = 0;
        java.lang.String diagnosticCommentViewModelViewDataCommentCountNullCommentDialogCounterAndroidStringNumber0CommentDialogCounterJavaLangObjectNull = null;
        // Captured once, so a setter called mid-pass cannot swap the view model between reads.
        ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel diagnosticCommentViewModel = mDiagnosticCommentViewModel;
        android.app.Dialog dialog = mDialog;

        // 0xb is 0x1|0x2|0x8. A LiveData change, a new view model or a full invalidation recompute
        // the texts and visibility; a dialog-only change, 0x4, skips this block.
        if ((dirtyFlags & 0xbL) != 0) {


            if (diagnosticCommentViewModel != null) {
                // read DiagnosticCommentViewModel.viewData
                diagnosticCommentViewModelViewData = diagnosticCommentViewModel.getViewData();
            }
            // Runs even when the value is null, so with no view model any LiveData observed before
            // is dropped. A non-null LiveData later reports value changes through onFieldChange
            // with local id 0.
            updateLiveDataRegistration(0, diagnosticCommentViewModelViewData);


            if (diagnosticCommentViewModelViewData != null) {
                // read DiagnosticCommentViewModel.viewData.getValue()
                diagnosticCommentViewModelViewDataGetValue = diagnosticCommentViewModelViewData.getValue();
            }


            // With no view model, no LiveData or a null value, the id and count stay null and the
            // flag stays false. The title then shows error_title, the counter number_0, and the
            // container is GONE.
            if (diagnosticCommentViewModelViewDataGetValue != null) {
                // read DiagnosticCommentViewModel.viewData.getValue().diagnosticId
                diagnosticCommentViewModelViewDataDiagnosticId = diagnosticCommentViewModelViewDataGetValue.getDiagnosticId();
                // read DiagnosticCommentViewModel.viewData.getValue().messageVisibility
                diagnosticCommentViewModelViewDataMessageVisibility = diagnosticCommentViewModelViewDataGetValue.getMessageVisibility();
                // read DiagnosticCommentViewModel.viewData.getValue().commentCount
                diagnosticCommentViewModelViewDataCommentCount = diagnosticCommentViewModelViewDataGetValue.getCommentCount();
            }


            // read DiagnosticCommentViewModel.viewData.getValue().diagnosticId == null
            diagnosticCommentViewModelViewDataDiagnosticIdNull = (diagnosticCommentViewModelViewDataDiagnosticId) == (null);
            // read DiagnosticCommentViewModel.viewData.getValue().messageVisibility ? View.VISIBLE : View.GONE
            diagnosticCommentViewModelViewDataMessageVisibilityViewVISIBLEViewGONE = ((diagnosticCommentViewModelViewDataMessageVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read DiagnosticCommentViewModel.viewData.getValue().commentCount == null
            diagnosticCommentViewModelViewDataCommentCountNull = (diagnosticCommentViewModelViewDataCommentCount) == (null);
            if ((dirtyFlags & 0xbL) != 0) {
                if (diagnosticCommentViewModelViewDataDiagnosticIdNull) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (diagnosticCommentViewModelViewDataMessageVisibility) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (diagnosticCommentViewModelViewDataCommentCountNull) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }


            // read DiagnosticCommentViewModel.viewData.getValue().diagnosticId == null ? @string/error_title :
            // DiagnosticCommentViewModel.viewData.getValue().diagnosticId
            diagnosticCommentViewModelViewDataDiagnosticIdCommentDialogTitleAndroidStringErrorTitleCommentDialogTitleJavaLangObjectNull = ((diagnosticCommentViewModelViewDataDiagnosticIdNull) ? (commentDialogTitle.getResources().getString(R.string.error_title)) : (diagnosticCommentViewModelViewDataDiagnosticId));
            // read DiagnosticCommentViewModel.viewData.getValue().commentCount == null ? @string/number_0 :
            // DiagnosticCommentViewModel.viewData.getValue().commentCount
            diagnosticCommentViewModelViewDataCommentCountNullCommentDialogCounterAndroidStringNumber0CommentDialogCounterJavaLangObjectNull = ((diagnosticCommentViewModelViewDataCommentCountNull) ? (commentDialogCounter.getResources().getString(R.string.number_0)) : (diagnosticCommentViewModelViewDataCommentCount));
        }
        // Listeners are attached only on bit 0x8, that is after invalidateAll. They call back into
        // this binding, so replacing the view model later needs no reattaching.
        if ((dirtyFlags & 0x8L) != 0) {
            this.commentDialogAddComment.setOnClickListener(mCallback22);
            this.commentDialogClose.setOnClickListener(mCallback21);
        }
        // Example: diagnosticId "D-12", commentCount null and messageVisibility true give the
        // title D-12, the counter the number_0 string and the container VISIBLE.
        if ((dirtyFlags & 0xbL) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentDialogCounter, diagnosticCommentViewModelViewDataCommentCountNullCommentDialogCounterAndroidStringNumber0CommentDialogCounterJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.commentDialogTitle, diagnosticCommentViewModelViewDataDiagnosticIdCommentDialogTitleAndroidStringErrorTitleCommentDialogTitleJavaLangObjectNull);
            this.commentsMessageContainer.setVisibility(diagnosticCommentViewModelViewDataMessageVisibilityViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
        // The source id is the one given to each callback in the constructor: 1 for close, 2 for
        // add comment.
        switch (sourceId) {
            case 1: {
                // close button
                ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel diagnosticCommentViewModel = mDiagnosticCommentViewModel;
                // Read at click time and possibly null; it is passed as-is to
                // onCloseDialogClicked.
                android.app.Dialog dialog = mDialog;
                // With no view model set, the click is ignored.
                if (diagnosticCommentViewModel != null) {
                    diagnosticCommentViewModel.onCloseDialogClicked(dialog);
                }
                break;
            }
            case 2: {
                // add comment button
                ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel diagnosticCommentViewModel = mDiagnosticCommentViewModel;
                if (diagnosticCommentViewModel != null) {
                    // Unlike close, this call receives neither the dialog nor the clicked view.
                    diagnosticCommentViewModel.onAddCommentClicked();
                }
                break;
            }
        }
    }
}

/*
 * Drives a dialog made of an icon, a title, content text, a close icon and two buttons from a
 * SoldetiaDialogViewModel. Setting the view model or calling invalidateAll sets bits in
 * mDirtyFlags and requests a rebind; executeBindings later takes and clears those bits, reads the
 * model once, works out each view's text and visibility, and writes them to the views. Bit 0x1
 * marks a model change and 0x2 a full refresh, and higher bits record which branch of each
 * condition applies during one pass. The three click listeners are attached once and forward each
 * click to the model that is current at click time.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.generated.callback.OnClickListener;

public class DialogSoldetiaBindingImpl extends DialogSoldetiaBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that carry an id but no expression are found by id; the mapped values are their
        // slots in the ten-entry bindings array, after the expression-bound views in slots 0 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_content_container, 7);
        sViewsWithIds.put(R.id.dialog_positive_button_container, 8);
        sViewsWithIds.put(R.id.dialog_link_container, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback12;
    @Nullable
    private final View.OnClickListener mCallback13;
    @Nullable
    private final View.OnClickListener mCallback14;

    /**
     * mapBindings walks root and fills a ten-slot array of views before the private constructor
     * casts each slot to the type its superclass field expects.
     */
    public DialogSoldetiaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order in bindings decides which view each superclass field receives; the 0 passed to
     * super means no observable fields are tracked, which is why onFieldChange has nothing to
     * handle.
     */
    private DialogSoldetiaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ir.soldetia.soldetiaMech.view.ButtonYekan) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[4]
            , (android.widget.ScrollView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (ir.soldetia.soldetiaMech.view.ButtonYekan) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (ir.soldetia.soldetiaMech.view.TextViewIranYekan) bindings[3]
            );
        // The tags are cleared once the views are mapped; setRootTag then marks the root, so the
        // binding can be looked up from its root view.
        this.dialogAbortButton.setTag(null);
        this.dialogClose.setTag(null);
        this.dialogContent.setTag(null);
        this.dialogIcon.setTag(null);
        this.dialogNegativeButton.setTag(null);
        this.dialogTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new OnClickListener(this, 1);
        mCallback13 = new OnClickListener(this, 2);
        mCallback14 = new OnClickListener(this, 3);
        // The listeners exist before this first full invalidation, so the first executeBindings
        // pass, which sees bit 0x2, can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2 rather than adding to them; this is safe
                // because 0x2 falls inside the 0x3 mask, so every value is recomputed and the
                // listener branch runs as well.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including one left by a model change that has
            // not been bound yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is handled: it goes to the view model setter. Any other id returns
        // false and leaves the binding unchanged; setVariable(1, null) returns true and clears the
        // model.
        if (1 == variableId) {
            setSoldetiaDialogViewModel((ir.soldetia.soldetiaMech.viewmodel.SoldetiaDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSoldetiaDialogViewModel(@Nullable ir.soldetia.soldetiaMech.viewmodel.SoldetiaDialogViewModel SoldetiaDialogViewModel) {
        // The field is written before the lock is taken; bit 0x1 then marks the model as changed,
        // so the next pass re-reads every value from it.
        this.mSoldetiaDialogViewModel = SoldetiaDialogViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered for property id 1 that the model reference changed, then
        // schedules the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a field count of 0 nothing is observed, so changes come only through the setter and
        // this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one synchronized block means that a setter call made
        // while binding runs sets fresh bits and schedules another pass, so the change is not
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when the model is null: ids of 0 and null texts send the
        // title, content, close icon and both buttons to View.GONE by the branches below.
        int soldetiaDialogViewModelIcon = 0;
        java.lang.String soldetiaDialogViewModelTitleText = null;
        int soldetiaDialogViewModelContentResource = 0;
        int soldetiaDialogViewModelNegativeButtonResource = 0;
        ir.soldetia.soldetiaMech.viewmodel.SoldetiaDialogViewModel soldetiaDialogViewModel = mSoldetiaDialogViewModel;
        java.lang.String soldetiaDialogViewModelContentText = null;
        int soldetiaDialogViewModelAbortButtonResource = 0;
        kotlin.jvm.functions.Function1<android.app.Dialog,kotlin.Unit> soldetiaDialogViewModelOurClose = null;
        int soldetiaDialogViewModelTitle = 0;
        android.graphics.drawable.Drawable drawableValueOfSoldetiaDi = null;
        boolean titleTextIsNull = false;
        boolean contentResourceIsZero = false;
        boolean negativeButtonResourceIsZero = false;
        boolean negativeButtonResourceIsSet = false;
        boolean contentTextIsNull = false;
        boolean abortButtonResourceIsSet = false;
        boolean abortButtonResourceIsZero = false;
        boolean ourCloseActionIsNull = false;
        boolean titleIsZero = false;
        boolean contentResourceIsSet = false;
        boolean titleIsSet = false;
        int closeVisibility = 0;
        int negativeButtonVisibility = 0;
        int abortButtonVisibility = 0;
        int titleTextMissingVisibility = 0;
        int contentTextMissingVisibility = 0;
        int titleVisibility = 0;
        int contentVisibility = 0;
        java.lang.String negativeButtonResourceString = null;
        java.lang.String abortButtonResourceString = null;
        java.lang.String negativeButtonText = null;
        java.lang.String abortButtonText = null;
        java.lang.String contentResourceString = null;
        java.lang.String titleResourceString = null;
        java.lang.String titleFallbackText = null;
        java.lang.String contentFallbackText = null;
        java.lang.String titleValue = null;
        java.lang.String contentValue = null;

        // Only a model change (0x1) or a full refresh (0x2) reads the model.
        if ((dirtyFlags & 0x3L) != 0) {



                // Each getter is read once per pass, so later changes inside the model show only
                // after another setSoldetiaDialogViewModel or invalidateAll call.
                if (soldetiaDialogViewModel != null) {
                    // read soldetiaDialogViewModel.icon
                    soldetiaDialogViewModelIcon = soldetiaDialogViewModel.getIcon();
                    // read soldetiaDialogViewModel.titleText
                    soldetiaDialogViewModelTitleText = soldetiaDialogViewModel.getTitleText();
                    // read soldetiaDialogViewModel.contentResource
                    soldetiaDialogViewModelContentResource = soldetiaDialogViewModel.getContentResource();
                    // read soldetiaDialogViewModel.negativeButtonResource
                    soldetiaDialogViewModelNegativeButtonResource = soldetiaDialogViewModel.getNegativeButtonResource();
                    // read soldetiaDialogViewModel.contentText
                    soldetiaDialogViewModelContentText = soldetiaDialogViewModel.getContentText();
                    // read soldetiaDialogViewModel.abortButtonResource
                    soldetiaDialogViewModelAbortButtonResource = soldetiaDialogViewModel.getAbortButtonResource();
                    // read soldetiaDialogViewModel.ourCloseAction
                    soldetiaDialogViewModelOurClose = soldetiaDialogViewModel.getOurCloseAction();
                    // read soldetiaDialogViewModel.title
                    soldetiaDialogViewModelTitle = soldetiaDialogViewModel.getTitle();
                }


                // read getRoot().getContext().getDrawable(soldetiaDialogViewModel.icon)
                drawableValueOfSoldetiaDi = getRoot().getContext().getDrawable(soldetiaDialogViewModelIcon);


                // read soldetiaDialogViewModel.titleText == null
                titleTextIsNull = soldetiaDialogViewModelTitleText == null;


                // read soldetiaDialogViewModel.contentResource == 0
                contentResourceIsZero = soldetiaDialogViewModelContentResource == 0;


                // read soldetiaDialogViewModel.negativeButtonResource == 0
                negativeButtonResourceIsZero = soldetiaDialogViewModelNegativeButtonResource == 0;


                // read soldetiaDialogViewModel.negativeButtonResource != 0
                negativeButtonResourceIsSet = soldetiaDialogViewModelNegativeButtonResource != 0;


                // read soldetiaDialogViewModel.contentText == null
                contentTextIsNull = soldetiaDialogViewModelContentText == null;


                // read soldetiaDialogViewModel.abortButtonResource != 0
                abortButtonResourceIsSet = soldetiaDialogViewModelAbortButtonResource != 0;


                // read soldetiaDialogViewModel.abortButtonResource == 0
                abortButtonResourceIsZero = soldetiaDialogViewModelAbortButtonResource == 0;


                // read soldetiaDialogViewModel.ourCloseAction == null
                ourCloseActionIsNull = soldetiaDialogViewModelOurClose == null;


                // read soldetiaDialogViewModel.title == 0
                titleIsZero = soldetiaDialogViewModelTitle == 0;

            if ((dirtyFlags & 0x80000L) != 0) {
                if (titleTextIsNull) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            // From here each condition's outcome is recorded as a pair of bits, one per branch, so
            // later steps fetch only the strings that branch will use; for example, a null
            // titleText sets 0x2000000, and that bit alone triggers the title resource lookup.
            if ((dirtyFlags & 0x3L) != 0) {
                if (titleTextIsNull) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            // A zero content id sets 0x8000000, which later lets the content be hidden when
            // contentText is also null.
            if ((dirtyFlags & 0x3L) != 0) {
                if (contentResourceIsZero) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (negativeButtonResourceIsZero) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            // Bit 0x20 gates the getString call for the negative button, so no lookup is made for
            // a zero id.
            if ((dirtyFlags & 0x3L) != 0) {
                if (negativeButtonResourceIsSet) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x8000000L) != 0) {
                if (contentTextIsNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (contentTextIsNull) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            // Bit 0x800000 gates the abort button's getString call in the same way.
            if ((dirtyFlags & 0x3L) != 0) {
                if (abortButtonResourceIsSet) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (abortButtonResourceIsZero) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (ourCloseActionIsNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // Bit 0x80000 records a zero title id and is read again when the title's hidden state
            // is worked out.
            if ((dirtyFlags & 0x3L) != 0) {
                if (titleIsZero) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read soldetiaDialogViewModel.ourCloseAction == null ? View.GONE : View.VISIBLE
                closeVisibility = ((ourCloseActionIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read soldetiaDialogViewModel.negativeButtonResource == 0 ? View.GONE : View.VISIBLE
                negativeButtonVisibility = ((negativeButtonResourceIsZero) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read soldetiaDialogViewModel.abortButtonResource == 0 ? View.GONE : View.VISIBLE
                abortButtonVisibility = ((abortButtonResourceIsZero) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The resource id behind the title or content is needed only when the matching text is
        // null, which bits 0x2000000 and 0x20000 record.
        if ((dirtyFlags & 0x2020000L) != 0) {


            if ((dirtyFlags & 0x20000L) != 0) {

                    if (soldetiaDialogViewModel != null) {
                        // read soldetiaDialogViewModel.contentResource
                        soldetiaDialogViewModelContentResource = soldetiaDialogViewModel.getContentResource();
                    }


                    // read soldetiaDialogViewModel.contentResource != 0
                    contentResourceIsSet = soldetiaDialogViewModelContentResource != 0;
                // Bit 0x200 means a non-zero content id whose string must be fetched; 0x100 means
                // the default message will be used instead.
                if ((dirtyFlags & 0x20000L) != 0) {
                    if (contentResourceIsSet) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            if ((dirtyFlags & 0x2000000L) != 0) {

                    if (soldetiaDialogViewModel != null) {
                        // read soldetiaDialogViewModel.title
                        soldetiaDialogViewModelTitle = soldetiaDialogViewModel.getTitle();
                    }


                    // read soldetiaDialogViewModel.title != 0
                    titleIsSet = soldetiaDialogViewModelTitle != 0;
                // Bit 0x8 asks for the title string lookup; 0x4 leaves the device_serial default.
                if ((dirtyFlags & 0x2000000L) != 0) {
                    if (titleIsSet) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
            }
        }

        // read soldetiaDialogViewModel.contentText == null ? View.GONE : View.VISIBLE
        contentTextMissingVisibility = (((dirtyFlags & 0x8000000L) != 0) && contentTextIsNull) ? android.view.View.GONE : android.view.View.VISIBLE;
        // read soldetiaDialogViewModel.titleText == null ? View.GONE : View.VISIBLE
        titleTextMissingVisibility = (((dirtyFlags & 0x80000L) != 0) && titleTextIsNull) ? android.view.View.GONE : android.view.View.VISIBLE;

        // Resolved only for a non-zero id, since id 0 names no resource.
        if ((dirtyFlags & 0x20L) != 0) {

                // read getRoot().getContext().getString(soldetiaDialogViewModel.negativeButtonResource)
                negativeButtonResourceString = getRoot().getContext().getString(soldetiaDialogViewModelNegativeButtonResource);
        }
        if ((dirtyFlags & 0x800000L) != 0) {

                // read getRoot().getContext().getString(soldetiaDialogViewModel.abortButtonResource)
                abortButtonResourceString = getRoot().getContext().getString(soldetiaDialogViewModelAbortButtonResource);
        }

        // A zero id also hides the button, so the _continue text it gets in that case is never
        // seen; a non-zero id shows the button with that id's string.
        if ((dirtyFlags & 0x3L) != 0) {

                // read soldetiaDialogViewModel.negativeButtonResource != 0 ? getString(negativeButtonResource) : @string/_continue
                negativeButtonText = ((negativeButtonResourceIsSet) ? (negativeButtonResourceString) : (dialogNegativeButton.getResources().getString(R.string._continue)));
                // read soldetiaDialogViewModel.title == 0 ? titleTextMissingVisibility : View.VISIBLE
                titleVisibility = ((titleIsZero) ? (titleTextMissingVisibility) : (android.view.View.VISIBLE));
                // read soldetiaDialogViewModel.abortButtonResource != 0 ? getString(abortButtonResource) : @string/_continue
                abortButtonText = ((abortButtonResourceIsSet) ? (abortButtonResourceString) : (dialogAbortButton.getResources().getString(R.string._continue)));
                // read soldetiaDialogViewModel.contentResource == 0 ? contentTextMissingVisibility : View.VISIBLE
                contentVisibility = ((contentResourceIsZero) ? (contentTextMissingVisibility) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x200L) != 0) {

                // read getRoot().getContext().getString(soldetiaDialogViewModel.contentResource)
                contentResourceString = getRoot().getContext().getString(soldetiaDialogViewModelContentResource);
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // read getRoot().getContext().getString(soldetiaDialogViewModel.title)
                titleResourceString = getRoot().getContext().getString(soldetiaDialogViewModelTitle);
        }

        // Title text comes from titleText first, then the string for title, then device_serial;
        // for example, titleText null and title 0 give the device_serial text, though the title is
        // then hidden.
        if ((dirtyFlags & 0x2000000L) != 0) {

                // read soldetiaDialogViewModel.title != 0 ? getString(title) : @string/device_serial
                titleFallbackText = ((titleIsSet) ? (titleResourceString) : (dialogTitle.getResources().getString(R.string.device_serial)));
        }
        // Content text follows the same order and ends at dialog_device_check_message.
        if ((dirtyFlags & 0x20000L) != 0) {

                // read soldetiaDialogViewModel.contentResource != 0 ? getString(contentResource) : @string/dialog_device_check_message
                contentFallbackText = ((contentResourceIsSet) ? (contentResourceString) : (dialogContent.getResources().getString(R.string.dialog_device_check_message)));
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read soldetiaDialogViewModel.titleText == null ? titleFallbackText : soldetiaDialogViewModel.titleText
                titleValue = ((titleTextIsNull) ? (titleFallbackText) : (soldetiaDialogViewModelTitleText));
                // read soldetiaDialogViewModel.contentText == null ? contentFallbackText : soldetiaDialogViewModel.contentText
                contentValue = ((contentTextIsNull) ? (contentFallbackText) : (soldetiaDialogViewModelContentText));
        }
        // Listeners are attached only on a full refresh (bit 0x2); a later model swap leaves them
        // in place, because each click reads the model that is current at that moment.
        if ((dirtyFlags & 0x2L) != 0) {

            this.dialogAbortButton.setOnClickListener(mCallback14);
            this.dialogClose.setOnClickListener(mCallback12);
            this.dialogNegativeButton.setOnClickListener(mCallback13);
        }
        // Every view is written in one block, so text and visibility come from the same model
        // snapshot.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogAbortButton, abortButtonText);
            this.dialogAbortButton.setVisibility(abortButtonVisibility);
            this.dialogClose.setVisibility(closeVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogContent, contentValue);
            this.dialogContent.setVisibility(contentVisibility);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.dialogIcon, drawableValueOfSoldetiaDi);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogNegativeButton, negativeButtonText);
            this.dialogNegativeButton.setVisibility(negativeButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogTitle, titleValue);
            this.dialogTitle.setVisibility(titleVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // mSoldetiaDialogViewModel
        ir.soldetia.soldetiaMech.viewmodel.SoldetiaDialogViewModel mSoldetiaDialogViewModel = this.mSoldetiaDialogViewModel;
        // mSoldetiaDialogViewModel != null
        boolean mSoldetiaDialogViewModelJavaLangObjectNu = false;



        // sourceId matches the id given to each OnClickListener in the constructor: 1 for the
        // close icon, 2 for the negative button and 3 for the abort button. A click while no model
        // is set does nothing.
        switch(sourceId) {
            case 1: {
                // mSoldetiaDialogViewModel != null
                mSoldetiaDialogViewModelJavaLangObjectNu = (mSoldetiaDialogViewModel) != (null);
                if (mSoldetiaDialogViewModelJavaLangObjectNu) {



                    mSoldetiaDialogViewModel.closeOnClick();
                }
                break;
            }
            case 2: {
                // mSoldetiaDialogViewModel != null
                mSoldetiaDialogViewModelJavaLangObjectNu = (mSoldetiaDialogViewModel) != (null);
                if (mSoldetiaDialogViewModelJavaLangObjectNu) {



                    mSoldetiaDialogViewModel.negativeButtonOnClick();
                }
                break;
            }
            case 3: {
                // mSoldetiaDialogViewModel != null
                mSoldetiaDialogViewModelJavaLangObjectNu = (mSoldetiaDialogViewModel) != (null);
                if (mSoldetiaDialogViewModelJavaLangObjectNu) {



                    mSoldetiaDialogViewModel.abortButtonOnClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

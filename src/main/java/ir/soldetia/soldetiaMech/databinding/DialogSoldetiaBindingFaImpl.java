/*
 * Fills the dialog's title, content, icon, close control and two buttons from a
 * SoldetiaDialogViewModel, and sends their clicks back to it. setSoldetiaDialogViewModel marks bit
 * 0x1 and invalidateAll marks bit 0x2; either one schedules executeBindings. That pass snapshots
 * the flags, reads the model, derives text and visibility for each view and writes them in one
 * batch. Click handlers are attached only on a pass carrying bit 0x2, and each one reaches
 * _internalCallbackOnClick with an index that selects the model method. With a null model, the
 * title, content, buttons and close control are all hidden.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.viewmodel.SoldetiaDialogViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds SoldetiaDialogViewModel to the dialog's title, content, icon, close control and two
 * buttons. It also routes their clicks back to the model.
 */
public class DialogSoldetiaBindingFaImpl extends DialogSoldetiaBinding implements ir.soldetia.soldetiaMech.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts need bindings of their own in this tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * These views are found by id rather than by binding tag. They fill slots 7 to 9 of the
     * ten-slot array, while slots 0 to 6 hold the root and the views that carry binding
     * expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_content_container, 7);
        sViewsWithIds.put(R.id.dialog_positive_button_container, 8);
        sViewsWithIds.put(R.id.dialog_link_container, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Three click listeners are built once in the constructor. Each forwards to
     * _internalCallbackOnClick with its own index (1 close, 2 negative button, 3 abort button),
     * whatever its field name suggests.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public DialogSoldetiaBindingFaImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order must match the base constructor: 6 abort, 1 close, 4 content, 7 content
     * container, 2 icon, 9 link container, 5 negative, 8 positive container, 3 title. A mismatch
     * fails at a cast or wires the wrong view.
     */
    private DialogSoldetiaBindingFaImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Clears the tags on the views that were mapped by tag; the three containers found by id
        // are left as they are.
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
        mCallback6 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 1);
        mCallback8 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 3);
        mCallback7 = new ir.soldetia.soldetiaMech.generated.callback.OnClickListener(this, 2);
        // Must run after the listeners exist, because the first pass, carrying bit 0x2, attaches
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 alone stands for a full rebind; bit 0x1 is added when a model is set. Either
            // bit satisfies the 0x3 tests in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including the all-ones start value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 1 is the soldetiaDialogViewModel property; the cast throws if another type is passed for
     * it. Any other id returns false, so the caller knows the value was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the variable id of soldetiaDialogViewModel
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
        // The field is replaced before the bit is set, so a pass that picks up bit 0x1 reads the
        // new model.
        this.mSoldetiaDialogViewModel = SoldetiaDialogViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Signals the same property id that setVariable accepts, then asks for a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * The local field count is 0, so no observable field is registered and no field change causes
     * a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Snapshots and clears the flags, then works in three stages. It reads the model and turns
     * each null or zero test into one bit of a pair, then loads fallback strings only for branches
     * that need them, and finally writes text, visibility, icon and listeners.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so a setter running during the pass cannot switch
        // models halfway.
        SoldetiaDialogViewModel soldetiaDialogViewModel = mSoldetiaDialogViewModel;
        java.lang.String titleText = null;
        java.lang.String contentText = null;
        Drawable iconDrawable = null;
        int contentResource = 0;
        int negativeButtonResource = 0;
        int abortButtonResource = 0;
        int titleResource = 0;
        boolean titleTextNull = false;
        boolean contentResourceZero = false;
        boolean negativeButtonResourceNotZero = false;
        boolean contentTextNull = false;
        boolean abortButtonResourceNotZero = false;
        boolean titleResourceZero = false;
        int negativeButtonVisibility = 0;
        int abortButtonVisibility = 0;
        int closeVisibility = 0;

        // Bit 0x1 or 0x2 enables the model reads; without either, the values keep their defaults
        // and the view writes below are skipped.
        if ((dirtyFlags & 0x3L) != 0) {
            Function1<Dialog, Unit> ourCloseAction = null;
            int icon = 0;

                // With a null model, each value keeps its default (null for strings, 0 for
                // resource ids and the icon), so the tests below take their null or zero side.
                if (soldetiaDialogViewModel != null) {
                    // read soldetiaDialogViewModel.icon
                    icon = soldetiaDialogViewModel.getIcon();
                    // read soldetiaDialogViewModel.titleText
                    titleText = soldetiaDialogViewModel.getTitleText();
                    // read soldetiaDialogViewModel.contentResource
                    contentResource = soldetiaDialogViewModel.getContentResource();
                    // read soldetiaDialogViewModel.negativeButtonResource
                    negativeButtonResource = soldetiaDialogViewModel.getNegativeButtonResource();
                    // read soldetiaDialogViewModel.contentText
                    contentText = soldetiaDialogViewModel.getContentText();
                    // read soldetiaDialogViewModel.abortButtonResource
                    abortButtonResource = soldetiaDialogViewModel.getAbortButtonResource();
                    // read soldetiaDialogViewModel.ourCloseAction
                    ourCloseAction = soldetiaDialogViewModel.getOurCloseAction();
                    // read soldetiaDialogViewModel.title
                    titleResource = soldetiaDialogViewModel.getTitle();
                }

                // read context.getDrawable(soldetiaDialogViewModel.icon)
                iconDrawable = getRoot().getContext().getDrawable(icon);

                // read soldetiaDialogViewModel.titleText == null
                titleTextNull = titleText == null;
                // read soldetiaDialogViewModel.contentResource == 0
                contentResourceZero = contentResource == 0;
                // read soldetiaDialogViewModel.negativeButtonResource == 0
                boolean negativeButtonResourceZero = negativeButtonResource == 0;
                // read soldetiaDialogViewModel.negativeButtonResource != 0
                negativeButtonResourceNotZero = negativeButtonResource != 0;
                // read soldetiaDialogViewModel.contentText == null
                contentTextNull = contentText == null;
                // read soldetiaDialogViewModel.abortButtonResource != 0
                abortButtonResourceNotZero = abortButtonResource != 0;
                // read soldetiaDialogViewModel.abortButtonResource == 0
                boolean abortButtonResourceZero = abortButtonResource == 0;
                // read soldetiaDialogViewModel.ourCloseAction == null
                boolean ourCloseActionNull = ourCloseAction == null;
                // read soldetiaDialogViewModel.title == 0
                titleResourceZero = titleResource == 0;
            // Each block records which side of a test was taken as one bit of a pair in the flag
            // mapping, and later stages check these bits to decide which strings to load. Example:
            // a null titleText sets 0x2000000, which makes the second stage read the title
            // resource.
            if((dirtyFlags & 0x3L) != 0) {
                if(titleTextNull) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(contentResourceZero) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= negativeButtonResourceZero ? 0x200000L : 0x100000L;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(negativeButtonResourceNotZero) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // This pair is keyed on bit 0x8000000 (contentResource is 0) rather than 0x3, because
            // the contentText test only decides content visibility when no content resource is
            // given.
            if((dirtyFlags & 0x8000000L) != 0) {
                    dirtyFlags |= contentTextNull ? 0x2000L : 0x1000L;
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(contentTextNull) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= abortButtonResourceNotZero ? 0x800000L : 0x400000L;
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= abortButtonResourceZero ? 0x80L : 0x40L;
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= ourCloseActionNull ? 0x8000L : 0x4000L;
            }
            if((dirtyFlags & 0x3L) != 0) {
                    dirtyFlags |= titleResourceZero ? 0x80000L : 0x40000L;
            }

                // read soldetiaDialogViewModel.negativeButtonResource == 0 ? View.GONE : View.VISIBLE
                negativeButtonVisibility = negativeButtonResourceZero ? View.GONE : View.VISIBLE;
                // read soldetiaDialogViewModel.abortButtonResource == 0 ? View.GONE : View.VISIBLE
                abortButtonVisibility = abortButtonResourceZero ? View.GONE : View.VISIBLE;
                // read soldetiaDialogViewModel.ourCloseAction == null ? View.GONE : View.VISIBLE
                closeVisibility = ourCloseActionNull ? View.GONE : View.VISIBLE;
        }
        // The second stage runs only when a model string is null: bit 0x20000 (contentText null)
        // or 0x2000000 (titleText null). Only then does resource text replace it.
        boolean contentResourceNotZero = false;
        boolean titleResourceNotZero = false;
        if ((dirtyFlags & 0x2020000L) != 0) {

            // contentResource is read again here. When it is nonzero, bit 0x200 asks for its
            // string; otherwise bit 0x100 leads to the default message.
            if ((dirtyFlags & 0x20000L) != 0) {
                if (soldetiaDialogViewModel != null) {
                    // read soldetiaDialogViewModel.contentResource
                    contentResource = soldetiaDialogViewModel.getContentResource();
                }
                // read soldetiaDialogViewModel.contentResource != 0
                contentResourceNotZero = contentResource != 0;
                if((dirtyFlags & 0x20000L) != 0) {
                    if(contentResourceNotZero) {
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
                    titleResource = soldetiaDialogViewModel.getTitle();
                }
                // read soldetiaDialogViewModel.title != 0
                titleResourceNotZero = titleResource != 0;
                if((dirtyFlags & 0x2000000L) != 0) {
                    if(titleResourceNotZero) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
            }
        }
        // read soldetiaDialogViewModel.contentText == null ? View.GONE : View.VISIBLE
        int contentTextVisibility = ((dirtyFlags & 0x8000000L) != 0 && contentTextNull) ? View.GONE : View.VISIBLE;
        int titleVisibility = 0;
        // Only when title is 0 (bit 0x80000) does titleText decide the title's visibility, and a
        // null or empty titleText hides it. Example: title 0 with titleText "" gives GONE; with
        // "Hi" it gives VISIBLE.
        if ((dirtyFlags & 0x80000L) != 0) {
            // read soldetiaDialogViewModel.titleText is empty
            boolean titleTextEmpty = (titleText != null ? titleText.length() : 0) == 0;
            if((dirtyFlags & 0x80000L) != 0) {
                    dirtyFlags |= titleTextEmpty ? 0x800L : 0x400L;
            }
            titleVisibility = titleTextEmpty ? View.GONE : View.VISIBLE;
        }
        // A button string is loaded only when its resource id is nonzero, so getString is not
        // called with 0 here.
        java.lang.String negativeButtonText = (dirtyFlags & 0x20L) != 0 ? getRoot().getContext().getString(negativeButtonResource) : null;
        java.lang.String abortButtonText = (dirtyFlags & 0x800000L) != 0 ? getRoot().getContext().getString(abortButtonResource) : null;
        int contentVisibility = 0;
        // A zero button resource gets the _continue text even though that button is hidden, and a
        // nonzero title resource forces the title visible. Content is visible whenever
        // contentResource is nonzero; otherwise it is hidden only if contentText is also null.
        // Example: contentResource 0 with contentText "x" gives VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            if (!negativeButtonResourceNotZero) {
                negativeButtonText = dialogNegativeButton.getResources().getString(R.string._continue);
            }
            if (!titleResourceZero) {
                titleVisibility = View.VISIBLE;
            }
            if (!abortButtonResourceNotZero) {
                abortButtonText = dialogAbortButton.getResources().getString(R.string._continue);
            }
            contentVisibility = contentResourceZero ? contentTextVisibility : View.VISIBLE;
        }
        else {
            abortButtonText = null;
            negativeButtonText = null;
            titleVisibility = 0;
        }
        // Title and content resource strings are loaded only when their nonzero bits are set;
        // otherwise they stay null here.
        java.lang.String contentResourceText = (dirtyFlags & 0x200L) != 0 ? getRoot().getContext().getString(contentResource) : null;
        java.lang.String titleResourceText = (dirtyFlags & 0x8L) != 0 ? getRoot().getContext().getString(titleResource) : null;
        // With titleText null and title 0, the device_serial string becomes the title text.
        // Without bit 0x2000000, any resource text is dropped.
        if ((dirtyFlags & 0x2000000L) != 0) {
            if (!titleResourceNotZero) {
                titleResourceText = dialogTitle.getResources().getString(R.string.device_serial);
            }
        }
        else {
            titleResourceText = null;
        }
        // In the same way, with contentText null and contentResource 0, the content falls back to
        // dialog_device_check_message.
        if ((dirtyFlags & 0x20000L) != 0) {
            if (!contentResourceNotZero) {
                contentResourceText = dialogContent.getResources().getString(R.string.dialog_device_check_message);
            }
        }
        else {
            contentResourceText = null;
        }
        java.lang.String dialogContentText = null;
        java.lang.String dialogTitleText = null;
        // A non-null model string wins over any resource text. Example: titleText "A" shows "A"
        // whatever title holds, while a null titleText with a nonzero title shows that resource's
        // string.
        if ((dirtyFlags & 0x3L) != 0) {
            dialogContentText = contentTextNull ? contentResourceText : contentText;
            dialogTitleText = titleTextNull ? titleResourceText : titleText;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            // Listeners are set only on passes carrying bit 0x2, so a new model does not reattach
            // them; they read the current model when clicked.
            this.dialogAbortButton.setOnClickListener(mCallback8);
            this.dialogClose.setOnClickListener(mCallback6);
            this.dialogNegativeButton.setOnClickListener(mCallback7);
        }
        // All writes use values computed from the same model snapshot, taken after every value is
        // ready.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.dialogAbortButton, abortButtonText);
            // The close control shows only when the model has a close action; the abort and
            // negative buttons show only when their resource id is nonzero.
            this.dialogAbortButton.setVisibility(abortButtonVisibility);
            this.dialogClose.setVisibility(closeVisibility);
            TextViewBindingAdapter.setText(this.dialogContent, dialogContentText);
            this.dialogContent.setVisibility(contentVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.dialogIcon, iconDrawable);
            TextViewBindingAdapter.setText(this.dialogNegativeButton, negativeButtonText);
            this.dialogNegativeButton.setVisibility(negativeButtonVisibility);
            TextViewBindingAdapter.setText(this.dialogTitle, dialogTitleText);
            this.dialogTitle.setVisibility(titleVisibility);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int index, View src) {
        // localize variables for thread safety
        // soldetiaDialogViewModel != null
        boolean soldetiaDialogViewModelJavaLangObjectNull = false;
        // soldetiaDialogViewModel
        ir.soldetia.soldetiaMech.viewmodel.SoldetiaDialogViewModel mSoldetiaDialogViewModel = this.mSoldetiaDialogViewModel;

        // index is the one given to each listener in the constructor. A null model makes the click
        // do nothing, and an unknown index falls through.
        switch(index) {
            case 1: {
                soldetiaDialogViewModelJavaLangObjectNull = (mSoldetiaDialogViewModel) != (null);
                if (soldetiaDialogViewModelJavaLangObjectNull) {
                    mSoldetiaDialogViewModel.closeOnClick();
                }
                break;
            }
            case 2: {
                soldetiaDialogViewModelJavaLangObjectNull = (mSoldetiaDialogViewModel) != (null);
                if (soldetiaDialogViewModelJavaLangObjectNull) {
                    mSoldetiaDialogViewModel.negativeButtonOnClick();
                }
                break;
            }
            case 3: {
                soldetiaDialogViewModelJavaLangObjectNull = (mSoldetiaDialogViewModel) != (null);
                if (soldetiaDialogViewModelJavaLangObjectNull) {
                    mSoldetiaDialogViewModel.abortButtonOnClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): soldetiaDialogViewModel
        flag 1 (0x2L): null
        flag 2/3 (0x4L/0x8L): soldetiaDialogViewModel.title != 0 false/true
        flag 4/5 (0x10L/0x20L): soldetiaDialogViewModel.negativeButtonResource != 0 false/true
        flag 6/7 (0x40L/0x80L): soldetiaDialogViewModel.abortButtonResource == 0 false/true
        flag 8/9 (0x100L/0x200L): soldetiaDialogViewModel.contentResource != 0 false/true
        flag 10/11 (0x400L/0x800L): soldetiaDialogViewModel.titleText is empty false/true
        flag 12/13 (0x1000L/0x2000L): soldetiaDialogViewModel.contentText == null false/true
        flag 14/15 (0x4000L/0x8000L): soldetiaDialogViewModel.ourCloseAction == null false/true
        flag 16/17 (0x10000L/0x20000L): soldetiaDialogViewModel.contentText == null false/true
        flag 18/19 (0x40000L/0x80000L): soldetiaDialogViewModel.title == 0 false/true
        flag 20/21 (0x100000L/0x200000L): soldetiaDialogViewModel.negativeButtonResource == 0 false/true
        flag 22/23 (0x400000L/0x800000L): soldetiaDialogViewModel.abortButtonResource != 0 false/true
        flag 24/25 (0x1000000L/0x2000000L): soldetiaDialogViewModel.titleText == null false/true
        flag 26/27 (0x4000000L/0x8000000L): soldetiaDialogViewModel.contentResource == 0 false/true
    flag mapping end*/
}

/*
 * Declares the typed view fields and the view-model slot shared by bindings of the dialog_soldetia
 * layout, plus static factories that inflate that layout or attach to an existing one. A subclass
 * constructor takes the nine views out of the mapped view tree and passes them up. The abstract
 * setter leaves dirty marking and rebinding to that subclass. The inflate and bind overloads
 * without a component argument call the deprecated ones with the default component held by
 * DataBindingUtil.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.ButtonYekan;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.SoldetiaDialogViewModel;

/**
 * Base binding for R.layout.dialog_soldetia. It exposes the nine dialog views as non-null fields
 * and holds the dialog view model. Subclasses supply view lookup, rebinding and click handling.
 */
@SuppressWarnings("unchecked")
public abstract class DialogSoldetiaBinding extends ViewDataBinding {
    @NonNull
    public final ButtonYekan dialogAbortButton;
    @NonNull
    public final ImageView dialogClose;
    @NonNull
    public final TextViewIranYekan dialogContent;
    @NonNull
    public final ScrollView dialogContentContainer;
    @NonNull
    public final ImageView dialogIcon;
    @NonNull
    public final LinearLayout dialogLinkContainer;
    @NonNull
    public final ButtonYekan dialogNegativeButton;
    @NonNull
    public final LinearLayout dialogPositiveButtonContainer;
    @NonNull
    public final TextViewIranYekan dialogTitle;
    @Bindable
    protected SoldetiaDialogViewModel mSoldetiaDialogViewModel;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks. The views are
     * stored as given, so the subclass must pass each one in the order of this parameter list.
     */
    protected DialogSoldetiaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ButtonYekan dialogAbortButton, ImageView dialogClose, TextViewIranYekan dialogContent
        , ScrollView dialogContentContainer, ImageView dialogIcon, LinearLayout dialogLinkContainer
        , ButtonYekan dialogNegativeButton, LinearLayout dialogPositiveButtonContainer
        , TextViewIranYekan dialogTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogAbortButton = dialogAbortButton;
        this.dialogClose = dialogClose;
        this.dialogContent = dialogContent;
        this.dialogContentContainer = dialogContentContainer;
        this.dialogIcon = dialogIcon;
        this.dialogLinkContainer = dialogLinkContainer;
        this.dialogNegativeButton = dialogNegativeButton;
        this.dialogPositiveButtonContainer = dialogPositiveButtonContainer;
        this.dialogTitle = dialogTitle;
    }
    /**
     * Abstract so the concrete binding can mark the model dirty and schedule a rebind when it
     * changes; the getter below only reads the field.
     */
    public abstract void setSoldetiaDialogViewModel(@Nullable SoldetiaDialogViewModel soldetiaDialogViewModel);
    @Nullable
    public SoldetiaDialogViewModel getSoldetiaDialogViewModel() {
        return mSoldetiaDialogViewModel;
    }

    @NonNull
    public static DialogSoldetiaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component that DataBindingUtil holds as default, so binding adapters registered
        // there apply to this layout.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogSoldetiaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout, attaching it to root only when attachToRoot is
        // true, and returns the binding created for its root view.
        return ViewDataBinding.<DialogSoldetiaBinding>inflateInternal(inflater, R.layout.dialog_soldetia, root, attachToRoot, component);
    }
    @NonNull
    public static DialogSoldetiaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogSoldetiaBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root element's layout params are not resolved against a
        // container.
        return ViewDataBinding.<DialogSoldetiaBinding>inflateInternal(inflater, R.layout.dialog_soldetia, null, false, component);
    }
    public static DialogSoldetiaBinding bind(@NonNull View view) {
        // Finds or creates the binding for a view that is already inflated, rather than inflating
        // a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogSoldetiaBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a dialog_soldetia layout for the cast to this type to hold.
        return (DialogSoldetiaBinding)bind(component, view, R.layout.dialog_soldetia);
    }
}

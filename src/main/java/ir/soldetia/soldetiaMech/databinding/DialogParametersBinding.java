/*
 * Binds the views of the dialog_parameters layout to two variables, a ParametersDialogViewModel
 * and a Dialog, and exposes seven non-null view references that callers can use directly. Every
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.dialog_parameters, so the object returned is the concrete binding that the data binding
 * library maps to that layout. The two variables have concrete getters but abstract setters, so
 * writing them is left to a subclass. Callers inflate or bind first and then set the variables.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.ButtonYekan;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel;

public abstract class DialogParametersBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView6;

  @NonNull
  public final ButtonYekan commentDialogAddComment;

  @NonNull
  public final TextViewIranYekan dialogParametersChooseLimit;

  @NonNull
  public final ImageView dialogParametersClose;

  @NonNull
  public final RecyclerView dialogParametersRecyclerview;

  @NonNull
  public final TextViewIranYekan dialogParametersTitle;

  @NonNull
  public final ImageView imageView20;

  @Bindable
  protected ParametersDialogViewModel mParametersDialogViewModel;

  @Bindable
  protected Dialog mDialog;

  protected DialogParametersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView6, ButtonYekan commentDialogAddComment,
      TextViewIranYekan dialogParametersChooseLimit, ImageView dialogParametersClose,
      RecyclerView dialogParametersRecyclerview, TextViewIranYekan dialogParametersTitle,
      ImageView imageView20) {
    // The superclass records the binding component, the root view and the count of observed
    // fields; the view references below are final, so they stay fixed for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView6 = cardView6;
    this.commentDialogAddComment = commentDialogAddComment;
    this.dialogParametersChooseLimit = dialogParametersChooseLimit;
    this.dialogParametersClose = dialogParametersClose;
    this.dialogParametersRecyclerview = dialogParametersRecyclerview;
    this.dialogParametersTitle = dialogParametersTitle;
    this.imageView20 = imageView20;
  }

  /**
   * Returns whatever is in the field at the moment, which is null until a subclass setter has
   * stored a view model.
   */
  @Nullable
  public ParametersDialogViewModel getParametersDialogViewModel() {
    return mParametersDialogViewModel;
  }

  public abstract void setParametersDialogViewModel(
      @Nullable ParametersDialogViewModel parametersDialogViewModel);

  /**
   * Returns the mDialog field as it stands, which is null unless a subclass has stored a dialog in
   * it.
   */
  @Nullable
  public Dialog getDialog() {
    return mDialog;
  }

  public abstract void setDialog(@Nullable Dialog dialog);

  @NonNull
  public static DialogParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; per LayoutInflater rules, root receives the inflated
    // view only when attachToRoot is true, and otherwise it only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflating overloads arrive here or at the two-argument twin, and both pin the layout to
    // R.layout.dialog_parameters.
    return ViewDataBinding.<DialogParametersBinding>inflateInternal(inflater, R.layout.dialog_parameters, root, attachToRoot, component);
  }

  @NonNull
  public static DialogParametersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogParametersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root has no container layout
    // parameters until the caller adds it to one.
    return ViewDataBinding.<DialogParametersBinding>inflateInternal(inflater, R.layout.dialog_parameters, null, false, component);
  }

  public static DialogParametersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogParametersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that view was inflated from dialog_parameters.
    return (DialogParametersBinding)bind(component, view, R.layout.dialog_parameters);
  }
}

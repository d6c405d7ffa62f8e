/*
 * Base binding for dialog_comment_add_comment. The constructor fixes seven view references, and
 * the view model and the dialog are bindable variables kept in protected fields that only subclass
 * setters write. The static inflate and bind overloads reach the concrete subclass through
 * ViewDataBinding with the layout id, passing DataBindingUtil's default component when none is
 * given.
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

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.ButtonYekan;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel;

/**
 * Holds the views of the add-comment dialog and its two bindable variables. Subclasses implement
 * the setters and decide what each change redraws.
 */
public abstract class DialogCommentAddCommentBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once by the constructor, so it refers to the same view for
   * the binding's life.
   */
  @NonNull
  public final ImageView commentAddClose;

  @NonNull
  public final CardView commentAddIconCard;

  @NonNull
  public final ImageView commentAddIconImage;

  @NonNull
  public final EditTextEx commentAddMessage;

  @NonNull
  public final ButtonYekan commentAddSubmit;

  @NonNull
  public final TextViewIranYekan commentDialogCounter;

  @NonNull
  public final TextViewIranYekan commentDialogTitle;

  /**
   * Null until setAddCommentViewModel stores a model; the getter returns this field without
   * causing a rebind.
   */
  @Bindable
  protected AddDiagnosticCommentViewModel mAddCommentViewModel;

  /**
   * Held as a variable so layout expressions can use the dialog; null until setDialog runs.
   */
  @Bindable
  protected Dialog mDialog;

  /**
   * A subclass must pass the seven views in this order. Swapping two of the same type, such as the
   * two ImageViews or the two text views, would compile but bind the wrong views.
   */
  protected DialogCommentAddCommentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView commentAddClose, CardView commentAddIconCard,
      ImageView commentAddIconImage, EditTextEx commentAddMessage, ButtonYekan commentAddSubmit,
      TextViewIranYekan commentDialogCounter, TextViewIranYekan commentDialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentAddClose = commentAddClose;
    this.commentAddIconCard = commentAddIconCard;
    this.commentAddIconImage = commentAddIconImage;
    this.commentAddMessage = commentAddMessage;
    this.commentAddSubmit = commentAddSubmit;
    this.commentDialogCounter = commentDialogCounter;
    this.commentDialogTitle = commentDialogTitle;
  }

  public abstract void setAddCommentViewModel(
      @Nullable AddDiagnosticCommentViewModel addCommentViewModel);

  @Nullable
  public AddDiagnosticCommentViewModel getAddCommentViewModel() {
    return mAddCommentViewModel;
  }

  public abstract void setDialog(@Nullable Dialog dialog);

  @Nullable
  public Dialog getDialog() {
    return mDialog;
  }

  @NonNull
  public static DialogCommentAddCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated dialog view is added to root or root only lends
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommentAddCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogCommentAddCommentBinding>inflateInternal(inflater, R.layout.dialog_comment_add_comment, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCommentAddCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommentAddCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and unattached, so the caller must place getRoot() itself.
    return ViewDataBinding.<DialogCommentAddCommentBinding>inflateInternal(inflater, R.layout.dialog_comment_add_comment, null, false, component);
  }

  public static DialogCommentAddCommentBinding bind(@NonNull View view) {
    // The view must be the root of an inflated dialog_comment_add_comment layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommentAddCommentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (DialogCommentAddCommentBinding)bind(component, view, R.layout.dialog_comment_add_comment);
  }
}

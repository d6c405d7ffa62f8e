/*
 * Declares the binding type for the dialog_comment layout. It holds final references to ten of its
 * views, the Bindable Dialog and DiagnosticCommentViewModel variables, and static factories. The
 * setters are abstract, so a subclass decides how a variable change reaches the views, while the
 * getters return the protected fields as they are. The inflate overloads that take no component
 * pass DataBindingUtil's default component. Every inflate path ends in inflateInternal with
 * R.layout.dialog_comment, and bind looks up the binding for a view already inflated from that
 * layout.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.ButtonYekan;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel;

public abstract class DialogCommentBinding extends ViewDataBinding {
  @NonNull
  public final ButtonYekan commentDialogAddComment;

  @NonNull
  public final CardView commentDialogCard;

  @NonNull
  public final ImageView commentDialogClose;

  @NonNull
  public final TextViewIranYekan commentDialogCounter;

  @NonNull
  public final TextViewIranYekan commentDialogCounterTitle;

  @NonNull
  public final CardView commentDialogIconCard;

  @NonNull
  public final ImageView commentDialogIconImage;

  @NonNull
  public final RecyclerView commentDialogRecyclerView;

  @NonNull
  public final TextViewIranYekan commentDialogTitle;

  @NonNull
  public final ConstraintLayout commentsMessageContainer;

  /**
   * Protected so a subclass's setDialog can store it. getDialog returns null until a value is set.
   */
  @Bindable
  protected Dialog mDialog;

  @Bindable
  protected DiagnosticCommentViewModel mDiagnosticCommentViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding to size its observed-field tracking. The views are
   * assigned by parameter position, so callers must pass them in exactly this order.
   */
  protected DialogCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ButtonYekan commentDialogAddComment, CardView commentDialogCard, ImageView commentDialogClose,
      TextViewIranYekan commentDialogCounter, TextViewIranYekan commentDialogCounterTitle,
      CardView commentDialogIconCard, ImageView commentDialogIconImage,
      RecyclerView commentDialogRecyclerView, TextViewIranYekan commentDialogTitle,
      ConstraintLayout commentsMessageContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentDialogAddComment = commentDialogAddComment;
    this.commentDialogCard = commentDialogCard;
    this.commentDialogClose = commentDialogClose;
    this.commentDialogCounter = commentDialogCounter;
    this.commentDialogCounterTitle = commentDialogCounterTitle;
    this.commentDialogIconCard = commentDialogIconCard;
    this.commentDialogIconImage = commentDialogIconImage;
    this.commentDialogRecyclerView = commentDialogRecyclerView;
    this.commentDialogTitle = commentDialogTitle;
    this.commentsMessageContainer = commentsMessageContainer;
  }

  @Nullable
  public Dialog getDialog() {
    return mDialog;
  }

  /**
   * Abstract, so storing the dialog and refreshing any dependent views is left to the subclass.
   */
  public abstract void setDialog(@Nullable Dialog dialog);

  @Nullable
  public DiagnosticCommentViewModel getDiagnosticCommentViewModel() {
    return mDiagnosticCommentViewModel;
  }

  public abstract void setDiagnosticCommentViewModel(
      @Nullable DiagnosticCommentViewModel diagnosticCommentViewModel);

  @NonNull
  public static DialogCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root when attachToRoot is true, and returns the binding either way.
    return ViewDataBinding.<DialogCommentBinding>inflateInternal(inflater, R.layout.dialog_comment, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the root view comes back detached, and the caller is
    // responsible for adding it.
    return ViewDataBinding.<DialogCommentBinding>inflateInternal(inflater, R.layout.dialog_comment, null, false, component);
  }

  /**
   * Uses the default component, for a view that was already inflated.
   */
  public static DialogCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of a dialog_comment layout.
    return (DialogCommentBinding)bind(component, view, R.layout.dialog_comment);
  }
}

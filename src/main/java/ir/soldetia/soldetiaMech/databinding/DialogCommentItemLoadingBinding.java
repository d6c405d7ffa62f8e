/*
 * Base binding for the dialog_comment_item_loading layout: it holds the layout's single
 * ProgressBar and offers static inflate and bind entry points. Each overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id. The overloads that
 * take no component argument supply DataBindingUtil's default component.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;

public abstract class DialogCommentItemLoadingBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  protected DialogCommentItemLoadingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar) {
    // The local field count goes to ViewDataBinding, and the ProgressBar is kept exactly as the
    // subclass passes it in.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }

  @NonNull
  public static DialogCommentItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers need no component of their own.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommentItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<DialogCommentItemLoadingBinding>inflateInternal(inflater, R.layout.dialog_comment_item_loading, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCommentItemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCommentItemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated view gets no layout parameters from one and is not
    // attached.
    return ViewDataBinding.<DialogCommentItemLoadingBinding>inflateInternal(inflater, R.layout.dialog_comment_item_loading, null, false, component);
  }

  public static DialogCommentItemLoadingBinding bind(@NonNull View view) {
    // Uses the default component, like the inflate overloads without one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCommentItemLoadingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view having been inflated from dialog_comment_item_loading.
    return (DialogCommentItemLoadingBinding)bind(component, view, R.layout.dialog_comment_item_loading);
  }
}

/*
 * Exposes the views of the act_register layout as non-null final fields, so callers reach the
 * name, last name and password inputs, their images, the progress bars and the text views without
 * ID lookups. It declares no bindable variables. The static inflate overloads build the tree from
 * R.layout.act_register through ViewDataBinding.inflateInternal, the bind overloads wrap an
 * existing tree, and the overloads without a component fetch DataBindingUtil.getDefaultComponent()
 * before delegating. A concrete subclass locates the views and passes them to the protected
 * constructor.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;

public abstract class ActRegisterBinding extends ViewDataBinding {
  @NonNull
  public final TextViewEx btnEnter;

  @NonNull
  public final EditTextEx edtLastName;

  @NonNull
  public final EditTextEx edtName;

  @NonNull
  public final EditTextEx edtPassword;

  @NonNull
  public final ImageView imgEye;

  @NonNull
  public final ImageView imgLock;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final RelativeLayout lytEnter;

  @NonNull
  public final LinearLayout lytLastName;

  @NonNull
  public final RelativeLayout lytMain;

  @NonNull
  public final RelativeLayout lytMobileNumber;

  @NonNull
  public final LinearLayout lytName;

  @NonNull
  public final LinearLayout lytPassword;

  @NonNull
  public final TextViewEx passwordHint;

  @NonNull
  public final ProgressBar prgLogin;

  @NonNull
  public final ProgressBar prgWait;

  @NonNull
  public final TextViewEx txtHelpRegister;

  @NonNull
  public final TextViewEx txtMobileNumber;

  /**
   * Receives views already found by a subclass. The parameters are positional and several share a
   * type (four TextViewEx, three EditTextEx, three ImageView, three RelativeLayout, three
   * LinearLayout), so swapped arguments still compile but put the wrong view in a field.
   */
  protected ActRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextViewEx btnEnter, EditTextEx edtLastName, EditTextEx edtName, EditTextEx edtPassword,
      ImageView imgEye, ImageView imgLock, ImageView imgPhone, RelativeLayout lytEnter,
      LinearLayout lytLastName, RelativeLayout lytMain, RelativeLayout lytMobileNumber,
      LinearLayout lytName, LinearLayout lytPassword, TextViewEx passwordHint,
      ProgressBar prgLogin, ProgressBar prgWait, TextViewEx txtHelpRegister,
      TextViewEx txtMobileNumber) {
    // _localFieldCount is passed on so ViewDataBinding knows how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEnter = btnEnter;
    this.edtLastName = edtLastName;
    this.edtName = edtName;
    this.edtPassword = edtPassword;
    this.imgEye = imgEye;
    this.imgLock = imgLock;
    this.imgPhone = imgPhone;
    this.lytEnter = lytEnter;
    this.lytLastName = lytLastName;
    this.lytMain = lytMain;
    this.lytMobileNumber = lytMobileNumber;
    this.lytName = lytName;
    this.lytPassword = lytPassword;
    this.passwordHint = passwordHint;
    this.prgLogin = prgLogin;
    this.prgWait = prgWait;
    this.txtHelpRegister = txtHelpRegister;
    this.txtMobileNumber = txtMobileNumber;
  }

  @NonNull
  public static ActRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates act_register under root, attaches it only when attachToRoot is true, and returns
    // the binding created for the new tree.
    return ViewDataBinding.<ActRegisterBinding>inflateInternal(inflater, R.layout.act_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the caller places the returned root view itself.
    return ViewDataBinding.<ActRegisterBinding>inflateInternal(inflater, R.layout.act_register, null, false, component);
  }

  public static ActRegisterBinding bind(@NonNull View view) {
    // For a view already inflated from act_register.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the library's bind returns the general ViewDataBinding type; the
    // view must come from act_register.
    return (ActRegisterBinding)bind(component, view, R.layout.act_register);
  }
}

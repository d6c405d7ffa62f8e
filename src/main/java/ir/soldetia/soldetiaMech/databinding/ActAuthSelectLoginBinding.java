/*
 * Exposes the views of the act_auth_select_login layout as typed final fields and keeps one
 * bindable Boolean that tells whether a password is defined. The static inflate and bind methods
 * all go through ViewDataBinding with R.layout.act_auth_select_login. The subclass resolves the
 * views, passes them to the protected constructor and implements the setter, which drives the
 * background of lytEnterPassword.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.TextViewEx;

public abstract class ActAuthSelectLoginBinding extends ViewDataBinding {

  @NonNull
  public final TextViewEx btnEnter;
  @NonNull
  public final TextViewEx btnOtpEnter;
  @NonNull
  public final ImageView imgLogo;
  @NonNull
  public final RelativeLayout lytEnterOtp;
  @NonNull
  public final RelativeLayout lytEnterPassword;
  @NonNull
  public final RelativeLayout lytMain;
  @NonNull
  public final RelativeLayout lytMobileNumber;
  @NonNull
  public final ProgressBar otpPrelogin;
  @NonNull
  public final ProgressBar prgLogin;
  @NonNull
  public final ProgressBar prgWait;
  @NonNull
  public final TextViewEx txtHelpRegister;
  @NonNull
  public final TextViewEx txtMobileNumber;
  /**
   * Boxed, so null is a valid state; ActAuthSelectLoginBindingFaImpl treats null like false.
   */
  @Bindable
  protected Boolean mIsPasswordDefined;

  /**
   * Arguments are assigned by position; btnEnter, btnOtpEnter, txtHelpRegister and txtMobileNumber
   * share the type TextViewEx, so swapping any of them compiles but binds the wrong view.
   */
  protected ActAuthSelectLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextViewEx btnEnter, TextViewEx btnOtpEnter, ImageView imgLogo, RelativeLayout lytEnterOtp,
      RelativeLayout lytEnterPassword, RelativeLayout lytMain, RelativeLayout lytMobileNumber,
      ProgressBar otpPrelogin, ProgressBar prgLogin, ProgressBar prgWait,
      TextViewEx txtHelpRegister, TextViewEx txtMobileNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEnter = btnEnter;
    this.btnOtpEnter = btnOtpEnter;
    this.imgLogo = imgLogo;
    this.lytEnterOtp = lytEnterOtp;
    this.lytEnterPassword = lytEnterPassword;
    this.lytMain = lytMain;
    this.lytMobileNumber = lytMobileNumber;
    this.otpPrelogin = otpPrelogin;
    this.prgLogin = prgLogin;
    this.prgWait = prgWait;
    this.txtHelpRegister = txtHelpRegister;
    this.txtMobileNumber = txtMobileNumber;
  }

  /**
   * The implementation stores the value, marks it dirty, notifies observers and requests a rebind.
   */
  public abstract void setIsPasswordDefined(@Nullable Boolean isPasswordDefined);

  /**
   * Returns null until the setter has been called.
   */
  @Nullable
  public Boolean getIsPasswordDefined() {
    return mIsPasswordDefined;
  }

  /**
   * Uses the default component; root gives layout parameters only when attachToRoot is false.
   */
  @NonNull
  public static ActAuthSelectLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActAuthSelectLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here, with the layout id fixed to act_auth_select_login.
    return ViewDataBinding.<ActAuthSelectLoginBinding>inflateInternal(inflater, R.layout.act_auth_select_login, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root.
   */
  @NonNull
  public static ActAuthSelectLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActAuthSelectLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActAuthSelectLoginBinding>inflateInternal(inflater, R.layout.act_auth_select_login, null, false, component);
  }

  /**
   * Works only on a view inflated from act_auth_select_login, the layout id used for the lookup.
   */
  public static ActAuthSelectLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActAuthSelectLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActAuthSelectLoginBinding)bind(component, view, R.layout.act_auth_select_login);
  }
}

/*
 * Gives typed, non-null references to the views of the act_otp_verify layout plus one bindable
 * OtpVerifyViewModel variable, so callers reach views through fields instead of ID lookups. The
 * static inflate methods build the view tree from R.layout.act_otp_verify through
 * ViewDataBinding.inflateInternal, and the bind methods wrap a view tree that is already inflated.
 * Each overload without a component argument fetches DataBindingUtil.getDefaultComponent() and
 * delegates to the overload that takes one. Concrete subclasses find the views, pass them to the
 * constructor and implement setOtpVerifyViewModel.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.EditTextOtpEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.OtpVerifyViewModel;

public abstract class ActOtpVerifyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextViewEx btnEnter;

  @NonNull
  public final EditTextOtpEx edtInputOtp;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final RelativeLayout lytEnterOtp;

  @NonNull
  public final RelativeLayout lytMain;

  @NonNull
  public final RelativeLayout lytMobileNumber;

  @NonNull
  public final LinearLayout lytPhoneNumber;

  @NonNull
  public final LinearLayout lytResendOtp;

  @NonNull
  public final ProgressBar prgOtp;

  @NonNull
  public final ProgressBar prgWait;

  @NonNull
  public final TextViewEx txtEditNumber;

  @NonNull
  public final TextViewEx txtHelpRegister;

  @NonNull
  public final TextViewEx txtOtpTimer;

  @NonNull
  public final TextViewEx txtResendOtp;

  @NonNull
  public final TextViewEx txtSendingOTPCode;

  @Bindable
  protected OtpVerifyViewModel mOtpVerifyViewModel;

  /**
   * Each view is stored in a final field, so every field keeps the view passed here for the
   * binding's lifetime; _localFieldCount tells ViewDataBinding how many observable fields it must
   * be ready to track.
   */
  protected ActOtpVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack, TextViewEx btnEnter, EditTextOtpEx edtInputOtp, ImageView imgLogo,
      RelativeLayout lytEnterOtp, RelativeLayout lytMain, RelativeLayout lytMobileNumber,
      LinearLayout lytPhoneNumber, LinearLayout lytResendOtp, ProgressBar prgOtp,
      ProgressBar prgWait, TextViewEx txtEditNumber, TextViewEx txtHelpRegister,
      TextViewEx txtOtpTimer, TextViewEx txtResendOtp, TextViewEx txtSendingOTPCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnEnter = btnEnter;
    this.edtInputOtp = edtInputOtp;
    this.imgLogo = imgLogo;
    this.lytEnterOtp = lytEnterOtp;
    this.lytMain = lytMain;
    this.lytMobileNumber = lytMobileNumber;
    this.lytPhoneNumber = lytPhoneNumber;
    this.lytResendOtp = lytResendOtp;
    this.prgOtp = prgOtp;
    this.prgWait = prgWait;
    this.txtEditNumber = txtEditNumber;
    this.txtHelpRegister = txtHelpRegister;
    this.txtOtpTimer = txtOtpTimer;
    this.txtResendOtp = txtResendOtp;
    this.txtSendingOTPCode = txtSendingOTPCode;
  }

  /**
   * Abstract so each subclass decides what storing the model does; the annotation allows null.
   */
  public abstract void setOtpVerifyViewModel(@Nullable OtpVerifyViewModel otpVerifyViewModel);

  @Nullable
  public OtpVerifyViewModel getOtpVerifyViewModel() {
    return mOtpVerifyViewModel;
  }

  @NonNull
  public static ActOtpVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever was set through DataBindingUtil.setDefaultComponent, and
    // may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActOtpVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates act_otp_verify, adds the result to root only when attachToRoot is true, and returns
    // the binding the library created for the new tree.
    return ViewDataBinding.<ActOtpVerifyBinding>inflateInternal(inflater, R.layout.act_otp_verify, root, attachToRoot, component);
  }

  @NonNull
  public static ActOtpVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActOtpVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must place the returned root view
    // itself.
    return ViewDataBinding.<ActOtpVerifyBinding>inflateInternal(inflater, R.layout.act_otp_verify, null, false, component);
  }

  public static ActOtpVerifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActOtpVerifyBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an act_otp_verify tree; the library's bind returns the general
    // ViewDataBinding type, hence the cast.
    return (ActOtpVerifyBinding)bind(component, view, R.layout.act_otp_verify);
  }
}

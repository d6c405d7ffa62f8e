/*
 * Declares typed handles for the views of the act_authentication layout, a @Bindable view-model
 * slot, and the static factories that produce a binding for that layout. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with R.layout.act_authentication, and every bind
 * overload ends in the base bind(component, view, layoutId). The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(). Subclasses hand over the views through the
 * constructor and implement setAuthenticationViewModel.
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
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.AuthenticationViewModel;

public abstract class ActAuthenticationBinding extends ViewDataBinding {
  /**
   * Each view handle is final and assigned once in the constructor. It is non-null only as long as
   * the subclass passes a view for every parameter.
   */
  @NonNull
  public final RelativeLayout authenticationRootView;

  @NonNull
  public final TextViewEx btnEnter;

  @NonNull
  public final EditTextEx edtCountryCode;

  @NonNull
  public final EditTextEx edtMobileNumber;

  @NonNull
  public final ImageView imgCountryFlag;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgPhone;

  @NonNull
  public final RelativeLayout lytEnter;

  @NonNull
  public final RelativeLayout lytMain;

  @NonNull
  public final RelativeLayout lytMobileNumber;

  @NonNull
  public final LinearLayout lytPhoneNumber;

  @NonNull
  public final ProgressBar prgLogin;

  @NonNull
  public final ProgressBar prgWait;

  @NonNull
  public final TextViewEx txtHelpRegister;

  @NonNull
  public final TextViewEx txtMobileNumber;

  /**
   * Read through getAuthenticationViewModel; only a subclass's setter writes it.
   */
  @Bindable
  protected AuthenticationViewModel mAuthenticationViewModel;

  /**
   * Parameters run in alphabetical order of the field names and are assigned one to one. For
   * instance, edtCountryCode and edtMobileNumber are both EditTextEx, so swapping them in a
   * subclass call would compile and bind each field to the other view.
   */
  protected ActAuthenticationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout authenticationRootView, TextViewEx btnEnter, EditTextEx edtCountryCode,
      EditTextEx edtMobileNumber, ImageView imgCountryFlag, ImageView imgLogo, ImageView imgPhone,
      RelativeLayout lytEnter, RelativeLayout lytMain, RelativeLayout lytMobileNumber,
      LinearLayout lytPhoneNumber, ProgressBar prgLogin, ProgressBar prgWait,
      TextViewEx txtHelpRegister, TextViewEx txtMobileNumber) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.authenticationRootView = authenticationRootView;
    this.btnEnter = btnEnter;
    this.edtCountryCode = edtCountryCode;
    this.edtMobileNumber = edtMobileNumber;
    this.imgCountryFlag = imgCountryFlag;
    this.imgLogo = imgLogo;
    this.imgPhone = imgPhone;
    this.lytEnter = lytEnter;
    this.lytMain = lytMain;
    this.lytMobileNumber = lytMobileNumber;
    this.lytPhoneNumber = lytPhoneNumber;
    this.prgLogin = prgLogin;
    this.prgWait = prgWait;
    this.txtHelpRegister = txtHelpRegister;
    this.txtMobileNumber = txtMobileNumber;
  }

  public abstract void setAuthenticationViewModel(
      @Nullable AuthenticationViewModel authenticationViewModel);

  @Nullable
  public AuthenticationViewModel getAuthenticationViewModel() {
    return mAuthenticationViewModel;
  }

  @NonNull
  public static ActAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root, attaching only when attachToRoot is true, and returns the binding typed
    // as this class.
    return ViewDataBinding.<ActAuthenticationBinding>inflateInternal(inflater, R.layout.act_authentication, root, attachToRoot, component);
  }

  @NonNull
  public static ActAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place binding.getRoot() in
    // a hierarchy itself.
    return ViewDataBinding.<ActAuthenticationBinding>inflateInternal(inflater, R.layout.act_authentication, null, false, component);
  }

  public static ActAuthenticationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActAuthenticationBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for view against the act_authentication layout id, and
    // the result is cast to this type.
    return (ActAuthenticationBinding)bind(component, view, R.layout.act_authentication);
  }
}

/*
 * Exposes the views of the act_auth_password layout as typed final fields and keeps one bindable
 * slot for an ActivityPasswordViewModel. The static inflate and bind methods all end in
 * ViewDataBinding calls with R.layout.act_auth_password and cast the result to this type.
 * ActAuthPasswordBindingImpl and ActAuthPasswordBindingFaImpl fill the fields by passing looked-up
 * views to the protected constructor. The view model setter is abstract, so the subclass decides
 * what setting it triggers, while the getter returns the stored field as is.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.ActivityPasswordViewModel;

public abstract class ActAuthPasswordBinding extends ViewDataBinding {

  @NonNull
  public final ImageView btnBack;
  @NonNull
  public final TextViewEx btnEnter;
  @NonNull
  public final EditTextEx edtPassword;
  @NonNull
  public final ImageView imgEye;
  @NonNull
  public final ImageView imgLock;
  @NonNull
  public final ImageView imgLogo;
  @NonNull
  public final RelativeLayout lytLogin;
  @NonNull
  public final RelativeLayout lytMain;
  @NonNull
  public final RelativeLayout lytMobileNumber;
  @NonNull
  public final LinearLayout lytPassword;
  @NonNull
  public final ProgressBar passPrg;
  @NonNull
  public final RelativeLayout passwordRoot;
  @NonNull
  public final ProgressBar prgWait;
  @NonNull
  public final TextViewEx txtHelpRegister;
  @NonNull
  public final TextView txtPasswordLength;
  @NonNull
  public final TextViewEx txtPhoneInfo;
  /**
   * Written only through the subclass setter and null until one is set; getPasswordViewModel
   * returns it unchanged, so readers must allow for null.
   */
  @Bindable
  protected ActivityPasswordViewModel mPasswordViewModel;

  /**
   * Subclasses pass views by position, so this parameter order is a contract: btnBack, imgEye,
   * imgLock and imgLogo are all ImageView, and reordering them would silently put the wrong view
   * in a field. Both subclasses pass 0 for _localFieldCount.
   */
  protected ActAuthPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack, TextViewEx btnEnter, EditTextEx edtPassword, ImageView imgEye,
      ImageView imgLock, ImageView imgLogo, RelativeLayout lytLogin, RelativeLayout lytMain,
      RelativeLayout lytMobileNumber, LinearLayout lytPassword, ProgressBar passPrg,
      RelativeLayout passwordRoot, ProgressBar prgWait, TextViewEx txtHelpRegister,
      TextView txtPasswordLength, TextViewEx txtPhoneInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnEnter = btnEnter;
    this.edtPassword = edtPassword;
    this.imgEye = imgEye;
    this.imgLock = imgLock;
    this.imgLogo = imgLogo;
    this.lytLogin = lytLogin;
    this.lytMain = lytMain;
    this.lytMobileNumber = lytMobileNumber;
    this.lytPassword = lytPassword;
    this.passPrg = passPrg;
    this.passwordRoot = passwordRoot;
    this.prgWait = prgWait;
    this.txtHelpRegister = txtHelpRegister;
    this.txtPasswordLength = txtPasswordLength;
    this.txtPhoneInfo = txtPhoneInfo;
  }

  /**
   * In both subclasses shown, this only stores the reference; it marks nothing dirty and requests
   * no rebind.
   */
  public abstract void setPasswordViewModel(@Nullable ActivityPasswordViewModel passwordViewModel);

  @Nullable
  public ActivityPasswordViewModel getPasswordViewModel() {
    return mPasswordViewModel;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot false, root supplies only layout
   * parameters and the caller adds the view itself.
   */
  @NonNull
  public static ActAuthPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActAuthPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, and inflateInternal returns the binding made for this
    // layout id, typed as this class.
    return ViewDataBinding.<ActAuthPasswordBinding>inflateInternal(inflater, R.layout.act_auth_password, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent at all, so the returned root view is detached until the caller
   * attaches it.
   */
  @NonNull
  public static ActAuthPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActAuthPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActAuthPasswordBinding>inflateInternal(inflater, R.layout.act_auth_password, null, false, component);
  }

  /**
   * The view must come from act_auth_password, because the lookup below is made with that layout
   * id.
   */
  public static ActAuthPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ActAuthPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActAuthPasswordBinding)bind(component, view, R.layout.act_auth_password);
  }
}

/*
 * Declares typed, final handles for 21 views of the act_mycar_profile layout, a @Bindable slot for
 * a VehicleListViewModel, and static factories that inflate or bind that layout. The constructor
 * receives every view from a subclass and stores it. The subclass also implements
 * setCarProfileDetailViewModel, while getCarProfileDetailViewModel here reads the stored value.
 * Each inflate overload ends in ViewDataBinding.inflateInternal with R.layout.act_mycar_profile,
 * and each bind overload ends in the base bind(component, view, layoutId). The overloads without a
 * component pass DataBindingUtil.getDefaultComponent().
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.ButtonEx;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.VehicleListViewModel;

public abstract class ActMycarProfileBinding extends ViewDataBinding {
  /**
   * View handles are assigned once in the constructor and never reassigned. The non-null guarantee
   * holds only if the subclass passes a view for each parameter.
   */
  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final ButtonEx btnOK;

  @NonNull
  public final ProgressBar busyIndicator;

  @NonNull
  public final RelativeLayout busyIndicatorContainer;

  @NonNull
  public final TextViewEx busyIndicatorContent;

  @NonNull
  public final EditTextEx edtCarNickName;

  @NonNull
  public final EditTextEx edtPlateNumber1;

  @NonNull
  public final EditTextEx edtPlateNumber2;

  @NonNull
  public final EditTextEx edtPlateNumber3;

  @NonNull
  public final EditTextEx edtPlateNumber4;

  @NonNull
  public final EditTextEx edtVin;

  @NonNull
  public final ScrollView scrMyCarDetail;

  @NonNull
  public final ObjectSpinnerTextView spinnerCar;

  @NonNull
  public final ObjectSpinnerTextView spinnerManufacturer;

  @NonNull
  public final TextViewEx txtCarEngine;

  @NonNull
  public final TextViewEx txtCarEngineTitle;

  @NonNull
  public final TextViewEx txtCarModel;

  @NonNull
  public final TextViewEx txtCarModelTitle;

  @NonNull
  public final TextViewEx txtCarNickNameTitle;

  @NonNull
  public final TextViewEx txtPlate;

  @NonNull
  public final TextViewEx txtVin;

  /**
   * Written only by a subclass's setCarProfileDetailViewModel and read through
   * getCarProfileDetailViewModel.
   */
  @Bindable
  protected VehicleListViewModel mCarProfileDetailViewModel;

  /**
   * Parameters are taken in alphabetical order of the field names and assigned one to one. Many
   * share a type, for example six EditTextEx and eight TextViewEx. A subclass that passes two of
   * them in the wrong order still compiles but wires each field to the wrong view.
   */
  protected ActMycarProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bottomBar, ButtonEx btnOK, ProgressBar busyIndicator,
      RelativeLayout busyIndicatorContainer, TextViewEx busyIndicatorContent,
      EditTextEx edtCarNickName, EditTextEx edtPlateNumber1, EditTextEx edtPlateNumber2,
      EditTextEx edtPlateNumber3, EditTextEx edtPlateNumber4, EditTextEx edtVin,
      ScrollView scrMyCarDetail, ObjectSpinnerTextView spinnerCar,
      ObjectSpinnerTextView spinnerManufacturer, TextViewEx txtCarEngine,
      TextViewEx txtCarEngineTitle, TextViewEx txtCarModel, TextViewEx txtCarModelTitle,
      TextViewEx txtCarNickNameTitle, TextViewEx txtPlate, TextViewEx txtVin) {
    // _localFieldCount goes to the base class first, before any view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomBar = bottomBar;
    this.btnOK = btnOK;
    this.busyIndicator = busyIndicator;
    this.busyIndicatorContainer = busyIndicatorContainer;
    this.busyIndicatorContent = busyIndicatorContent;
    this.edtCarNickName = edtCarNickName;
    this.edtPlateNumber1 = edtPlateNumber1;
    this.edtPlateNumber2 = edtPlateNumber2;
    this.edtPlateNumber3 = edtPlateNumber3;
    this.edtPlateNumber4 = edtPlateNumber4;
    this.edtVin = edtVin;
    this.scrMyCarDetail = scrMyCarDetail;
    this.spinnerCar = spinnerCar;
    this.spinnerManufacturer = spinnerManufacturer;
    this.txtCarEngine = txtCarEngine;
    this.txtCarEngineTitle = txtCarEngineTitle;
    this.txtCarModel = txtCarModel;
    this.txtCarModelTitle = txtCarModelTitle;
    this.txtCarNickNameTitle = txtCarNickNameTitle;
    this.txtPlate = txtPlate;
    this.txtVin = txtVin;
  }

  public abstract void setCarProfileDetailViewModel(
      @Nullable VehicleListViewModel carProfileDetailViewModel);

  @Nullable
  public VehicleListViewModel getCarProfileDetailViewModel() {
    return mCarProfileDetailViewModel;
  }

  @NonNull
  public static ActMycarProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component on to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActMycarProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root, attaching only when attachToRoot is true, and returns the binding as
    // this type.
    return ViewDataBinding.<ActMycarProfileBinding>inflateInternal(inflater, R.layout.act_mycar_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActMycarProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActMycarProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the caller must add binding.getRoot() to a
    // hierarchy itself.
    return ViewDataBinding.<ActMycarProfileBinding>inflateInternal(inflater, R.layout.act_mycar_profile, null, false, component);
  }

  public static ActMycarProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActMycarProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding of an already inflated view against the act_mycar_profile layout id and
    // casts it to this type.
    return (ActMycarProfileBinding)bind(component, view, R.layout.act_mycar_profile);
  }
}

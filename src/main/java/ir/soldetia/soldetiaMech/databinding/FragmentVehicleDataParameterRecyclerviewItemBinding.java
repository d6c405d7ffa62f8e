/*
 * Declares the binding type for one parameter row: a title view, two checkbox slots and two
 * bindable values, a ParameterInEcuResult and an IParametersListDialog. Subclasses implement the
 * setters, while the static inflate and bind methods create or attach an instance for the
 * fragment_vehicle_data_parameter_recyclerview_item layout.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult;
import ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IParametersListDialog;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;

public abstract class FragmentVehicleDataParameterRecyclerviewItemBinding extends ViewDataBinding {
  /**
   * Nullable because a layout variant may lack this view; the FaImpl constructor passes null here.
   */
  @Nullable
  public final CheckBox checkBox;

  @Nullable
  public final CheckBox checkBox2;

  /**
   * Non-null in every variant; it holds the parameter's name.
   */
  @NonNull
  public final TextViewIranYekan parameterTitle;

  /**
   * Read by getParameterData and written by the subclass setter, which also marks the binding
   * dirty.
   */
  @Bindable
  protected ParameterInEcuResult mParameterData;

  @Bindable
  protected IParametersListDialog mParametersListDialog;

  /**
   * Stores the views that subclasses pass in after mapping the layout.
   */
  protected FragmentVehicleDataParameterRecyclerviewItemBinding(Object _bindingComponent,
      View _root, int _localFieldCount, CheckBox checkBox, CheckBox checkBox2,
      TextViewIranYekan parameterTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.checkBox2 = checkBox2;
    this.parameterTitle = parameterTitle;
  }

  /**
   * Abstract so each variant can set its own dirty bit and request a rebind.
   */
  public abstract void setParameterData(@Nullable ParameterInEcuResult parameterData);

  @Nullable
  public ParameterInEcuResult getParameterData() {
    return mParameterData;
  }

  public abstract void setParametersListDialog(@Nullable IParametersListDialog parametersListDialog);

  @Nullable
  public IParametersListDialog getParametersListDialog() {
    return mParametersListDialog;
  }

  @NonNull
  public static FragmentVehicleDataParameterRecyclerviewItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default binding component; with attachToParent false the row is inflated against
    // parent for layout parameters but not added to it.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVehicleDataParameterRecyclerviewItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // Inflates the layout and returns the binding created for it.
    return ViewDataBinding.<FragmentVehicleDataParameterRecyclerviewItemBinding>inflateInternal(inflater, R.layout.fragment_vehicle_data_parameter_recyclerview_item, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentVehicleDataParameterRecyclerviewItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVehicleDataParameterRecyclerviewItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVehicleDataParameterRecyclerviewItemBinding>inflateInternal(inflater, R.layout.fragment_vehicle_data_parameter_recyclerview_item, null, false, component);
  }

  /**
   * Wraps an already inflated view of this layout in a binding.
   */
  public static FragmentVehicleDataParameterRecyclerviewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVehicleDataParameterRecyclerviewItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast throws ClassCastException if the view belongs to another layout's binding.
    return (FragmentVehicleDataParameterRecyclerviewItemBinding)bind(component, view, R.layout.fragment_vehicle_data_parameter_recyclerview_item);
  }
}

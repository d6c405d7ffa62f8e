/*
 * Declares the view references and the two view-model slots for the vehicle-data configuration
 * layout, plus static factories that build a binding for it. The inflate overloads inflate
 * R.layout.fragment_configuration_vehicle_data through ViewDataBinding.inflateInternal, while bind
 * wraps a view that is already inflated; both return whichever concrete subclass the data binding
 * library selects for that layout. Callers then pass view models through the abstract setters,
 * which subclasses implement so that each new model marks the binding dirty and schedules a
 * rebind. The getters just return the stored fields.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.ButtonEx;
import ir.soldetia.soldetiaMech.view.SpinnerTextView;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel;
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel;

public abstract class FragmentConfigurationVehicleDataBinding extends ViewDataBinding {
  @NonNull
  public final ButtonEx btnOK;

  @NonNull
  public final CardView cardView5;

  /**
   * Nullable: the FaImpl subclass passes null for this card, so any code using it must check for
   * null first.
   */
  @Nullable
  public final CardView cardView8;

  @Nullable
  public final CardView cardView9;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout8;

  @NonNull
  public final ProgressBar progressSaveVehicleDataConfiguration;

  @NonNull
  public final ImageButton systemAutoSearchShortCut;

  @NonNull
  public final ConstraintLayout systemAutoSearchShortCutContainer;

  @NonNull
  public final TextViewIranYekan textViewIranYekan13;

  @NonNull
  public final TextViewIranYekan textViewIranYekan3;

  @NonNull
  public final TextViewIranYekan textViewIranYekan5;

  @NonNull
  public final TextViewIranYekan textViewIranYekan6;

  @NonNull
  public final ImageView vehicleDataCollectorInfo;

  @NonNull
  public final ImageView vehicleDataEcuInfo;

  @NonNull
  public final RecyclerView vehicleDataEcuRecyclerview;

  @NonNull
  public final TextViewIranYekan vehicleDataHintText;

  @NonNull
  public final ScrollView vehicleDataScrollView;

  @NonNull
  public final ImageView vehicleDataSystemInfo;

  @NonNull
  public final RecyclerView vehicleDataSystemRecyclerview;

  @NonNull
  public final TextViewIranYekan vehicleDataSystemTitle;

  @NonNull
  public final SpinnerTextView vehicleSpinnerEcus;

  /**
   * Written only by the subclass setter, so each assignment also flags the binding dirty; the
   * getter below returns it unchanged and it stays null until a model is set.
   */
  @Bindable
  protected ParentConfigurationViewModel mParentViewModel;

  /**
   * Same contract as mParentViewModel; the FaImpl click handling reads this field when a click
   * happens, so replacing the model redirects later clicks without reattaching listeners.
   */
  @Bindable
  protected VehicleDataConfigurationViewModel mVehicleDataViewModel;

  /**
   * Stores each view reference unchanged; _localFieldCount tells ViewDataBinding how many
   * observable slots the subclass will register, and the FaImpl subclass passes 4, one per
   * LiveData it watches.
   */
  protected FragmentConfigurationVehicleDataBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ButtonEx btnOK, CardView cardView5, CardView cardView8,
      CardView cardView9, ConstraintLayout constraintLayout1, ConstraintLayout constraintLayout2,
      ConstraintLayout constraintLayout8, ProgressBar progressSaveVehicleDataConfiguration,
      ImageButton systemAutoSearchShortCut, ConstraintLayout systemAutoSearchShortCutContainer,
      TextViewIranYekan textViewIranYekan13, TextViewIranYekan textViewIranYekan3,
      TextViewIranYekan textViewIranYekan5, TextViewIranYekan textViewIranYekan6,
      ImageView vehicleDataCollectorInfo, ImageView vehicleDataEcuInfo,
      RecyclerView vehicleDataEcuRecyclerview, TextViewIranYekan vehicleDataHintText,
      ScrollView vehicleDataScrollView, ImageView vehicleDataSystemInfo,
      RecyclerView vehicleDataSystemRecyclerview, TextViewIranYekan vehicleDataSystemTitle,
      SpinnerTextView vehicleSpinnerEcus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOK = btnOK;
    this.cardView5 = cardView5;
    this.cardView8 = cardView8;
    this.cardView9 = cardView9;
    this.constraintLayout1 = constraintLayout1;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout8 = constraintLayout8;
    this.progressSaveVehicleDataConfiguration = progressSaveVehicleDataConfiguration;
    this.systemAutoSearchShortCut = systemAutoSearchShortCut;
    this.systemAutoSearchShortCutContainer = systemAutoSearchShortCutContainer;
    this.textViewIranYekan13 = textViewIranYekan13;
    this.textViewIranYekan3 = textViewIranYekan3;
    this.textViewIranYekan5 = textViewIranYekan5;
    this.textViewIranYekan6 = textViewIranYekan6;
    this.vehicleDataCollectorInfo = vehicleDataCollectorInfo;
    this.vehicleDataEcuInfo = vehicleDataEcuInfo;
    this.vehicleDataEcuRecyclerview = vehicleDataEcuRecyclerview;
    this.vehicleDataHintText = vehicleDataHintText;
    this.vehicleDataScrollView = vehicleDataScrollView;
    this.vehicleDataSystemInfo = vehicleDataSystemInfo;
    this.vehicleDataSystemRecyclerview = vehicleDataSystemRecyclerview;
    this.vehicleDataSystemTitle = vehicleDataSystemTitle;
    this.vehicleSpinnerEcus = vehicleSpinnerEcus;
  }

  /**
   * Subclasses assign the field, set a dirty bit and request a rebind, so the views change on the
   * next executeBindings pass rather than inside this call.
   */
  public abstract void setParentViewModel(@Nullable ParentConfigurationViewModel parentViewModel);

  @Nullable
  public ParentConfigurationViewModel getParentViewModel() {
    return mParentViewModel;
  }

  public abstract void setVehicleDataViewModel(@Nullable VehicleDataConfigurationViewModel vehicleDataViewModel);

  @Nullable
  public VehicleDataConfigurationViewModel getVehicleDataViewModel() {
    return mVehicleDataViewModel;
  }

  /**
   * Uses the default binding component; attachToRoot has its LayoutInflater meaning, and root may
   * be null when nothing should be attached.
   */
  @NonNull
  public static FragmentConfigurationVehicleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConfigurationVehicleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns its binding, typed to this base
    // class by the type argument.
    return ViewDataBinding.<FragmentConfigurationVehicleDataBinding>inflateInternal(inflater, R.layout.fragment_configuration_vehicle_data, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConfigurationVehicleDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConfigurationVehicleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root view is created detached, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<FragmentConfigurationVehicleDataBinding>inflateInternal(inflater, R.layout.fragment_configuration_vehicle_data, null, false, component);
  }

  /**
   * For a view already inflated from this layout; it reuses the default component.
   */
  public static FragmentConfigurationVehicleDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConfigurationVehicleDataBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the library pick the concrete binding that matches the view before the
    // result is cast here.
    return (FragmentConfigurationVehicleDataBinding)bind(component, view, R.layout.fragment_configuration_vehicle_data);
  }
}

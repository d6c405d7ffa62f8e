/*
 * Declares the typed binding for the fragment_configuration_device layout: twelve final view
 * references plus one bindable DeviceConfigurationViewModel. The views include two EditTextEx
 * inputs for the device name and SIM card number, text views named as their hints, a ProgressBar
 * and a ButtonYekan save control. Each non-deprecated inflate or bind passes DataBindingUtil's
 * default component to a deprecated overload that takes the component as Object. That overload
 * asks ViewDataBinding to inflate or bind the layout by resource id, and the concrete subclass it
 * creates supplies the views and implements the view model setter, which a caller invokes after
 * inflating.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.ButtonYekan;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;
import ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel;

public abstract class FragmentConfigurationDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout19;

  @NonNull
  public final EditTextEx deviceName;

  @NonNull
  public final TextViewIranYekan deviceNameHint;

  @NonNull
  public final EditTextEx deviceSimcardNumber;

  @NonNull
  public final TextViewIranYekan deviceSimcardNumberHint;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ProgressBar progressSaveDeviceConfiguration;

  @NonNull
  public final ButtonYekan saveDeviceConfiguration;

  @NonNull
  public final TextViewIranYekan textViewIranYekan2;

  @NonNull
  public final TextViewIranYekan textViewIranYekan3;

  @NonNull
  public final TextViewIranYekan textViewIranYekan4;

  @NonNull
  public final TextViewIranYekan textViewIranYekan5;

  /**
   * Stays null until a view model is set through the abstract setter, and
   * getDeviceConfigurationViewModel returns it as stored.
   */
  @Bindable
  protected DeviceConfigurationViewModel mDeviceConfigurationViewModel;

  protected FragmentConfigurationDeviceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayout19, EditTextEx deviceName,
      TextViewIranYekan deviceNameHint, EditTextEx deviceSimcardNumber,
      TextViewIranYekan deviceSimcardNumberHint, ImageView imageView16,
      ProgressBar progressSaveDeviceConfiguration, ButtonYekan saveDeviceConfiguration,
      TextViewIranYekan textViewIranYekan2, TextViewIranYekan textViewIranYekan3,
      TextViewIranYekan textViewIranYekan4, TextViewIranYekan textViewIranYekan5) {
    // _localFieldCount is passed through unchanged; the base class uses it to size its table of
    // observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout19 = constraintLayout19;
    this.deviceName = deviceName;
    this.deviceNameHint = deviceNameHint;
    this.deviceSimcardNumber = deviceSimcardNumber;
    this.deviceSimcardNumberHint = deviceSimcardNumberHint;
    this.imageView16 = imageView16;
    this.progressSaveDeviceConfiguration = progressSaveDeviceConfiguration;
    this.saveDeviceConfiguration = saveDeviceConfiguration;
    this.textViewIranYekan2 = textViewIranYekan2;
    this.textViewIranYekan3 = textViewIranYekan3;
    this.textViewIranYekan4 = textViewIranYekan4;
    this.textViewIranYekan5 = textViewIranYekan5;
  }

  /**
   * Abstract, so the concrete binding created by inflate or bind decides how a new view model
   * reaches the views. The getter below only reads the protected field.
   */
  public abstract void setDeviceConfigurationViewModel(
      @Nullable DeviceConfigurationViewModel deviceConfigurationViewModel);

  @Nullable
  public DeviceConfigurationViewModel getDeviceConfigurationViewModel() {
    return mDeviceConfigurationViewModel;
  }

  @NonNull
  public static FragmentConfigurationDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root immediately. Pass false when a
    // container such as a fragment manager attaches the view later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentConfigurationDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConfigurationDeviceBinding>inflateInternal(inflater, R.layout.fragment_configuration_device, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConfigurationDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentConfigurationDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root element's layout parameters are not resolved against a
    // container and the view is returned unattached.
    return ViewDataBinding.<FragmentConfigurationDeviceBinding>inflateInternal(inflater, R.layout.fragment_configuration_device, null, false, component);
  }

  public static FragmentConfigurationDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentConfigurationDeviceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Use this form when the view already exists, for example one inflated elsewhere. The cast
    // assumes the view came from fragment_configuration_device.
    return (FragmentConfigurationDeviceBinding)bind(component, view, R.layout.fragment_configuration_device);
  }
}

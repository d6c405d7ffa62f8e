/*
 * Declares the binding type for the fragment_configuration_parent layout. It exposes the layout's
 * ViewPager2 and holds a ParentConfigurationViewModel, whose setter subclasses must supply. The
 * static inflate and bind methods are the entry points: the overloads without a component pass
 * DataBindingUtil's default component, and each one resolves
 * R.layout.fragment_configuration_parent through the data binding framework.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel;

public abstract class FragmentConfigurationParentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 parentConfigurationViewpager;

  @Bindable
  protected ParentConfigurationViewModel mParentConfigurationViewModel;

  /**
   * _localFieldCount is how many observed values the subclass tracks; the subclass looks up the
   * ViewPager2 and passes it in.
   */
  protected FragmentConfigurationParentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, androidx.viewpager2.widget.ViewPager2 parentConfigurationViewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.parentConfigurationViewpager = parentConfigurationViewpager;
  }

  public abstract void setParentConfigurationViewModel(
      @Nullable ParentConfigurationViewModel parentConfigurationViewModel);

  @Nullable
  public ParentConfigurationViewModel getParentConfigurationViewModel() {
    return mParentConfigurationViewModel;
  }

  @NonNull
  public static FragmentConfigurationParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConfigurationParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return ViewDataBinding.<FragmentConfigurationParentBinding>inflateInternal(inflater, R.layout.fragment_configuration_parent, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConfigurationParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentConfigurationParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated view is neither attached nor given a parent's layout
    // parameters.
    return ViewDataBinding.<FragmentConfigurationParentBinding>inflateInternal(inflater, R.layout.fragment_configuration_parent, null, false, component);
  }

  public static FragmentConfigurationParentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConfigurationParentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an existing view inflated from this layout; the result is cast to this type.
    return (FragmentConfigurationParentBinding)bind(component, view, R.layout.fragment_configuration_parent);
  }
}

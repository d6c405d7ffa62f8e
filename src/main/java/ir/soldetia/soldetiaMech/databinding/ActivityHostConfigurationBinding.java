/*
 * Typed entry points for the activity_host_configuration layout. Every overload without a
 * component supplies DataBindingUtil's default component and delegates to a deprecated twin, which
 * passes the layout id to ViewDataBinding. The framework builds the concrete subclass for that
 * layout, and it is returned as this type.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;

/**
 * Base for the activity_host_configuration binding. It exposes the container the configuration
 * fragment is put into and has no variables.
 */
public abstract class ActivityHostConfigurationBinding extends ViewDataBinding {
  /**
   * Final, set once by the constructor to the FrameLayout the subclass found for host_fragment,
   * and never reassigned.
   */
  @NonNull
  public final FrameLayout hostFragment;

  protected ActivityHostConfigurationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout hostFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hostFragment = hostFragment;
  }

  @NonNull
  public static ActivityHostConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root; when false, root only lends
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHostConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityHostConfigurationBinding>inflateInternal(inflater, R.layout.activity_host_configuration, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityHostConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityHostConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent, so the caller must add getRoot() to a view tree.
    return ViewDataBinding.<ActivityHostConfigurationBinding>inflateInternal(inflater, R.layout.activity_host_configuration, null, false, component);
  }

  public static ActivityHostConfigurationBinding bind(@NonNull View view) {
    // Expects the root view of an already inflated activity_host_configuration layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityHostConfigurationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityHostConfigurationBinding)bind(component, view, R.layout.activity_host_configuration);
  }
}

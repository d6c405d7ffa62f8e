/*
 * Declares the typed binding for the ecu_connection_status_item layout: two text views,
 * txtSystemName and txtSystemStatus, plus a bindable AutoSearchNotificationItem. The static
 * inflate and bind factories resolve a DataBindingComponent, then hand the layout id to
 * ViewDataBinding, which creates the concrete subclass. setItem is left abstract, so that subclass
 * stores the item and schedules the text updates. Callers inflate or bind first, then call
 * setItem, and getItem reads back the stored field.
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
import ir.soldetia.soldetiaMech.communication.dto.AutoSearchNotificationItem;
import ir.soldetia.soldetiaMech.view.TextViewIranYekan;

public abstract class EcuConnectionStatusItemBinding extends ViewDataBinding {
  @NonNull
  public final TextViewIranYekan txtSystemName;

  @NonNull
  public final TextViewIranYekan txtSystemStatus;

  /**
   * Holds the last item passed to setItem. It stays null until then, and getItem returns this same
   * reference.
   */
  @Bindable
  protected AutoSearchNotificationItem mItem;

  protected EcuConnectionStatusItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextViewIranYekan txtSystemName, TextViewIranYekan txtSystemStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtSystemName = txtSystemName;
    this.txtSystemStatus = txtSystemStatus;
  }

  public abstract void setItem(@Nullable AutoSearchNotificationItem item);

  @Nullable
  public AutoSearchNotificationItem getItem() {
    return mItem;
  }

  @NonNull
  public static EcuConnectionStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the application-wide default component, so any
    // binding adapters supplied through that component are applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static EcuConnectionStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EcuConnectionStatusItemBinding>inflateInternal(inflater, R.layout.ecu_connection_status_item, root, attachToRoot, component);
  }

  @NonNull
  public static EcuConnectionStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static EcuConnectionStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the root view comes back detached and the caller
    // must add it to a hierarchy.
    return ViewDataBinding.<EcuConnectionStatusItemBinding>inflateInternal(inflater, R.layout.ecu_connection_status_item, null, false, component);
  }

  public static EcuConnectionStatusItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static EcuConnectionStatusItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds to an already inflated view instead of inflating. The cast relies on that view having
    // been inflated from ecu_connection_status_item.
    return (EcuConnectionStatusItemBinding)bind(component, view, R.layout.ecu_connection_status_item);
  }
}

/*
 * Declares the typed binding for the ECU auto-search configuration layout: public references to
 * its nine views, the bindable view-model field, and static factories. Every inflate overload
 * passes R.layout.ecu_auto_search_configuration_fragment to ViewDataBinding.inflateInternal, and
 * every bind overload passes it to the base bind; each casts the result to this type. The concrete
 * subclass returned by the data binding framework fills the view fields through the protected
 * constructor. The overloads without a component argument use DataBindingUtil's default component.
 */
package ir.soldetia.soldetiaMech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.view.BluetoothConnectionView;
import ir.soldetia.soldetiaMech.view.ButtonEx;
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataAutoSearchConfigurationViewModel;

/**
 * Abstract, so that only the generated subclass decides how the view-model setter reacts.
 */
public abstract class EcuAutoSearchConfigurationFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout bottomBar;
    @NonNull
    public final ButtonEx btnOK;
    @NonNull
    public final BluetoothConnectionView imgBluetoothConnection;
    @NonNull
    public final ImageView imgPush;
    @NonNull
    public final ImageView imgRemoveSystemsContianer;
    @NonNull
    public final ImageView imgSearchButton;
    @NonNull
    public final ImageView imgpull;
    @NonNull
    public final ListView listCarSystems;
    @NonNull
    public final LinearLayout lytCarSystems;
    /**
     * Set by the subclass's setter and returned by the getter below.
     */
    @Bindable
    protected VehicleDataAutoSearchConfigurationViewModel mVehicleDataAutoSearchConfigurationViewModel;

    /**
     * The local field count tells the base class how many observables the subclass tracks. The
     * view arguments are stored as given and never checked for null here.
     */
    protected EcuAutoSearchConfigurationFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout bottomBar, ButtonEx btnOK, BluetoothConnectionView imgBluetoothConnection, ImageView imgPush, ImageView imgRemoveSystemsContianer, ImageView imgSearchButton, ImageView imgpull, ListView listCarSystems, LinearLayout lytCarSystems) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomBar = bottomBar;
        this.btnOK = btnOK;
        this.imgBluetoothConnection = imgBluetoothConnection;
        this.imgPush = imgPush;
        this.imgRemoveSystemsContianer = imgRemoveSystemsContianer;
        this.imgSearchButton = imgSearchButton;
        this.imgpull = imgpull;
        this.listCarSystems = listCarSystems;
        this.lytCarSystems = lytCarSystems;
    }

    /**
     * The subclass decides whether setting the view model marks anything for rebinding.
     */
    public abstract void setVehicleDataAutoSearchConfigurationViewModel(@Nullable VehicleDataAutoSearchConfigurationViewModel vehicleDataAutoSearchConfigurationViewModel);

    @Nullable
    public VehicleDataAutoSearchConfigurationViewModel getVehicleDataAutoSearchConfigurationViewModel() {
        return mVehicleDataAutoSearchConfigurationViewModel;
    }

    /**
     * With attachToRoot false, the root only supplies layout parameters; with true, the inflated
     * view is added to it.
     */
    @NonNull
    public static EcuAutoSearchConfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout by resource id; the cast fails with ClassCastException if the framework
     * maps that layout to another binding type.
     */
    @NonNull
    @Deprecated
    public static EcuAutoSearchConfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (EcuAutoSearchConfigurationFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ecu_auto_search_configuration_fragment, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates without a parent, so the root view gets no layout parameters from a container.
     */
    @NonNull
    public static EcuAutoSearchConfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a null root and false for attaching, so the inflated view stays detached.
     */
    @NonNull
    @Deprecated
    public static EcuAutoSearchConfigurationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (EcuAutoSearchConfigurationFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.ecu_auto_search_configuration_fragment, null, false, bindingComponent);
    }

    /**
     * Binds an already inflated view of this layout using the default component.
     */
    public static EcuAutoSearchConfigurationFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must come from ecu_auto_search_configuration_fragment, or the cast to this type
     * fails.
     */
    @Deprecated
    public static EcuAutoSearchConfigurationFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (EcuAutoSearchConfigurationFragmentBinding) bind(bindingComponent, view, R.layout.ecu_auto_search_configuration_fragment);
    }
}

/*
 * Declares typed, final view references and a view-model slot for the act_mycars_profile layout,
 * along with static helpers that inflate or bind that layout. A concrete subclass such as
 * ActMycarsProfileBindingImpl locates the views and passes them to the protected constructor,
 * which copies each into its field exactly once. Every inflate and bind overload ends in
 * ViewDataBinding with R.layout.act_mycars_profile; the overloads without a component argument
 * pass DataBindingUtil's default component. The view model is read through the getter here and
 * written through the abstract setter that subclasses implement.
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

import ir.soldetia.soldetiaMech.view.ButtonEx;
import ir.soldetia.soldetiaMech.view.EditTextEx;
import ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.VehicleListViewModel;

/**
 * Subclasses must pass the views in the constructor's parameter order, which is alphabetical by
 * field name, and must implement setCarProfileDetailViewModel.
 */
public abstract class ActMycarsProfileBinding extends ViewDataBinding {
    /**
     * The view fields are public and final, so callers reach each widget directly; each is
     * assigned once, in the constructor.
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
     * Null until a subclass setter stores a model; getCarProfileDetailViewModel returns whatever
     * was stored last.
     */
    @Bindable
    protected VehicleListViewModel mCarProfileDetailViewModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding, and ActMycarsProfileBindingImpl passes 0.
     * The views are copied into fields one for one, so swapping two arguments of the same type
     * would still compile yet put the wrong widget in a field.
     */
    protected ActMycarsProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout bottomBar, ButtonEx btnOK, ProgressBar busyIndicator, RelativeLayout busyIndicatorContainer
        , TextViewEx busyIndicatorContent, EditTextEx edtCarNickName, EditTextEx edtPlateNumber1
        , EditTextEx edtPlateNumber2, EditTextEx edtPlateNumber3, EditTextEx edtPlateNumber4
        , EditTextEx edtVin, ScrollView scrMyCarDetail, ObjectSpinnerTextView spinnerCar
        , ObjectSpinnerTextView spinnerManufacturer, TextViewEx txtCarEngine, TextViewEx txtCarEngineTitle
        , TextViewEx txtCarModel, TextViewEx txtCarModelTitle, TextViewEx txtCarNickNameTitle
        , TextViewEx txtPlate, TextViewEx txtVin) {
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

    /**
     * ActMycarsProfileBindingImpl implements this by storing the model only, without requesting a
     * rebind.
     */
    public abstract void setCarProfileDetailViewModel(@Nullable VehicleListViewModel CarProfileDetailViewModel);
    @Nullable
    public VehicleListViewModel getCarProfileDetailViewModel() {
        return mCarProfileDetailViewModel;
    }

    /**
     * Uses the default component; when attachToRoot is true, the inflated layout is also added to
     * root.
     */
    @NonNull
    public static ActMycarsProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActMycarsProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal returns the binding mapped to this layout id; the type argument assumes
        // that binding extends this class.
        return ViewDataBinding.<ActMycarsProfileBinding>inflateInternal(inflater, ir.soldetia.soldetiaMech.R.layout.act_mycars_profile, root, attachToRoot, component);
    }
    @NonNull
    public static ActMycarsProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActMycarsProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActMycarsProfileBinding>inflateInternal(inflater, ir.soldetia.soldetiaMech.R.layout.act_mycars_profile, null, false, component);
    }
    /**
     * Wraps a view already inflated from act_mycars_profile, using the default component.
     */
    public static ActMycarsProfileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActMycarsProfileBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to ViewDataBinding.bind with this layout id and casts the result to this type.
        return (ActMycarsProfileBinding)bind(component, view, ir.soldetia.soldetiaMech.R.layout.act_mycars_profile);
    }
}

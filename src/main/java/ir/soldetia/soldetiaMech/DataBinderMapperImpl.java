/*
 * Maps Android layout resource ids and root-view tags to the ViewDataBinding class that binds each
 * layout variant. A static table first turns an R.layout id into an internal number from 1 to 25.
 * getDataBinder switches on that number, then compares the root view's tag string to choose
 * between the plain layout folder and a qualified one such as layout-fa or layout-fa-land.
 * getLayoutId works the other way, from a tag string back to the R.layout id, and
 * convertBrIdToString turns a numeric binding-variable id into its name. The two nested lookup
 * tables are filled once, on first access, and are only read after that.
 */
package ir.soldetia.soldetiaMech;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.soldetia.soldetiaMech.databinding.ActAuthPasswordBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.ActAuthPasswordBindingImpl;
import ir.soldetia.soldetiaMech.databinding.ActAuthSelectLoginBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.ActAuthSelectLoginBindingImpl;
import ir.soldetia.soldetiaMech.databinding.ActAuthenticationBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.ActAuthenticationBindingImpl;
import ir.soldetia.soldetiaMech.databinding.ActMycarProfileBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.ActMycarProfileBindingImpl;
import ir.soldetia.soldetiaMech.databinding.ActMycarsProfileBindingImpl;
import ir.soldetia.soldetiaMech.databinding.ActOtpVerifyBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.ActOtpVerifyBindingImpl;
import ir.soldetia.soldetiaMech.databinding.ActRegisterBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.ActRegisterBindingImpl;
import ir.soldetia.soldetiaMech.databinding.ActivityContactUsBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.ActivityContactUsBindingImpl;
import ir.soldetia.soldetiaMech.databinding.ActivityHostConfigurationBindingImpl;
import ir.soldetia.soldetiaMech.databinding.DialogCommentAddCommentBindingFaLandImpl;
import ir.soldetia.soldetiaMech.databinding.DialogCommentAddCommentBindingImpl;
import ir.soldetia.soldetiaMech.databinding.DialogCommentBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.DialogCommentBindingImpl;
import ir.soldetia.soldetiaMech.databinding.DialogCommentItemBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.DialogCommentItemBindingImpl;
import ir.soldetia.soldetiaMech.databinding.DialogCommentItemLoadingBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.DialogCommentItemLoadingBindingImpl;
import ir.soldetia.soldetiaMech.databinding.DialogSoldetiaBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.DialogSoldetiaBindingImpl;
import ir.soldetia.soldetiaMech.databinding.DialogParametersBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.DialogParametersBindingImpl;
import ir.soldetia.soldetiaMech.databinding.EcuAutoSearchConfigurationFragmentBindingImpl;
import ir.soldetia.soldetiaMech.databinding.EcuConnectionStatusItemBindingImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationDeviceBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationDeviceBindingImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationParentBindingImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleBindingImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleDataAutoSearchBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleDataAutoSearchBindingImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleDataBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleDataBindingImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataEcuReyclerviewItemBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataEcuReyclerviewItemBindingImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataParameterRecyclerviewItemBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataParameterRecyclerviewItemBindingImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataSystemRecyclerviewItemBindingFaImpl;
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataSystemRecyclerviewItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every known layout appears in three places that must stay in step: a LAYOUT_ constant with its
 * put in the static block, a case in getDataBinder that lists every accepted tag, and one
 * InnerLayoutIdLookup entry per tag. Adding a folder variant to only some of these makes
 * getDataBinder throw, or getLayoutId return 0, for that variant.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Internal layout numbers run from 1 to 25 with no gaps. 0 is kept free because
     * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as an unknown
     * layout.
     */
    private static final int LAYOUT_ACTAUTHPASSWORD = 1;

    private static final int LAYOUT_ACTAUTHSELECTLOGIN = 2;

    private static final int LAYOUT_ACTAUTHENTICATION = 3;

    private static final int LAYOUT_ACTMYCARPROFILE = 4;

    private static final int LAYOUT_ACTMYCARSPROFILE = 5;

    private static final int LAYOUT_ACTOTPVERIFY = 6;

    private static final int LAYOUT_ACTREGISTER = 7;

    private static final int LAYOUT_ACTIVITYCONTACTUS = 8;

    private static final int LAYOUT_ACTIVITYHOSTCONFIGURATION = 9;

    private static final int LAYOUT_DIALOGCOMMENT = 10;

    private static final int LAYOUT_DIALOGCOMMENTADDCOMMENT = 11;

    private static final int LAYOUT_DIALOGCOMMENTITEM = 12;

    private static final int LAYOUT_DIALOGCOMMENTITEMLOADING = 13;

    /**
     * This number is registered for R.layout.dialog_soldetia in the static block and is used by
     * that layout's case in getDataBinder, so search by value when tracing that layout.
     */
    private static final int LAYOUT_DIALOGMOBICAR = 14;

    private static final int LAYOUT_DIALOGPARAMETERS = 15;

    private static final int LAYOUT_ECUAUTOSEARCHCONFIGURATIONFRAGMENT = 16;

    private static final int LAYOUT_ECUCONNECTIONSTATUSITEM = 17;

    private static final int LAYOUT_FRAGMENTCONFIGURATIONDEVICE = 18;

    private static final int LAYOUT_FRAGMENTCONFIGURATIONPARENT = 19;

    private static final int LAYOUT_FRAGMENTCONFIGURATIONVEHICLE = 20;

    private static final int LAYOUT_FRAGMENTCONFIGURATIONVEHICLEDATA = 21;

    private static final int LAYOUT_FRAGMENTCONFIGURATIONVEHICLEDATAAUTOSEARCH = 22;

    private static final int LAYOUT_FRAGMENTVEHICLEDATAECUREYCLERVIEWITEM = 23;

    private static final int LAYOUT_FRAGMENTVEHICLEDATAPARAMETERRECYCLERVIEWITEM = 24;

    /**
     * This is the highest internal number, and it equals the count of registered layouts, 25.
     */
    private static final int LAYOUT_FRAGMENTVEHICLEDATASYSTEMRECYCLERVIEWITEM = 25;

    /**
     * Keys are R.layout resource ids and values are the internal numbers above. It is sized for
     * the 25 puts in the static block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

    static {
        // Runs once, when the class is initialized, so the table is full before any getDataBinder
        // call reads it. Each R.layout id is put exactly once, even when the layout has several
        // folder variants, because the variants are told apart later by tag rather than by id.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_auth_password, LAYOUT_ACTAUTHPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_auth_select_login, LAYOUT_ACTAUTHSELECTLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_authentication, LAYOUT_ACTAUTHENTICATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_mycar_profile, LAYOUT_ACTMYCARPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_mycars_profile, LAYOUT_ACTMYCARSPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_otp_verify, LAYOUT_ACTOTPVERIFY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.act_register, LAYOUT_ACTREGISTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_us, LAYOUT_ACTIVITYCONTACTUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_host_configuration, LAYOUT_ACTIVITYHOSTCONFIGURATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment, LAYOUT_DIALOGCOMMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_add_comment, LAYOUT_DIALOGCOMMENTADDCOMMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_item, LAYOUT_DIALOGCOMMENTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_comment_item_loading, LAYOUT_DIALOGCOMMENTITEMLOADING);
        // dialog_soldetia is stored under LAYOUT_DIALOGMOBICAR. The constant name and the layout
        // name differ, so match on the constant when adding tags for this layout.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_soldetia, LAYOUT_DIALOGMOBICAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_parameters, LAYOUT_DIALOGPARAMETERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ecu_auto_search_configuration_fragment, LAYOUT_ECUAUTOSEARCHCONFIGURATIONFRAGMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ecu_connection_status_item, LAYOUT_ECUCONNECTIONSTATUSITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_configuration_device, LAYOUT_FRAGMENTCONFIGURATIONDEVICE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_configuration_parent, LAYOUT_FRAGMENTCONFIGURATIONPARENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_configuration_vehicle, LAYOUT_FRAGMENTCONFIGURATIONVEHICLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_configuration_vehicle_data, LAYOUT_FRAGMENTCONFIGURATIONVEHICLEDATA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_configuration_vehicle_data_auto_search, LAYOUT_FRAGMENTCONFIGURATIONVEHICLEDATAAUTOSEARCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vehicle_data_ecu_reyclerview_item, LAYOUT_FRAGMENTVEHICLEDATAECUREYCLERVIEWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vehicle_data_parameter_recyclerview_item, LAYOUT_FRAGMENTVEHICLEDATAPARAMETERRECYCLERVIEWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_vehicle_data_system_recyclerview_item, LAYOUT_FRAGMENTVEHICLEDATASYSTEMRECYCLERVIEWITEM);
    }

    /**
     * Returns the binding for a single inflated root view. The layout id becomes an internal
     * number, and then the root view's tag, which holds the folder name, the layout name and a _0
     * suffix, selects the class. For example, R.layout.act_register with the tag
     * layout-fa/act_register_0 gives ActRegisterBindingFaImpl, and the tag layout/act_register_0
     * gives ActRegisterBindingImpl. An unknown layout id returns null. A known id on an untagged
     * view throws RuntimeException, and a known id with an unlisted tag throws
     * IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout id that was never put in the table yields 0 here, so the method skips the tag
        // logic and reaches the null return at the end.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so views of unregistered layouts
            // never need to carry one.
            final Object tag = view.getTag();
            if(tag == null) {
                // A known layout whose root view has no tag cannot be matched to any variant, so
                // this fails instead of returning null.
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with String.equals against fixed strings. At most one
            // string can match, so the order of the checks inside a case does not change the
            // result.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTAUTHPASSWORD: {
                    if("layout/act_auth_password_0".equals(tag)) {
                        return new ActAuthPasswordBindingImpl(component, view);
                    }
                    if("layout-fa/act_auth_password_0".equals(tag)) {
                        return new ActAuthPasswordBindingFaImpl(component, view);
                    }
                    // Reached when the tag names neither accepted folder, for example
                    // layout-land/act_auth_password_0. The message repeats the received tag to
                    // help locate the view.
                    throw new IllegalArgumentException("The tag for act_auth_password is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTAUTHSELECTLOGIN: {
                    if("layout-fa/act_auth_select_login_0".equals(tag)) {
                        return new ActAuthSelectLoginBindingFaImpl(component, view);
                    }
                    if("layout/act_auth_select_login_0".equals(tag)) {
                        return new ActAuthSelectLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_auth_select_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTAUTHENTICATION: {
                    if("layout/act_authentication_0".equals(tag)) {
                        return new ActAuthenticationBindingImpl(component, view);
                    }
                    if("layout-fa/act_authentication_0".equals(tag)) {
                        return new ActAuthenticationBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_authentication is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTMYCARPROFILE: {
                    if("layout/act_mycar_profile_0".equals(tag)) {
                        return new ActMycarProfileBindingImpl(component, view);
                    }
                    if("layout-fa/act_mycar_profile_0".equals(tag)) {
                        return new ActMycarProfileBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_mycar_profile is invalid. Received: " + tag);
                }
                // act_mycars_profile has only the plain layout variant, so a layout-fa tag for it
                // reaches the throw below.
                case  LAYOUT_ACTMYCARSPROFILE: {
                    if("layout/act_mycars_profile_0".equals(tag)) {
                        return new ActMycarsProfileBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_mycars_profile is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTOTPVERIFY: {
                    if("layout-fa/act_otp_verify_0".equals(tag)) {
                        return new ActOtpVerifyBindingFaImpl(component, view);
                    }
                    if("layout/act_otp_verify_0".equals(tag)) {
                        return new ActOtpVerifyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_otp_verify is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTREGISTER: {
                    if("layout-fa/act_register_0".equals(tag)) {
                        return new ActRegisterBindingFaImpl(component, view);
                    }
                    if("layout/act_register_0".equals(tag)) {
                        return new ActRegisterBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for act_register is invalid. Received: " + tag);
                }
                // Both folder variants are accepted here. The layout-fa check comes first, but
                // that does not change which class is chosen for a given tag.
                case  LAYOUT_ACTIVITYCONTACTUS: {
                    if("layout-fa/activity_contact_us_0".equals(tag)) {
                        return new ActivityContactUsBindingFaImpl(component, view);
                    }
                    if("layout/activity_contact_us_0".equals(tag)) {
                        return new ActivityContactUsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_contact_us is invalid. Received: " + tag);
                }
                // activity_host_configuration has only the plain layout variant, and any other
                // folder in the tag throws.
                case  LAYOUT_ACTIVITYHOSTCONFIGURATION: {
                    if("layout/activity_host_configuration_0".equals(tag)) {
                        return new ActivityHostConfigurationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_host_configuration is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCOMMENT: {
                    if("layout/dialog_comment_0".equals(tag)) {
                        return new DialogCommentBindingImpl(component, view);
                    }
                    if("layout-fa/dialog_comment_0".equals(tag)) {
                        return new DialogCommentBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_comment is invalid. Received: " + tag);
                }
                // This layout's second variant is in layout-fa-land rather than layout-fa, so the
                // tag layout-fa/dialog_comment_add_comment_0 is not accepted and throws.
                case  LAYOUT_DIALOGCOMMENTADDCOMMENT: {
                    if("layout/dialog_comment_add_comment_0".equals(tag)) {
                        return new DialogCommentAddCommentBindingImpl(component, view);
                    }
                    if("layout-fa-land/dialog_comment_add_comment_0".equals(tag)) {
                        return new DialogCommentAddCommentBindingFaLandImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_comment_add_comment is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCOMMENTITEM: {
                    if("layout-fa/dialog_comment_item_0".equals(tag)) {
                        return new DialogCommentItemBindingFaImpl(component, view);
                    }
                    if("layout/dialog_comment_item_0".equals(tag)) {
                        return new DialogCommentItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_comment_item is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCOMMENTITEMLOADING: {
                    if("layout/dialog_comment_item_loading_0".equals(tag)) {
                        return new DialogCommentItemLoadingBindingImpl(component, view);
                    }
                    if("layout-fa/dialog_comment_item_loading_0".equals(tag)) {
                        return new DialogCommentItemLoadingBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_comment_item_loading is invalid. Received: " + tag);
                }
                // Both tags here return a class named for dialog_soldetia, even though the case
                // constant has a different name.
                case  LAYOUT_DIALOGMOBICAR: {
                    if("layout-fa/dialog_soldetia_0".equals(tag)) {
                        return new DialogSoldetiaBindingFaImpl(component, view);
                    }
                    if("layout/dialog_soldetia_0".equals(tag)) {
                        return new DialogSoldetiaBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_soldetia is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGPARAMETERS: {
                    if("layout-fa/dialog_parameters_0".equals(tag)) {
                        return new DialogParametersBindingFaImpl(component, view);
                    }
                    if("layout/dialog_parameters_0".equals(tag)) {
                        return new DialogParametersBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_parameters is invalid. Received: " + tag);
                }
                // The only accepted tag is under layout-fa-land, and it returns
                // EcuAutoSearchConfigurationFragmentBindingImpl. A tag from the plain layout
                // folder throws.
                case  LAYOUT_ECUAUTOSEARCHCONFIGURATIONFRAGMENT: {
                    if("layout-fa-land/ecu_auto_search_configuration_fragment_0".equals(tag)) {
                        return new EcuAutoSearchConfigurationFragmentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ecu_auto_search_configuration_fragment is invalid. Received: " + tag);
                }
                // Only the plain layout folder is accepted for ecu_connection_status_item.
                case  LAYOUT_ECUCONNECTIONSTATUSITEM: {
                    if("layout/ecu_connection_status_item_0".equals(tag)) {
                        return new EcuConnectionStatusItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ecu_connection_status_item is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONFIGURATIONDEVICE: {
                    if("layout-fa/fragment_configuration_device_0".equals(tag)) {
                        return new FragmentConfigurationDeviceBindingFaImpl(component, view);
                    }
                    if("layout/fragment_configuration_device_0".equals(tag)) {
                        return new FragmentConfigurationDeviceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_configuration_device is invalid. Received: " + tag);
                }
                // Only the plain layout folder is accepted for fragment_configuration_parent.
                case  LAYOUT_FRAGMENTCONFIGURATIONPARENT: {
                    if("layout/fragment_configuration_parent_0".equals(tag)) {
                        return new FragmentConfigurationParentBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_configuration_parent is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONFIGURATIONVEHICLE: {
                    if("layout/fragment_configuration_vehicle_0".equals(tag)) {
                        return new FragmentConfigurationVehicleBindingImpl(component, view);
                    }
                    if("layout-fa/fragment_configuration_vehicle_0".equals(tag)) {
                        return new FragmentConfigurationVehicleBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_configuration_vehicle is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONFIGURATIONVEHICLEDATA: {
                    if("layout-fa/fragment_configuration_vehicle_data_0".equals(tag)) {
                        return new FragmentConfigurationVehicleDataBindingFaImpl(component, view);
                    }
                    if("layout/fragment_configuration_vehicle_data_0".equals(tag)) {
                        return new FragmentConfigurationVehicleDataBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_configuration_vehicle_data is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTCONFIGURATIONVEHICLEDATAAUTOSEARCH: {
                    if("layout/fragment_configuration_vehicle_data_auto_search_0".equals(tag)) {
                        return new FragmentConfigurationVehicleDataAutoSearchBindingImpl(component, view);
                    }
                    if("layout-fa/fragment_configuration_vehicle_data_auto_search_0".equals(tag)) {
                        return new FragmentConfigurationVehicleDataAutoSearchBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_configuration_vehicle_data_auto_search is invalid. Received: " + tag);
                }
                // The reyclerview spelling must match the resource name exactly, because both the
                // R.layout id and the tag string are compared literally.
                case  LAYOUT_FRAGMENTVEHICLEDATAECUREYCLERVIEWITEM: {
                    if("layout/fragment_vehicle_data_ecu_reyclerview_item_0".equals(tag)) {
                        return new FragmentVehicleDataEcuReyclerviewItemBindingImpl(component, view);
                    }
                    if("layout-fa/fragment_vehicle_data_ecu_reyclerview_item_0".equals(tag)) {
                        return new FragmentVehicleDataEcuReyclerviewItemBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_vehicle_data_ecu_reyclerview_item is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTVEHICLEDATAPARAMETERRECYCLERVIEWITEM: {
                    if("layout/fragment_vehicle_data_parameter_recyclerview_item_0".equals(tag)) {
                        return new FragmentVehicleDataParameterRecyclerviewItemBindingImpl(component, view);
                    }
                    if("layout-fa/fragment_vehicle_data_parameter_recyclerview_item_0".equals(tag)) {
                        return new FragmentVehicleDataParameterRecyclerviewItemBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_vehicle_data_parameter_recyclerview_item is invalid. Received: " + tag);
                }
                // This is the last internal number, 25. Together with the cases above it, every
                // number from 1 to 25 has a case.
                case  LAYOUT_FRAGMENTVEHICLEDATASYSTEMRECYCLERVIEWITEM: {
                    if("layout/fragment_vehicle_data_system_recyclerview_item_0".equals(tag)) {
                        return new FragmentVehicleDataSystemRecyclerviewItemBindingImpl(component, view);
                    }
                    if("layout-fa/fragment_vehicle_data_system_recyclerview_item_0".equals(tag)) {
                        return new FragmentVehicleDataSystemRecyclerviewItemBindingFaImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_vehicle_data_system_recyclerview_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP. Every registered
        // number has a case that either returns a binding or throws.
        return null;
    }

    /**
     * Overload for several root views. A null or empty array returns null before any lookup. For a
     * known layout, it throws RuntimeException if the first view has no tag. In every other path
     * it returns null, because no layout has a case in this overload.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read. The other views in the array are not examined.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Maps a root-view tag back to its R.layout id, so every folder variant of a layout gives the
     * same id. For example, both layout/dialog_comment_0 and layout-fa/dialog_comment_0 give
     * R.layout.dialog_comment. A null tag, or a tag that is not in InnerLayoutIdLookup such as
     * dialog_comment_0 with no folder, returns 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // The null check comes before the map lookup, and a null tag gives 0, the same result as
        // an unknown tag.
        if (tag == null) {
            return 0;
        }
        // The first use here triggers InnerLayoutIdLookup's static initializer, so the HashMap is
        // built on the first call rather than when the outer class loads.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // HashMap.get returns null for a missing key. That null is turned into 0 here rather than
        // unboxed, which would throw a NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns the name of a binding variable for its numeric id. For example, 13 gives item and 0
     * gives _all. Ids outside 0 to 26 return null, because SparseArray.get yields null for a
     * missing key.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The first access here loads InnerBrLookup and runs its static block.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Returns a one-element list holding the mapper from the data binding library's base adapters
     * module, so that mapper is also available to the framework. A new list and a new mapper
     * instance are created on each call.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holds binding-variable names keyed by their numeric ids. As a nested static class it is
     * initialized only when first accessed, which happens in convertBrIdToString.
     */
    private static class InnerBrLookup {
        /**
         * Keys run from 0 to 26 with no gaps. The array is written only in the static block below
         * and is read-only after that.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(28);

        static {
            // Id 0 is named _all. Each other id names one variable.
            sKeys.put(0, "_all");
            sKeys.put(1, "soldetiaDialogViewModel");
            sKeys.put(2, "vehicleConfigurationViewModel");
            sKeys.put(3, "passwordViewModel");
            sKeys.put(4, "parentViewModel");
            sKeys.put(5, "parametersDialogViewModel");
            sKeys.put(6, "vehicleDataAutoSearchConfigurationViewModel");
            sKeys.put(7, "dialog");
            sKeys.put(8, "vehicleDataViewModel");
            sKeys.put(9, "itemPosition");
            sKeys.put(10, "otpVerifyViewModel");
            sKeys.put(11, "authenticationViewModel");
            sKeys.put(12, "deviceConfigurationViewModel");
            sKeys.put(13, "item");
            sKeys.put(14, "likeListener");
            // comments and Comments are separate entries at 15 and 16 because names keep their
            // case, and a lookup by number returns the exact spelling stored.
            sKeys.put(15, "comments");
            sKeys.put(16, "Comments");
            sKeys.put(17, "addCommentViewModel");
            sKeys.put(18, "parentConfigurationViewModel");
            sKeys.put(19, "parameterData");
            sKeys.put(20, "dislikeListener");
            sKeys.put(21, "parametersListDialog");
            sKeys.put(22, "carProfileDetailViewModel");
            sKeys.put(23, "systemData");
            sKeys.put(24, "ecuData");
            sKeys.put(25, "isPasswordDefined");
            sKeys.put(26, "diagnosticCommentViewModel");
        }
    }

    /**
     * Tag-to-layout table used only by getLayoutId and initialized on first access. It holds one
     * entry for each tag that getDataBinder accepts, 45 in all: 20 layouts with two variants and 5
     * with one.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Keys are full tag strings, including the folder and the _0 suffix. Values are R.layout
         * ids, and each id is shared by all the variants of one layout.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(45);

        static {
            // Each key has the form folder, slash, layout name, then _0. A string missing any of
            // these parts is not found, and getLayoutId returns 0 for it.
            sKeys.put("layout/act_auth_password_0", R.layout.act_auth_password);
            sKeys.put("layout-fa/act_auth_password_0", R.layout.act_auth_password);
            sKeys.put("layout-fa/act_auth_select_login_0", R.layout.act_auth_select_login);
            sKeys.put("layout/act_auth_select_login_0", R.layout.act_auth_select_login);
            sKeys.put("layout/act_authentication_0", R.layout.act_authentication);
            sKeys.put("layout-fa/act_authentication_0", R.layout.act_authentication);
            sKeys.put("layout/act_mycar_profile_0", R.layout.act_mycar_profile);
            sKeys.put("layout-fa/act_mycar_profile_0", R.layout.act_mycar_profile);
            sKeys.put("layout/act_mycars_profile_0", R.layout.act_mycars_profile);
            sKeys.put("layout-fa/act_otp_verify_0", R.layout.act_otp_verify);
            sKeys.put("layout/act_otp_verify_0", R.layout.act_otp_verify);
            sKeys.put("layout-fa/act_register_0", R.layout.act_register);
            sKeys.put("layout/act_register_0", R.layout.act_register);
            sKeys.put("layout-fa/activity_contact_us_0", R.layout.activity_contact_us);
            sKeys.put("layout/activity_contact_us_0", R.layout.activity_contact_us);
            sKeys.put("layout/activity_host_configuration_0", R.layout.activity_host_configuration);
            sKeys.put("layout/dialog_comment_0", R.layout.dialog_comment);
            sKeys.put("layout-fa/dialog_comment_0", R.layout.dialog_comment);
            sKeys.put("layout/dialog_comment_add_comment_0", R.layout.dialog_comment_add_comment);
            // dialog_comment_add_comment has entries only for the plain layout folder and for
            // layout-fa-land, matching the two tags its case in getDataBinder accepts.
            sKeys.put("layout-fa-land/dialog_comment_add_comment_0", R.layout.dialog_comment_add_comment);
            sKeys.put("layout-fa/dialog_comment_item_0", R.layout.dialog_comment_item);
            sKeys.put("layout/dialog_comment_item_0", R.layout.dialog_comment_item);
            sKeys.put("layout/dialog_comment_item_loading_0", R.layout.dialog_comment_item_loading);
            sKeys.put("layout-fa/dialog_comment_item_loading_0", R.layout.dialog_comment_item_loading);
            sKeys.put("layout-fa/dialog_soldetia_0", R.layout.dialog_soldetia);
            sKeys.put("layout/dialog_soldetia_0", R.layout.dialog_soldetia);
            sKeys.put("layout-fa/dialog_parameters_0", R.layout.dialog_parameters);
            sKeys.put("layout/dialog_parameters_0", R.layout.dialog_parameters);
            // This layout has only the layout-fa-land entry, so getLayoutId returns 0 for the same
            // layout name under the plain layout folder.
            sKeys.put("layout-fa-land/ecu_auto_search_configuration_fragment_0", R.layout.ecu_auto_search_configuration_fragment);
            sKeys.put("layout/ecu_connection_status_item_0", R.layout.ecu_connection_status_item);
            sKeys.put("layout-fa/fragment_configuration_device_0", R.layout.fragment_configuration_device);
            sKeys.put("layout/fragment_configuration_device_0", R.layout.fragment_configuration_device);
            // fragment_configuration_parent has a single entry, matching its single accepted tag
            // in getDataBinder.
            sKeys.put("layout/fragment_configuration_parent_0", R.layout.fragment_configuration_parent);
            sKeys.put("layout/fragment_configuration_vehicle_0", R.layout.fragment_configuration_vehicle);
            sKeys.put("layout-fa/fragment_configuration_vehicle_0", R.layout.fragment_configuration_vehicle);
            sKeys.put("layout-fa/fragment_configuration_vehicle_data_0", R.layout.fragment_configuration_vehicle_data);
            sKeys.put("layout/fragment_configuration_vehicle_data_0", R.layout.fragment_configuration_vehicle_data);
            sKeys.put("layout/fragment_configuration_vehicle_data_auto_search_0", R.layout.fragment_configuration_vehicle_data_auto_search);
            sKeys.put("layout-fa/fragment_configuration_vehicle_data_auto_search_0", R.layout.fragment_configuration_vehicle_data_auto_search);
            sKeys.put("layout/fragment_vehicle_data_ecu_reyclerview_item_0", R.layout.fragment_vehicle_data_ecu_reyclerview_item);
            sKeys.put("layout-fa/fragment_vehicle_data_ecu_reyclerview_item_0", R.layout.fragment_vehicle_data_ecu_reyclerview_item);
            sKeys.put("layout/fragment_vehicle_data_parameter_recyclerview_item_0", R.layout.fragment_vehicle_data_parameter_recyclerview_item);
            sKeys.put("layout-fa/fragment_vehicle_data_parameter_recyclerview_item_0", R.layout.fragment_vehicle_data_parameter_recyclerview_item);
            sKeys.put("layout/fragment_vehicle_data_system_recyclerview_item_0", R.layout.fragment_vehicle_data_system_recyclerview_item);
            sKeys.put("layout-fa/fragment_vehicle_data_system_recyclerview_item_0", R.layout.fragment_vehicle_data_system_recyclerview_item);
        }
    }
}

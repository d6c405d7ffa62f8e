package ir.soldetia.soldetiaMech.act;

/**
 * Holds only extra keys and request codes 1004 and 1005.
 */
public class MyCarDetailsActivity {

    public static final String CAR_ID = "Car";
    public static final String MY_CAR_SYSTEM_IN_LIST_EXTRA = "my_car_system_position_in_list";
    public static final int REQUEST_ID_CAR_PROFILE_AUTOSEARCH_SYSTEM = 1004;
    public static final int REQUEST_ID_CAR_PROFILE_EDIT_SYSTEM = 1005;


}

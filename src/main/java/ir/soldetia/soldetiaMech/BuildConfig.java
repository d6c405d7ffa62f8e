package ir.soldetia.soldetiaMech;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ir.soldetia.soldetiaMech";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100000;
  public static final String VERSION_NAME = "1.0.0-20220703-1.0.0";
  public static final String AUTHORITY = "ir.soldetia.soldetiaMech.auth.StubProvider";
  public static final String ACCOUNT_TYPE = "soldetiaMech";
  public static final String UXCAM_KEY = "UXCAM_KEY_PLACEHOLDER";
  public static final boolean SEND_CRASH_REPORT = true;
}

package kr.co.raltalin.verticalapp.jomyungseop;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "kr.co.raltalin.verticalapp.jomyungseop";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.6";
  public static final boolean DOMAIN_RELEASE = true;
}

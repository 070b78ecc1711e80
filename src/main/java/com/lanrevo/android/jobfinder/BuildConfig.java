package com.lanrevo.android.jobfinder;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanrevo.android.jobfinder.freelance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "freelance";
  public static final int VERSION_CODE = 47;
  public static final String VERSION_NAME = "3.3.0";

  public static final boolean ONLY_USA = false;
  public static final boolean ONLY_FREELANCE = true;
}

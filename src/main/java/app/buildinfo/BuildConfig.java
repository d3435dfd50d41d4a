package app.buildinfo;

public final class BuildConfig {
    public static final String applicationId = "example.test.com.sampleapp";
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final String flavor = "";
    public static final int versionCode = 33;
    public static final String versionName = "1.3.43";
}

/*
 * Holds fixed build constants: the application id, build type, flavor, version code and name, and
 * a debug flag parsed from a literal string.
 */
package incloud.enn.cn.laikang;

public final class BuildInfo {

	public static final String applicationId = "incloud.enn.cn.laikang";
	public static final String buildType = "release";
	public static final String flavor = "tencent";
	public static final int versionCode = 202;
	public static final String versionName = "2.0.2";
	public static final boolean debug = Boolean.parseBoolean("true");
}

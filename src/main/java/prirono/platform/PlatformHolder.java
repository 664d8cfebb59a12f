/*
 * Holds one process-wide Platform, a JavaPlatform named java that is created when the class loads;
 * the static getters delegate to it.
 */
package prirono.platform;

/** Access point for the platform instance.
 */
public final class PlatformHolder 
{
	private static Platform platform;
	static {
		platform = new JavaPlatform("java");
	}

	public static OsInfo getOsInfo() {
	    return platform.getOsInfo();
	}
	
	public static String getPlatformName() {
	    return platform.getPlatformName();
	}
	
	public static Platform getPlatform() {
		return platform;
	}
}

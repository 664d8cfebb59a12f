/*
 * Fixed build configuration: boolean feature and platform switches, plus identity strings and a
 * timestamp for this build. Every field is static final, so nothing changes at run time, and
 * BuildStamp's no-argument constructor copies the identity values from here. Fields with constant
 * initializers are compile-time constants, so code that reads them keeps the value it was built
 * with, and a change here takes effect only where that code is rebuilt.
 */
package prirono.build;

public final class BuildFlags
{
    /**
     * With a constant false value, code guarded by if (MAYDEBUG) never runs in this build.
     */
    public static final boolean MAYDEBUG						= false;
    
    public static final boolean USE_SSL							= false;
    public static final boolean SIMPLE_LOG						= true;
    public static final boolean SUPPORT_CONNECT					= true;
    public static final boolean SUPPORT_LISTEN					= true;
    public static final boolean PROCESS_SHARED_WITH_USER		= false;
    
    public static final boolean STB_LINUX						= false;
    public static final boolean PROCESS_WAITFOR_BROKEN			= false;
    
    public static final boolean USE_OS_CRYPTO					= false;

    public static final boolean JAVAREGEX						= true;

    public static final boolean NO_SYSV_IPC						= false;
    
    public static final boolean RANDOM_SEED_USING_MAC_ADDRESS	= false;
    public static final boolean LOG_FIRST_ERROR_TO_DISK			= false;
    public static final boolean SUPPRESS_UDP					= false;
    public static final boolean SERVER_LOG_TO_SERVER_ONLY		= false;

    public static final boolean SUPPORT_INTERCOM2				= false;
    public static final boolean GRID_MMULT_SMALL_TABLE_SIZE		= false;

    public static final boolean CUSTOM_REDMINE_9560				= false;
    public static final boolean LOTS_OF_COUNTERS				= false;
    public static final boolean ALLOW_LARGE_OCTOBUFFERS			= false;

    /**
     * Of the BUILT_AS_ flags, only this one is true in this build.
     */
    public static final boolean BUILT_AS_OSA					= true;

    public static final boolean BUILT_AS_SUA_WITH_PM			= false;
    /**
     * null is not a constant expression, so unlike its neighbours this field is read at run time
     * rather than copied into the code that uses it.
     */
    public static final String BUILT_AS_SUA_WITH_PM_PMS			= null;

    public static final boolean BUILT_AS_SUA_WITH_PM_ON_DISK	= false;

    public static final boolean BUILT_AS_STANDALONE_SUA			= false;
    public static final boolean BUILT_AS_STANDALONE_PM			= false;

    public static final boolean BUILT_AS_CLIENT					= false;

    public static final boolean ALLOW_VERSION_MISMATCH			= false;
    
    public static final boolean DEBUG_PROXY_EXAMINER			= false;

    public static final boolean SUPPORT_PROXY_EXAMINER			= false;

    public static final boolean SUPPORT_OCTOTIME				= false;

    /**
     * VERSION through VUNIXDLL, plus WHEN, are the values BuildStamp copies; it leaves out WHEN
     * when it is zero and any string that is null.
     */
    public static final String VERSION							= "1508260@v330";
    public static final String BRANCH							= "v330";
    /**
     * Passed to DataUtil.formatLogDate when BuildStamp writes its XML.
     */
    public static final long WHEN								= 1440615049615L;
    public static final String WHO								= "builder/build.agent@builds.example";
    public static final String JARNAME							= "android-sdk";
    public static final String RECIPE							= "android-sdk (dalvik,osa)";
    public static final String RECIPESHORTNAME					= "android-sdk";
    public static final String VWINDOWSDLL						= "1508180@head";
    public static final String VUNIXDLL							= "1508180@head";

    public static final boolean OSMT_ADDED_FUNCTIONS			= true;
    public static final boolean SUPPORT_KURT					= true;
    public static final boolean EXTRA_LOGON_BYTES				= true;

    /**
     * Gets the jarname for this build.
     */
    public static final String getJarName()
    {
        // Callers going through this method see this class's value at run time, whereas a direct
        // JARNAME reference keeps the value from when the caller was built.
        return JARNAME;        
    }
    
	public static final boolean SUPPORT_DATAGRAMS = true;
	public static final boolean SUPPORT_SEND_STRING = false;
	public static final boolean SUPPORT_SOCKETS = true;
	public static final boolean SUPPORT_UDP = true;
	public static final boolean SUPPORT_SOCKET_SUSPEND = false;
	public static final boolean SUPPORT_IPV6_DUAL_STACK = false;
    
    public static final boolean SIMPLE_CLIENT = false;
    
    public static final boolean SERVER_FEATURES = false;
    
    public static final boolean AUDITOR = false;
    public static final boolean DONT_RESTART_SUA = false;
    
    public static final boolean IS_BUILT_BUILD_ENGINE = false;
    public static final boolean IS_BUILT = true;
    public static final boolean IS_BUILDING = false;
    public static final boolean HAS_DNS = true;
    public static final boolean HAS_SECURE_RANDOM = false;
	
	public static final boolean NO_LAUNCHER = false;
	public static final boolean DALVIK_VM = true;
	public static final boolean SWF = false;
	public static final boolean HAS_SIGNATURES = true;
	public static final boolean OPH = false;
	/**
	 * Every OCTOJ2C_ switch, including the per-target ones below, is false here.
	 */
	public static final boolean OCTOJ2C = false;
	public static final boolean J2C_BOOTSTRAP = false;
	public static final boolean OCTOJ2C_NACL = false;
	public static final boolean OCTOJ2C_OSX = false;
	public static final boolean OCTOJ2C_I386 = false;
	public static final boolean OCTOJ2C_UNIX = false;
	public static final boolean OCTOJ2C_UCLIBC = false;
	public static final boolean OCTOJ2C_LINUX = false;
	public static final boolean OCTOJ2C_PP = false;
	public static final boolean OCTOJ2C_WIN32 = false;
	public static final boolean OCTOJ2C_WINRT = false;
	public static final boolean OCTOJ2C_ANDROID = false;
	public static final boolean OCTOJ2C_MIPSEL = false;
	public static final boolean OCTOJ2C_IPHONE = false;
	public static final boolean OCTOJ2C_ARMV5TE = false;
	public static final boolean OCTOJ2C_ARMV6 = false;
	public static final boolean OCTOJ2C_ARMV7A = false;
	public static final boolean OCTOJ2C_SWF = false;
	public static final boolean OCTOJ2C_SH4 = false;
	public static final boolean OCTOMALLOC=false;
	public static final boolean DESKTOP_FLASH_PLATFORM=false;
	public static final boolean HAS_UNIX_DOMAIN_SOCKETS=false;
	  public static final boolean HAS_THREADS							= true;
	  public static final boolean IS_SIMULATOR=false;
	  public static final boolean HAS_FILE_SYSTEM=true;
	  public static final boolean ENABLE_SMOOTH_API = false;
	  public static final boolean HUGIN_ALLOWED=false;
	  public static final boolean DISABLE_HTTPLOG=false;
	  public static final boolean DISABLE_LOGLOG=false;
	  public static final boolean INTERNAL_PROFILING=false;
	  public static final boolean SUPPORT_DUMMY_MEDIAPLAYER=true;
}

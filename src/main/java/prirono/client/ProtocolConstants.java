package prirono.client;

/**
 * Every field declared in an interface is implicitly public, static and final, so the modifiers
 * written here add nothing. Each String field is a compile-time constant, and the compiler copies
 * its value into every class that uses it. Changing a value therefore has no effect on those
 * classes until they are recompiled. A class that implements this interface can use the names
 * without qualifying them.
 */
public interface ProtocolConstants {
    /**
     * This field omits the public modifier, but it is still public because it is an interface
     * field.
     */
    final static String UNTRUSTED = "untrusted";
    
    /**
     * TYPE and TYPE_KEY hold the same string, "type". At run time nothing can tell which of the
     * two constants produced a key. PULL_STREAM_TYPE and PULL2_STREAMSIGNAL_TYPE, further down,
     * share this value too.
     */
    public final static String TYPE              = "type";
    public final static String TYPE_KEY          = "type";
    public final static String PM_TYPE			 = "pm";
    /**
     * WP_TYPE carries "osa", while the deprecated constant on the next line carries "wp". The two
     * strings differ, so an equals test against one constant never matches the other. "osa" is
     * also the value of CMD_OPEN_OSA and PULL2_OPEN_OSA.
     */
    public final static String WP_TYPE			 = "osa";
	public final static String WP_TYPE_DEPRECATED = "wp";
	public final static String PULL_TYPE         = "pull";
	public final static String PUSH_TYPE         = "push";
	public final static String TEST_TYPE         = "test";
	public final static String PHASE03_TYPE      = "phase03";
	public final static String MEDIAPULL_TYPE    = "mediapull";
	public final static String HUGIN_TYPE        = "hugin";
	/**
	 * "pm.download" and "pm.embed" share the "pm." prefix with CONTAINER_NAMES ("pm.container"). A
	 * startsWith("pm.") test matches all three values.
	 */
	public final static String DOWNLOAD          = "pm.download";
	public final static String EMBED_NAME        = "pm.embed";
	public final static String PRELOADER         = "preloader";
	/**
	 * "statuses" and "status" differ only by a trailing "s". A prefix test on "status" would
	 * therefore also accept "statuses".
	 */
	public final static String STREAMUI_STATUS_NODE = "statuses";
	/**
	 * "status" is the value of seven constants: this one, STREAMUI_STATUS_CMD,
	 * CMD_BEFORE_ISOPEN_PREFIX, ATTR_STATUS, EULA_ATTR_STATUS, EULA_CMD_STATUS and
	 * FLVMETA_STATUSNODE. A string read back cannot show which of them was meant.
	 */
	public final static String STREAMUI_STATUS_MAP_NODE  = "status";
	public final static String STREAMUI_STATUS_KEY       = "key";
	public final static String STREAMUI_STATUS_MAP_TEXT  = "text";
	public final static String STREAMUI_STATUS_MAP_LEVEL = "level";
	public final static String STREAMUI_STATUS_DATA_MAP_NODE = "data";
	public final static String STREAMUI_STATUS_DATA_MAP_VALUE = "value";
	/**
	 * The value is the single word "isshutdown", with no separator.
	 */
	public final static String STREAMUI_STATUS_IS_SHUTDOWN   = "isshutdown";
    public final static String STREAMUI_STATUS_USER     = "user";
    public final static String STREAMUI_STATUS_STATE     = "userstate";
    public final static String STREAMUI_STATUS_DESCRIPTION     = "userdescription";
	/**
	 * The status command reuses "status". The probe variant on the next line, "probestatus", has
	 * "status" as its suffix, not its prefix.
	 */
	public final static String STREAMUI_STATUS_CMD       = "status";
	public final static String STREAMUI_STATUS_PROBECMD  = "probestatus";
	public final static String STREAMUI_ATTR_AUTOSTARTED = "autostarted";


	/**
	 * STAT_KEY and STAT_VALUE share their strings with STREAMUI_STATUS_KEY and
	 * STREAMUI_STATUS_DATA_MAP_VALUE.
	 */
	public final static String STAT_TYPE = "stat";
	public final static String STAT_KEY  = "key";
	public final static String STAT_VALUE = "value";
	public final static String STAT_SET   = "set";
	public final static String STAT_OSADATA = "osadata";
    
    /**
     * "checkedsig" is a string key. Nothing in this file computes or checks a signature.
     */
    public final static String CHECKED_SIGNATURE = "checkedsig";

    public final static String UICTL_TYPE = "uictl";

	/**
	 * The PM_INIT constants are plain key strings. Their grouping exists only in the names; no
	 * value carries a common prefix.
	 */
	public final static String PM_INIT_TMPDIR      = "tmpdir";
    public final static String PM_INIT_LOGDIR      = "logdir";
	public final static String PM_INIT_PIDMUTEX    = "pidmutex";
	/**
	 * "pminit" and "init" are separate values, so matching one never matches the other.
	 */
	public final static String PM_INIT_INIT_NODE   = "pminit";
	public final static String PM_INIT_NODE        = "init";
	public final static String PM_INIT_CONNECT     = "ipcconnect";
	/**
	 * "ipcconnect2" has "ipcconnect" as its prefix. A startsWith test on the older key would match
	 * both.
	 */
	public final static String PM_INIT_CONNECT2     = "ipcconnect2";
	public final static String PM_INIT_TEMPID      = "tempid";
	public final static String PM_INIT_LOCALIPP    = "localipp";
	public final static String PM_INIT_SUACONFIG   = "suaconfig";
	public final static String PM_INIT_VARIANT     = "variant";
	public final static String PM_INIT_SUAVERSION  = "suaversion";
	public final static String PM_INIT_IPC_ATTR    = "ipc";
	/**
	 * The two strings, "http" and "stdinout", are distinct from each other and from the "ipc" key
	 * above them.
	 */
	public final static String PM_INIT_IPC_HTTP    = "http";
	public final static String PM_INIT_IPC_STDINOUT= "stdinout";
    public final static String PM_INIT_PROXY_HINT  = "proxyhint";
	public final static String PM_INIT_DEBUG      = "debug";
	public final static String PM_INIT_DOPING      = "doping";
    
    /**
     * "nettime" appears three times: here, in PM_REFRESH_NETTIME, and in PULL_OPEN_NETSTARTAT,
     * whose name does not match its value.
     */
    public final static String PM_GETXML          = "getxml";
    public final static String PM_GETXML_PID	  = "pid";
    public final static String PM_GETXML_URL	  = "url";
    public final static String PM_GETXML_NETTIME  = "nettime";
	public final static String PM_GETXML_REFRESH  = "refresh";
    public final static String PM_GETXML_LINKSIGN = "linksign";
    
    /**
     * "givexml" is also the value of WP_GIVEXML_CMD. In the same way, "xml" is shared with
     * WP_GIVEXML_XML and "pid" with PM_GETXML_PID.
     */
    public final static String PM_GIVEXML          = "givexml";
    public final static String PM_GIVEXML_XML	   = "xml";
    public final static String PM_GIVEXML_PID   = "pid";
    

    /**
     * PM_REFRESH_REFRESH and PM_GETXML_REFRESH are both "refresh".
     */
    public final static String PM_REFRESH_REFRESH  = "refresh";
    public final static String PM_REFRESH_NEWPM    = "newpm";   
    public final static String PM_REFRESH_NETTIME  = "nettime";
	/**
	 * "refreshlink" and "linkrefreshed" are distinct strings. PM_REFRESH_LINK_PID reuses the
	 * common "pid".
	 */
	public final static String PM_REFRESH_LINK = "refreshlink";
	public final static String PM_REFRESH_LINK_REFRESHED = "linkrefreshed";
	public final static String PM_REFRESH_LINK_PID  = "pid";
    /**
     * "pong" and "ping" differ in one letter. "ppid" is a separate key and is not the string
     * "pid".
     */
    public final static String PM_PONG_CMD = "pong";
    public final static String PM_PING_CMD = "ping";
    public final static String PM_PINGPONG_ID = "ppid";
    /**
     * Both tray-menu commands share the "traymenu." prefix, followed by "add" or "remove".
     */
    public final static String PM_TRAY_MENU_ADD_CMD = "traymenu.add";
    public final static String PM_TRAY_MENU_REMOVE_CMD = "traymenu.remove";
    public final static String PM_TRAY_MENU_ID = "mid";
    public final static String PM_TRAY_MENU_ADD_TEXT = "text";
    public final static String PM_TRAY_MENU_ADD_URL = "url";
    /**
     * "pmcrashes" (PM_PM_CRASHES) is a prefix of "pmcrasheslast". A startsWith test on the shorter
     * value matches both.
     */
    public final static String PM_PM_CRASHES_LAST = "pmcrasheslast";
    
	/**
	 * "cmd" is defined only here, so the name is the single source for this key string.
	 */
	public final static String CMD_KEY           = "cmd";

	public final static String PM_OPEN_LOGCOUNTERS = "logcounters";

	public final static String CONTAINER_NAMES = "pm.container";


	/**
	 * CMD_CONTROL ends with a dot, and CMD_CONTROL_UNKNOWNCMD equals CMD_CONTROL + "unknowncmd".
	 * For example, "ctrl." + "unknowncmd" yields exactly "ctrl.unknowncmd", so a
	 * startsWith(CMD_CONTROL) test accepts it.
	 */
	public final static String CMD_CONTROL           = "ctrl.";
	public final static String CMD_CONTROL_MSGID     = "msgid";
	public final static String CMD_CONTROL_UNKNOWNCMD        = "ctrl.unknowncmd";
	/**
	 * "orgcmd" is a separate key string. It does not use the "ctrl." prefix.
	 */
	public final static String CMD_CONTROL_UNKNOWNCMD_ORGCMD = "orgcmd";
    
    /**
     * The "versionssupported" and "versionselected" values are written without separators.
     * EXCLUSIVE_NAME is "exclusivename".
     */
    public final static String SUPPORTED_VERSIONS_ATTR_NAME = "versionssupported";
	public final static String SELECTED_VERSION_ATTR_NAME = "versionselected";
    public final static String EXCLUSIVE_NAME = "exclusivename";

	/**
	 * "open", "close" and "isopen" are distinct strings. Note that "isopen" ends in "open", so a
	 * suffix test on "open" would match both.
	 */
	public final static String CMD_OPEN              = "open";
	public final static String CMD_OPEN_OSA              = "osa";
	public final static String CMD_CLOSE             = "close";
	public final static String CMD_ISOPEN            = "isopen";
	public final static String CMD_UMETA             = "umeta";
    

    // inhibit or allow unload
    public final static String PM_PREVENTUNLOAD = "preventunload";
    public final static String PM_ALLOWUNLOAD = "allowunload";

	/**
	 * Despite the PREFIX in its name, the value is just "status". It is the same string as
	 * ATTR_STATUS and the other "status" constants.
	 */
	public final static String CMD_BEFORE_ISOPEN_PREFIX  = "status";
	public final static String CACHE_IN_INDEXFILE = "inindexfile";

    /**
     * "pid" is shared with several other constants, including PULL_PLAYER_ID and PULL2_PLAY_SEQ.
     * "cacheflush" starts with "cache", like CACHE_PUT and CACHE_GET.
     */
    public final static String CACHE_PID = "pid";
    public final static String CACHE_FLUSH = "cacheflush";
    
    public final static String CHILD_EXTRA_LINK_OPTIONS = "extralinkoptions";


	public final static String ATTR_AGE_MEDIA = "agemedia";

	public final static String ATTR_STATUS = "status";
	public final static String CACHE_ISPUT = "isput";
	
	/**
	 * "cacheput" and "cacheget" differ only in their last three letters. "isput" and "isgot" are
	 * separate keys.
	 */
	public final static String CACHE_PUT         = "cacheput";
	public final static String CACHE_PUT_EXPIRESIN         = "expiresin";
	public final static String CACHE_GET         = "cacheget";
	public final static String CACHE_ISGOT         = "isgot";
	public final static String CACHE_NAME      = "name";

	/**
	 * "localput" is also the value of PUSH_ATTR_LOCALPUT, so the two names are interchangeable as
	 * strings.
	 */
	public final static String STRING_ATTR_LOCALPUT      = "localput";
	public final static String STRING_ATTR_LOCALGET      = "localget";
	/**
	 * "settingsput" and "settingsget" share the "settings" prefix. SETTINGS_PID is the common
	 * "pid" again.
	 */
	public final static String SETTINGS_PUT      = "settingsput";
	public final static String SETTINGS_PUT_ROOT      = "root";
	public final static String SETTINGS_GET      = "settingsget";
	public final static String SETTINGS_PID      = "pid";

	/**
	 * "id" is also the value of PULL2_PLAYERTYPE_ID.
	 */
	public final static String ID_KEY = "id";
    
	public final static String PM_OPEN_SECRET = "secret";
	public final static String PM_OPEN_BASEFILE = "basefile";
	public final static String PM_OPEN_BASEURL_PUB = "baseurlpub";
	/**
	 * The public variant carries "baseurlpub", while the PRV variant carries plain "baseurl". The
	 * plain string is also PULL_SETUPURL_BASEURL.
	 */
	public final static String PM_OPEN_BASEURL_PRV = "baseurl";
	/**
	 * "kurt" is a prefix of "kurturl" on the next line.
	 */
	public final static String PM_OPEN_KURT= "kurt";
	public final static String PM_ISOPEN_KURT= "kurturl";
	/**
	 * "authid" has three names: PM_OPEN_AUTHID, AUTHID_ATTR and PULL_ISOPEN_AUTHID.
	 */
	public final static String PM_OPEN_AUTHID = "authid";
	public final static String PM_OPEN_SUABOUND = "suabound";
	public final static String PM_OPEN_BINDTO = "bindto";
	public final static String PM_OPEN_RETRIED = "retried";
	/**
	 * The value is "suainstanceid", spelled correctly even though the name is not.
	 */
	public final static String PM_SUA_INSTANTCE_ID = "suainstanceid";
	public final static String PM_OPEN_MODULEDIR = "moduledir";
	public final static String PM_OPEN_VARIANT = "variant";
	public final static String PM_OPEN_LEAF = "leaf";
    
	/**
	 * "forward" and "fw" are two separate strings. Neither one matches the other in an equals
	 * test.
	 */
	public final static String FORWARD_TYPE = "forward";
	public final static String FW_TYPE	 = "fw";
	public final static String AUTHID_ATTR      = "authid";
    /**
     * "suaversion" is shared with PM_INIT_SUAVERSION and WP_IS_OPEN_SUAVERSION. "variant" is
     * shared with PM_INIT_VARIANT, PM_OPEN_VARIANT, PULL2_VARIANT and UMETA_CLIENTINFO_VARIANT.
     */
    public final static String SUAVERSION_ATTR  = "suaversion";
	public final static String VARIANT_ATTR  = "variant";
	public final static String PM_ISOPEN_PMC    = "pmc";
	/**
	 * "current" is a prefix of "currentdownloaded", so only an exact equals comparison tells them
	 * apart.
	 */
	public final static String TIME_CURRENT = "current";
	public final static String TIME_CURRENTDOWNLOADED = "currentdownloaded";
	public final static String TIME_TID_ATTR = "tid";
	/**
	 * The value is "sendtime", which does not repeat the name.
	 */
	public final static String TIME_AUTOUPDATE_ATTR = "sendtime";
    public final static String TOTAL_REFRESH = "totalrefresh";
    /**
     * The value is "commahost", in the singular.
     */
    public final static String SUPPORTS_COMMA_HOSTS = "commahost";


	/**
	 * "timeinfo" and "probetime" are commands. "wallclock", "lastframe" and "maxlive" are key
	 * strings, and "wallclock" equals PULL_LISTENINFO_WALLCLOCK.
	 */
	public final static String TIME_INFO_CMD = "timeinfo";
	public final static String TIME_WALLCLOCK  = "wallclock";
	public final static String TIME_FRAME  = "lastframe";
	public final static String TIME_MAXLIVE  = "maxlive";
	public final static String TIME_PROBE_CMD = "probetime";
	
	/**
	 * These are node names, not attribute keys. They share the "prirono-" prefix with
	 * EULA_NODE_NAME.
	 */
	public final static String ACCEPT_NODE_NAME = "prirono-accept";
	public final static String CONNECT_NODE_NAME = "prirono-connect";
	public final static String DENY_NODE_NAME = "prirono-deny";

	// EULA handling
	public final static String EULA_NODE_NAME = "prirono-eula";
	/**
	 * "euladialog" and "eula" do not use the "prirono-" prefix of EULA_NODE_NAME.
	 */
	public final static String EULA_DIALOG_NODE = "euladialog";
	public final static String EULA_SUPPORTED_ATTR = "eula";
	public final static String EULA_OPH_ATTR = "oph";
	public final static String EULA_ATTR_STATUS = "status";
	/**
	 * "checkaccept", "giveeula", "showbuildin" and "status" are four distinct command strings.
	 */
	public final static String EULA_CMD_CHECKACCEPT = "checkaccept";
	public final static String EULA_CMD_GIVEULA = "giveeula";
	public final static String EULA_CMD_SHOWBUILDIN = "showbuildin";
	public final static String EULA_CMD_STATUS = "status";
	/**
	 * The four status values, "accepted", "continue", "rejected" and "showing", are pairwise
	 * distinct.
	 */
	public final static String EULA_STATUS_ACCEPTED = "accepted";
	public final static String EULA_STATUS_CONTINUE = "continue";
	public final static String EULA_STATUS_REJECTED = "rejected";
	public final static String EULA_STATUS_SHOWING = "showing";

	// Communication between peer managers
	public final static String PMCOM_CMD_PM_ADD = "pmc.add";
	public final static String PMCOM_CMD_PM_DEL = "pmc.del";
	public final static String PMCOM_CMD_PM_MSG = "pmc.msg";
	/**
	 * "pmid" has no prefix. The three message attributes share the "msg." prefix, followed by
	 * "id", "src" or "type".
	 */
	public final static String PMCOM_ATTR_PMID = "pmid";
	public final static String PMCOM_ATTR_MSG_ID = "msg.id";
	public final static String PMCOM_ATTR_MSG_SRC_PMID = "msg.src";
	public final static String PMCOM_ATTR_MSG_TYPE = "msg.type";

	// System tray
	public final static String SYSTRAY_HAS_CMD = "has";
	/**
	 * "enabled", "puller" and "pusher" are distinct. "puller" and "pusher" differ in only two
	 * letters.
	 */
	public final static String SYSTRAY_HAS_KIND = "kind";
	public final static String SYSTRAY_HAS_KIND_ENABLED = "enabled";
	public final static String SYSTRAY_HAS_KIND_PULLER = "puller";
	public final static String SYSTRAY_HAS_KIND_PUSHER = "pusher";
	public final static String SYSTRAY_ICON_CMD = "icon";
	/**
	 * "nameerr" and "namestd" share the "name" prefix.
	 */
	public final static String SYSTRAY_ICON_NAME_ERR = "nameerr";
	public final static String SYSTRAY_ICON_NAME_STD = "namestd";

	/**
	 * The value is "pmloads", which differs from the name.
	 */
	public final static String PM_PM_INSTANCE = "pmloads";
	public final static String PM_PM_CRASHES = "pmcrashes";
    
	/**
	 * "logpm" and "logsua" share the "log" prefix.
	 */
	public final static String CMD_LOGPM = "logpm";
	public static final String CMD_LOGSUA = "logsua";
 
	/*************************************
	 * PULL messages
	 * *************************************
	 */
	public final static String PULL_URL_CMD     = "url";
	public final static String PULL_PREPARE_CMD    = "prepare";
	/**
	 * PULL_PREPARES_CMD is "ispreparing", which contains "prepar" but does not start with
	 * "prepare".
	 */
	public final static String PULL_PREPARES_CMD    = "ispreparing";
	public final static String PULL_SEEK_CMD     = "seek";
	public final static String PULL_ISSTOPPED_CMD     = "isstopped";
	
	/**
	 * "listen" is a prefix of "listeninfo" and a suffix of "unlisten", so only equals separates
	 * the three.
	 */
	public final static String PULL_LISTEN_CMD     = "listen";
	public final static String PULL_LISTENINFO_CMD     = "listeninfo";
	public final static String PULL_UNLISTEN_CMD     = "unlisten";
	
	/**
	 * "minlatency" and "maxlatency" differ in their first three letters only.
	 */
	public static final String PULL_LISTENINFO_MINLATENCY = "minlatency";
	public static final String PULL_LISTENINFO_MAXLATENCY = "maxlatency";
	public static final String PULL_LISTENINFO_WALLCLOCK = "wallclock";
	/**
	 * The PULL2 name sits among the listeninfo keys. Its value "duration" equals
	 * PULL2_URL_DURATION.
	 */
	public static final String PULL2_LISTENINFO_DURATION = "duration";
	
	/**
	 * "stream" is also the value of PULL_PLAYBYOSA_STREAM, PULL_STATUS_STREAM_STREAM and
	 * PULL2_SWITCHTO_STREAM.
	 */
	public final static String PULL_STARTSTREAM_CMD     = "stream";

	/**
	 * "reqplayerauth" and "doplayerauth" share the "playerauth" suffix.
	 */
	public final static String PULL_REQPLAYERAUTH_CMD     = "reqplayerauth";
	public final static String PULL_DOPLAYERAUTH_CMD     = "doplayerauth";
	
	
	/**
	 * "statusbitrate" starts with "status", like "statuswarning", "statusupdate" and
	 * "statusstream" below.
	 */
	public final static String PULL_STATUS_BITRATE = "statusbitrate";

	
	/***** WEB Player */
	public final static String WP_GIVEXML_CMD     = "givexml";
	public final static String WP_GIVEXML_XML     = "xml";
	public final static String WP_GIVEXML_URL     = "url";
	
	public final static String WP_IS_OPEN_SUAVERSION     = "suaversion";
	
	/**
	 * "setlog" and "enable" are keys. "enable" is distinct from SYSTRAY_HAS_KIND_ENABLED
	 * ("enabled").
	 */
	public final static String WP_SETLOG     = "setlog";
	public final static String WP_SETLOG_ENABLE     = "enable";
    
	/**
	 * "stop" and PULL2_STOPSTREAM_CMD ("stop2") are different strings, but a startsWith("stop")
	 * test would match both.
	 */
	public final static String PULL_STOPSTREAM_CMD     = "stop";
	
	/**
	 * "playbyosa" is a single token, with no dot or separator.
	 */
	public final static String PULL_PLAYBYOSA_CMD     = "playbyosa";
	
	/**
	 * PULL_OPEN_NETSTARTAT carries "nettime", not a value built from its name.
	 */
	public final static String PULL_OPEN_CANGETXML = "cangetxml";
	public final static String PULL_OPEN_NETSTARTAT = "nettime";
	public final static String PULL_OPEN_STATID = "statid";
	public final static String PULL_OPEN_LISTEN_BITRATE = "listenbitrate";
    public final static String PULL_OPEN_USEEXCLUSIVENAME = "useexclusivename";
	
	/**
	 * The value "playbackhints" has no trailing space, even though the source line does.
	 */
	public final static String PULL_URL_PLAYBACKHINTS = "playbackhints"; 
	    
    public final static String PULL_URL_PLAYWHENIDLE = "playwhenidle";
    
    /**
     * PULL_MEASURE_CMD and PULL_ISMESAURED_MEASURE are both "measure". PULL_MESAURE_MID is "mid",
     * the same as PM_TRAY_MENU_ID.
     */
    public final static String PULL_ISMESAURED_CMD = "ismeasured";
    public final static String PULL_MEASURE_CMD = "measure";   
    public final static String PULL_ISMESAURED_MEASURE = "measure";
    public final static String PULL_MESAURE_MID = "mid";
    public final static String PULL_MEASURE_TARGET = "target";
    
    /**
     * "countername" is a separate key. The authid key equals AUTHID_ATTR.
     */
    public final static String PULL_ISOPEN_COUNTERNAME = "countername";
    public final static String PULL_ISOPEN_AUTHID = "authid";
    
    

    /**
     * "noinitrefresh" and "noinitialurl" share only the "noinit" start.
     */
    public final static String PULL_NOINITREFRESH = "noinitrefresh";
    
    public final static String PULL_OSAID = "osaid";
    public final static String PULL_NOINITIALURL = "noinitialurl";

    
    /**
     * "live" and "ond" are distinct strings, and "typeneeded" starts with the "type" key.
     */
    public static final String PULL_STREAM_TYPE = "type";
    public static final String PULL_STREAM_TYPE_LIVE = "live";
    public static final String PULL_STREAM_TYPE_OND = "ond";
    
    public static final String PULL_STREAM_TYPE_NEEDED = "typeneeded";
    
    public static final String PULL_PLAYBYOSA_STREAM = "stream";
    
    /**
     * "par" is a three-letter key of its own and does not prefix any other value here.
     */
    public static final String PULL_PLAYBYOSA_PAR = "par";

   public final static String PULL_SUPPORTNEWURLS = "supportnewurls";   
    /**
     * This value contains hyphens, unlike most keys in this interface.
     */
    public final static String PUSH_SYNCHRONIZER2 = "cross-sync-negotiate";

    public final static String PUSH_ATTR_URL = "url";
    /**
     * The value is "ppsw", which does not spell out the name.
     */
    public final static String PUSH_ATTR_PASSWD = "ppsw";
    public final static String PUSH_ATTR_LOCALPUT = "localput";
    public final static String PUSH_ATTR_FILEWRITE = "filewrite";

    
    public final static String PULL_PLAYER_ID = "pid";

    /**
     * "setupurl" is a prefix of PULL2_SETUPURL_COMPATIBILITY_CMD ("setupurlcompatibility").
     */
    public final static String PULL_SETUPURL_CMD = "setupurl";
    public final static String PULL_SETUPURL_RTMPDEFAULT = "rtmpdefault";
    public final static String PULL_SETUPURL_BASEURL = "baseurl";
    public final static String PULL_SETUPURL_STARTTIME = "starttime";
    public final static String PULL_SETUPURL_EXTRALATENCY = "extralatency";
    public final static String PULL_SETUPURL_EXTERNAL = "external";
    
    /**
     * "playerurl" and "urlissetup" are distinct strings.
     */
    public final static String PULL_URLISSETUP_PLAYERURL = "playerurl";
    public final static String PULL_URLISSETUP_CMD = "urlissetup";
    
    public final static String PULL_SETOPTIONS_CMD = "setoptions";
    
    /**
     * "givesocket" and "gotsocket" are distinct commands. "socketid" is a prefix of
     * "socketprocessid"? No: the two share only the "socket" start.
     */
    public final static String GIVE_SOCKET_CMD     = "givesocket";
	public final static String GIVE_SOCKET_DATA     = "data";
	public final static String GIVE_SOCKET_ID     = "socketid";
    public final static String GIVE_SOCKET_PROCESS_ID     = "socketprocessid";
    public final static String GOT_SOCKET_CMD     = "gotsocket";

    
    /**
     * "authinfo" and "authhash" share the "auth" prefix.
     */
    public final static String PULL_SETOPTIONS_AUTHINFO = "authinfo";
    public final static String PULL_SETOPTIONS_AUTHHASH = "authhash";

    
    /**
     * "domain" is a key and "cdn" is one of the strings defined for it. "msg" has no dot, unlike
     * the PMCOM "msg." keys.
     */
    public final static String PULL_STATUS_WARNING = "statuswarning";
    public final static String PULL_STATUS_WARNING_DOMAIN = "domain";
    public final static String PULL_STATUS_WARNING_DOMAIN_CDN = "cdn";
    public final static String PULL_STATUS_WARNING_MSG = "msg";
   

    /**
     * "tid" is shared with TIME_TID_ATTR and PULL2_REQVALIDATION_PLAYER_TID. "domains" is plural
     * and differs from "domain".
     */
    public final static String PULL_REQPLAYERAUTH_TID = "tid";
    public final static String PULL_REQPLAYERAUTH_DOMAINS = "domains";
    public final static String PULL_REQPLAYERAUTH_URL = "url";
    
    
    /**
     * "permille" is a key string only. This file fixes no range for the value sent with it.
     */
    public final static String PULL_STATUS_UPDATE = "statusupdate";
    public final static String PULL_STATUS_UPDATE_PERMILLE = "permille";
    
    public final static String PULL_STATUS_STREAM = "statusstream";
    public final static String PULL_STATUS_STREAM_STREAM = "stream";
    public final static String PULL_STATUS_STREAM_STARTINGSLOWLY = "startingslowly";
    public final static String PULL_STATUS_STREAM_SOURCE = "source";
    /**
     * "grid", "enterprise", "unicast" and "infdvr" are pairwise distinct strings.
     */
    public final static String PULL_STATUS_STREAM_SOURCE_GRID = "grid";
    public final static String PULL_STATUS_STREAM_SOURCE_ENTERPRISE = "enterprise";
    public final static String PULL_STATUS_STREAM_SOURCE_UNICAST = "unicast";
    public final static String PULL_STATUS_STREAM_SOURCE_INFDVR = "infdvr";
    
    /**
     * "mcaststatus" ends with "status" but does not start with it.
     */
    public final static String PULL_STATUS_STREAM_MULTICAST_STATUS = "mcaststatus";
    public final static String PULL_STATUS_STREAM_RATESET = "rateset";
    
    /**
     * "playertimeout" is a prefix of PULL2_PLAY_NO_MP_TIMEOUT ("playertimeout2").
     */
    public final static String PULL_PREPARE_AUTO_TIMEOUT = "playertimeout";
    
    /**
     * "persistent" and "smoothstreamswitch" are separate keys.
     */
    public final static String PULL_LISTEN_PERSISTENT = "persistent";
    public final static String PULL_LISTENINFO_SMOOTHSTREAMSWITCH = "smoothstreamswitch";

    // Android device info
    public final static String PM_OPEN_ANDROID_DEVICE     = "androiddevice";
    public final static String PM_OPEN_ANDROID_ID     = "androidid";
    public final static String PM_OPEN_ANDROID_BRAND = "devicetype";
    public final static String PM_OPEN_ANDROID_DISPLAY     = "androiddisplay";
    public final static String PM_OPEN_ANDROID_HARDWARE     = "androidhardware";
    public final static String PM_OPEN_ANDROID_MANUFACTURER     = "androidmanufacturer";
    public final static String PM_OPEN_ANDROID_MODEL     = "androidmodel";
    public final static String PM_OPEN_ANDROID_PRODUCT     = "androidproduct";
    public final static String PM_OPEN_ANDROID_SMOOTH_SWITCH = "androidsmoothabr";
    /**
     * The value is "androidsystem" followed directly by the Android system property name
     * ro.board.platform. It is one flat string that includes dots.
     */
    public final static String PM_OPEN_ANDROID_SOC     = "androidsystem.ro.board.platform";
    public final static String PM_OPEN_ANDROID_TAGS = "androidtags";
    public final static String PM_OPEN_ANDROID_RELEASE = "androidrelease";
    public final static String PM_OPEN_ANDROID_FINGERPRINT = "androidfingerprint";
    
        
    /**
     * The value "unexpandedoctolink" ends with "octolink", which is GENERIC_LINK_NODE.
     */
    public static final String GENERIC_LINK_KEY = "unexpandedoctolink";
    public static final String OCTOLINK_SRC = "octolinksrc";
    public static final String GENERIC_LINK_NODE = "octolink";
    public static final String GENERIC_LINK_DOMAIN = "linkdomain";
    
    /**
     * FLVMETA_CMD and FLVMETA_TYPE are both "flvmeta". "data", "name" and "status" are shared with
     * other groups.
     */
    public final static String FLVMETA_CMD = "flvmeta";
    public final static String FLVMETA_DATANODE = "data";
    public final static String FLVMETA_ATTR_NAME = "name";
    public final static String FLVMETA_ATTR_EVENT_HANDLER = "eventhandler";
    public final static String FLVMETA_STATUSNODE = "status";
    public final static String FLVMETA_TYPE = "flvmeta";
    
    /**
     * The value is "ingest", with no "prirono" prefix.
     */
    public final static String PUSH_PRIRONO_INGEST_OPTIONS = "ingest";
    
    /**
     * App validation secret.
     */
    public static final byte[] PM_OPEN_APP_VALIDATE_SECRET = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * "vvalue" differs from PULL2_DOVALIDATION_PLAYER_VALUE ("value"). "method" equals
     * PULL2_DOVALIDATION_PLAYER_METHOD.
     */
    public final static String PM_OPEN_APP_VALIDATE_VALUE = "vvalue";
    public final static String PM_OPEN_APP_VALIDATE_METHOD = "method";

    /**
     * Possible value for {@link #PM_OPEN_APP_VALIDATE_METHOD}
     */
    public final static String PM_OPEN_APP_VALIDATE_METHOD_ANDROID_APP_HASH = "android";

    
    /**
     * "variant" is shared again. "umetatype" starts with CMD_UMETA's value "umeta".
     */
    public final static String PULL2_VARIANT = "variant";
    public final static String PULL2_UMETATYPE = "umetatype";
    public final static String PULL2_PLAY_NEWURLS = "newurls";
    public final static String PULL2_PLAY_INITIALURL = "initialurl";
    public final static String PULL2_PLAY_MANUALSTART = "manualstart";
    /**
     * PULL2_PLAY_SEQ carries "pid", the same string as PULL_PLAYER_ID.
     */
    public final static String PULL2_PLAY_SEQ = "pid";
    
    /**
     * "playertype", "reqplayertype" and "selplayertype" all end with "playertype". "url", "cue"
     * and "id3" are three distinct strings.
     */
    public final static String PULL2_PLAYERTYPE_CMD = "playertype";
    public final static String PULL2_PLAYERTYPE_ID = "id";
    public final static String PULL2_PLAYERTYPE_STREAMSIGNALS = "streamsignals";
    public final static String PULL2_PLAYERTYPE_STREAMSIGNAL_URL = "url";
    public final static String PULL2_PLAYERTYPE_STREAMSIGNAL_CUE = "cue";
    public final static String PULL2_PLAYERTYPE_STREAMSIGNAL_ID3 = "id3";
    
    public final static String PULL2_REQPLAYERTYPE_CMD = "reqplayertype";
    
    public final static String PULL2_SELPLAYERTYPE_CMD = "selplayertype";
    public final static String PULL2_SELPLAYERTYPE_CUEPOINTS = "cuepoints";
    public final static String PULL2_SELPLAYERTYPE_PLAYER = "player";
    /**
     * "osaseek" and "nativeseek" share the "seek" suffix with PULL_SEEK_CMD.
     */
    public final static String PULL2_SELPLAYERTYPE_OSA_SEEK = "osaseek";
    public final static String PULL2_SELPLAYERTYPE_NATIVESEEK = "nativeseek";
    
    /**
     * PULL2_STREAMSIGNAL_CMD and PULL2_URL_STREAMSIGNAL are both "streamsignal". "xmlcallback" is
     * distinct.
     */
    public final static String PULL2_STREAMSIGNAL_CMD = "streamsignal";
    public final static String PULL2_STREAMSIGNAL_TYPE = "type";
        
    public final static String PULL2_STREAMSIGNAL_XML_CALLBACK = "xmlcallback";

    public final static String PULL2_URL_STREAMSIGNAL = "streamsignal";
    public final static String PULL2_URL_STREAMSIGNAL_DATA_NODE = "data";

    /**
     * "staticurl" is the suffix of "reqstaticurl".
     */
    public final static String PULL2_STATICURL_CMD = "staticurl";
    public final static String PULL2_SETUPURL_COMPATIBILITY_CMD = "setupurlcompatibility";
    
    public final static String PULL2_REQSTATICURL_CMD = "reqstaticurl";
    
    public final static String PULL2_STREAMSIGNAL_PLAYERBUFFER = "playerbuffer";
    
    public final static String PULL2_URL_ISLIVE = "islive";
    
    public static final String PULL2_OPEN_TUNNEL = "tunnel";

    /**
     * "osa" is a prefix of "osaversion". "protocol2" and "protocolversion" share "protocol".
     */
    public static final String PULL2_OPEN_OSA = "osa";
	public static final String PULL2_OPEN_OSA_VERSION = "osaversion";
	public static final String PULL2_OPEN_PROTOCOL2 = "protocol2";
	public static final String PULL2_OPEN_PROTOCOL_VERSION = "protocolversion";
	public static final String PULL2_OPEN_USEEXCLUSIVENAME2 = "useexclusivename2";
	public static final String PULL2_OPEN_ONOCTOSHAPESWITCH = "onoctoshapeswitch";
    
    /**
     * "ondseek" and "liveseek" share the "seek" suffix. "lc" is a prefix of "lcid".
     */
    public static final String PULL2_PLAY_ONDSEEK = "ondseek";
    public static final String PULL2_PLAY_PAUSE = "pause";
    public static final String PULL2_PLAY_RESUME_MSINPLAYER = "msinplayer";
    public static final String PULL2_PLAY_RESUME_CMD = "resume";
    public static final String PULL2_PLAY_SWF_LC = "lc";
    public static final String PULL2_PLAY_SWF_LCID = "lcid";
    public static final String PULL2_PLAY_LIVESEEK = "liveseek";
    public static final String PULL2_PLAY_START = "start";
    public static final String PULL2_PLAY_CMD = "play";

    
    /**
     * The "2" suffix makes "stop2" and "isstopped2" distinct from "stop" and "isstopped" under
     * equals.
     */
    public static final String PULL2_STOPSTREAM_CMD = "stop2";
    public static final String PULL2_STOPSTREAM_KEEPSTAT = "keepstat";
    public static final String PULL2_ISSTOPPED_CMD = "isstopped2";
 
    public static final String PULL2_PLAY_NO_MP_TIMEOUT = "playertimeout2";
    public static final String PULL2_ISOPEN_ALWAYSONOCTOSHAPESEEK = "alwaysonoctoshapeseek";
    
    /**
     * The QoS timestamp keys all start with "ts". "tsopen" and "tsisopen" differ only by "is".
     */
    public final static String PULL2_QOS_NODE = "qosplay";
    public final static String PULL2_QOS_URL_CMD = "qosurl";
    public final static String PULL2_QOS_TS_NOW = "tsnow";
    public final static String PULL2_QOS_TS_OPEN = "tsopen";
    public final static String PULL2_QOS_TS_ISOPEN = "tsisopen";
    
    public final static String PULL2_QOS_TS_CLIENT_CONNECT_BEGIN = "tsclientconnectbegin";
    public final static String PULL2_QOS_TS_CLIENT_CONNECT_END = "tsclientconnectend";
    public final static String PULL2_QOS_TS_USERREQUEST = "tsuserrequest";
    public final static String PULL2_PLAYERREQ_CMD = "playerreq";

    /**
     * "qosupdate2" ends with "2". "bufcount" and "bufeventmillis" share the "buf" prefix.
     */
    public final static String PULL2_QOS_UPDATE_CMD = "qosupdate2";
    public final static String PULL2_QOS_UPDATE_BUF_COUNT = "bufcount";
    /**
     * The name ends in 0, but the value is plain "bufmillis".
     */
    public final static String PULL2_QOS_UPDATE_BUF_MILLIS0 = "bufmillis";
    public static final String PULL2_QOS_UPDATE_DROPPED_FRAMES = "droppedframes";
    public final static String PULL2_QOS_UPDATE_BUF_EVENT_MILLIS = "bufeventmillis";

    /**
     * "system" and "monotonic" are distinct strings.
     */
    public final static String PULL2_QOS_TIME_SCALE = "timescale";
    public final static String PULL2_QOS_TIME_SCALE_SYSTEM = "system";
    public final static String PULL2_QOS_TIME_SCALE_MONOTONIC = "monotonic";
    
    public static final String PULL2_PLAY_CAN_BIND_EXTERNAL_INTERFACE = "canbindexternalinterface";

    /**
     * "qosimage" is a suffix of "sendingqosimage".
     */
    public final static String PULL2_QOS_IMAGE_CMD = "qosimage";
    public final static String PULL2_QOS_IMAGE_SENDING_QOS_IMAGE = "sendingqosimage";

    public static final String PULL2_URL_PLAY_AFTER_BUFFER = "playafterbuffer";
    
    /**
     * "playerrel" and "discard" are separate keys.
     */
    public static final String PULL2_PLAYERREL_CMD = "playerrel";
    public static final String PULL2_PLAYERREL_DISCARD = "discard";

    public static final String PULL2_URL_SEEK_OFFSET = "seekoffset";
    public static final String PULL2_URL_DURATION = "duration";

    /**
     * "delayedopen" is the suffix of "isdelayedopen".
     */
    public static final String PULL2_DELAYEDOPEN = "delayedopen";
    public static final String PULL2_IMIM_CMD = "imim";
    /**
     * "nfvalue" and "nfsecvalue" differ only in the "sec" infix.
     */
    public static final String PULL2_IMIM_NFVALUE = "nfvalue";
    public static final String PULL2_IMIM_NFSECVALUE = "nfsecvalue";
    public static final String PULL2_IMIM_NFSECMETHOD = "nfsecmethod";
    public static final String PULL2_ISDELAYEDOPEN = "isdelayedopen";
    public static final String PULL2_SWITCHTO_CMD = "switchto";
    /**
     * PULL2_CLIP_NAME is "name", the same string as CACHE_NAME and FLVMETA_ATTR_NAME.
     */
    public static final String PULL2_CLIP_CMD = "clip";
        public static final String PULL2_CLIP_NAME = "name";
    /**
     * "reqvalidateplayer" and "dovalidateplayer" differ only in their leading two letters.
     */
    public static final String PULL2_REQVALIDATION_PLAYER_CMD = "reqvalidateplayer";
        public static final String PULL2_REQVALIDATION_PLAYER_NONCE = "nonce";
        public static final String PULL2_REQVALIDATION_PLAYER_TID = "tid";
        
    public static final String PULL2_DOVALIDATION_PLAYER_CMD = "dovalidateplayer";
        public static final String PULL2_DOVALIDATION_PLAYER_METHOD = "method";
        public static final String PULL2_DOVALIDATION_PLAYER_VALUE = "value";

    /**
     * "force" is distinct. "stream" is the widely shared value.
     */
    public static final String PULL2_SWITCHTO_FORCE = "force";
    public static final String PULL2_SWITCHTO_STREAM = "stream";
 
    /**
     * "payload64" is a single token, with the digits at the end.
     */
    public final static String UMETA_PAYLOAD64 = "payload64";
    
    /**
     * The CLIENTINFO keys are plain words. "variant" and "version" are shared with other groups.
     */
    public final static String UMETA_CLIENTINFO = "clientinfo";
    public final static String UMETA_CLIENTINFO_PLATFORM = "platform";
    public final static String UMETA_CLIENTINFO_VERSION = "version";
    public final static String UMETA_CLIENTINFO_BRANCH = "branch";
    public final static String UMETA_CLIENTINFO_TMPID = "tmpid";
    public final static String UMETA_CLIENTINFO_VARIANT = "variant";
    public final static String UMETA_CLIENTINFO_AUTHUNIQ = "authuniq";
}

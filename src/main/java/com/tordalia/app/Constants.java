/*
 * Holds app-wide constants and a table of server settings per build stage (DEV, BETA, RELEASE),
 * each a ten-slot String array filled in the static initializer. getConfig looks up a stage and a
 * slot, then passes the value through toLocalServer so the server.url system property can redirect
 * slots 0-5 at run time. Loading the class also turns off the Logs output flag and the chat
 * library's debug flag.
 */
package com.tordalia.app;

import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.oxygen.util.Logs;

import java.util.HashMap;
import java.util.Map;

public class Constants
{
	public static final String APPNAME = "CheXingZhePICC";
	public static final String DEMONAME = "demo";
	public static final String version = "1.1.3";	
	public static final int messagedb_version=200;
	public static final int loginuserVersion =200; 
	public static final String  MAPTYPE="google";

	/**
	 * Keyed by DEV, BETA or RELEASE; each value has ten slots, of which MyApplication reads 0-7
	 * and the last two are null.
	 */
	public static Map<Integer, String[]> CONFIG = new HashMap<Integer, String[]>();

	public static final Integer DEV = 0;
	public static final Integer BETA = 1;
	public static final Integer RELEASE = 2;

	public static int OnePageNum = 20;
	/**
	 * Runs once when the class loads, which happens on the first getConfig call, so the flags and
	 * the table are ready before any lookup.
	 */
	static
	{
		Logs.mLogout = false;
		ChatConfiguration.smackdebug = false;

		// URL,peccancy,peccquey,chat

		CONFIG.put(RELEASE, new String[]
		{ "http://203.0.113.10:19080/saasapi", "http://203.0.113.10:19080/saasapi/peccancy?URL=http://203.0.113.20:7999/peccancy/city", "http://203.0.113.10:19080/saasapi/peccancy?URL=http://203.0.113.20:7999/peccancy/version", 
				"http://203.0.113.10:38080/XMPPWebService/XMPPWebService", "http://203.0.113.10:38080/XMPPWebService/OfflineFileService", "203.0.113.10", "dinaim",  "CheXingZhe", null, null });
		CONFIG.put(BETA, new String[]
		{ "http://192.168.1.44:19080/saasapi", "http://192.168.1.44:19080/saasapi/peccancy?URL=http://192.168.1.44:7999/peccancy/city","http://192.168.1.44:19080/saasapi/peccancy?URL=http://192.168.1.44:7999/peccancy/version", 
				"http://192.168.1.44:44880/XMPPWebService/XMPPWebService", "http://192.168.1.44:44880/XMPPWebService/OfflineFileService", "192.168.1.44", "dinaim", "CheXingZhe", null, null });
		CONFIG.put(DEV, new String[]
		{ "http://dev.vendor.example:9080/saasapi/","http://192.168.2.70:7999/peccancy/city","http://192.168.2.70:7999/peccancy/version", "http://192.168.2.70:38080/XMPPWebService/XMPPWebService", "http://192.168.2.70:38080/XMPPWebService/OfflineFileService", "192.168.2.70", "dinaim", "CheXingZhe", null, null });
	}

	/**
	 * Precondition: configmoddle must be one of the three stage keys, or CONFIG.get returns null
	 * and the array access throws NullPointerException; an index outside 0-9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getConfig(int configmoddle, int index)
	{
		return toLocalServer(CONFIG.get(configmoddle)[index], index);
	}

	/** The server setting: the system property server.url (e.g. http://127.0.0.1:8080) points every server address (0-4) and the XMPP host (5) at this machine; unset, CONFIG stays. */
	private static String toLocalServer(String address, int index)
	{
		// Read on each call, so setting the property later only affects lookups made after that,
		// not values already cached by callers.
		String server = System.getProperty("server.url");
		if (server == null || address == null || index > 5)
			return address;
		// For slot 5 only the host part of the property is kept, since that slot holds a bare
		// host; for 0-4 just the leading scheme and authority are swapped and the path and query
		// stay, so in a peccancy URL the inner address after ?URL= is left as it is because the
		// pattern is anchored with ^.
		return index == 5 ? java.net.URI.create(server).getHost() : address.replaceFirst("^https?://[^/]+", server);
	}
	
	public static String PROVIDE_CHAT = "com.ixmerio.xfinder4personal.picc.provider.Chats";
	public static String PROVIDE_ROSTER = "com.ixmerio.xfinder4personal.picc.provider.Roster";

}

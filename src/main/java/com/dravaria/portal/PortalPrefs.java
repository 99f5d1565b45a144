/*
 * Keeps portal settings and session state in one private SharedPreferences file, so the portal
 * threads and other classes read the same values. init must run with a Context before any
 * preference accessor is called; until then prefs is null and those accessors throw
 * NullPointerException. Setters use commit, which writes synchronously on the calling thread.
 * Getters return a fixed default when a key is absent, and HeartbeatThread treats the 0 defaults
 * for the handshake interval and user id as reasons to stop. getAttrName only turns attribute ids
 * into names for log text.
 */
package com.dravaria.portal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Preferences API
 * 
 */
public class PortalPrefs
{

	/**
	 * Set by init and used by every preference accessor; a later init call replaces it with the
	 * file for the new Context.
	 */
	private static SharedPreferences prefs;
	
	public static void init(Context context)
	{
		prefs = context.getSharedPreferences("ies_portal_config", Context.MODE_PRIVATE);
	}
	
	static void setPortalIp(String portalIp)
	{
		prefs.edit().putString("portal_ip", portalIp).commit();		
	}
	
	static String getPortalIp()
	{
		return prefs.getString("portal_ip", "");
	}
	
	static void setPortalPort(int portalPort)
	{
		prefs.edit().putInt("portal_port", portalPort).commit();		
	}
	
	static int getPortalPort()
	{
		return prefs.getInt("portal_port", 50100);
	}
	
	static int getPortalTransferPort()
	{
		return prefs.getInt("portal_transfer_port", 50200);
	}
	
	static void setHandshakeInterval(int handshakeInterval)
	{
		prefs.edit().putInt("handshake_interval", handshakeInterval).commit();		
	}
	
	static int getHandshakeInterval()
	{
		// 0 when unset, which HeartbeatThread treats as an invalid interval and stops with error
		// 2012.
		return prefs.getInt("handshake_interval", 0);
	}
	
	static void setHandshakeTimeOut(int handshakeTimeOut)
	{
		// The setter and the getter must keep the exact same key string; changing only one of them
		// loses the stored value.
		prefs.edit().putInt("handshake_tiem_out", handshakeTimeOut).commit();		
	}
	
	static int getHandshakeTimeOut()
	{
		// With 0 here, HeartbeatThread's elapsed < timeout check fails at once for any
		// non-negative elapsed time and reports error 2013, unless the interval check stops it
		// first.
		return prefs.getInt("handshake_tiem_out", 0);
	}
	
	static void setLastHeartbeatSentTime(long lastHeartbeatSentTime)
	{
		// Holds SystemClock.elapsedRealtime milliseconds, written by HeartbeatThread after its
		// first send and after each later successful one; the value read back drives its
		// elapsed-seconds count.
		prefs.edit().putLong("last_Heartbeat_Sent_Time_stamp", lastHeartbeatSentTime).commit();		
	}
	
	static long getLastHeartbeatSentTime()
	{
		return prefs.getLong("last_Heartbeat_Sent_Time_stamp", 0);
	}

	static void setUserDevPort(String portId)
	{
		prefs.edit().putString("user_dev_port", portId).commit();		
	}
	
	static String getUserDevPort()
	{
		return prefs.getString("user_dev_port", "");
	}
	
	static void setUserId(long userId)
	{
		prefs.edit().putLong("user_id", userId).commit();		
	}
	
	/**
	 * 0 is read as offline by HeartbeatThread, which exits without an error when it sees it.
	 */
	public static long getUserId()
	{
		return prefs.getLong("user_id", 0);
	}
	
	static void setAuthTime(long authTime)
	{
		prefs.edit().putLong("auth_time", authTime).commit();		
	}
	
	static long getAuthTime()
	{
		return prefs.getLong("auth_time", 0);
	}
	
	static String getShareKey()
	{
		return prefs.getString("share_key", "hello");
	}
	
	static void setSerialNo(short serialNo)
	{
		// The short is stored as an int and cast back on read, so negative values round-trip: -2
		// is saved as -2 and returned as -2.
		prefs.edit().putInt("serial_no", serialNo).commit();		
	}
	
	static short getSerialNo()
	{
		return (short)prefs.getInt("serial_no", 0);
	}
	
	static void setEncryptFlag(boolean encryptFlag)
	{
		prefs.edit().putBoolean("encrypt_flag", encryptFlag).commit();		
	}
	
	static boolean isEncryptFlag()
	{
		return prefs.getBoolean("encrypt_flag", false);
	}
	
	static void setEadAgentIp(String eadAgentIp)
	{
		prefs.edit().putString("ead_agent_ip", eadAgentIp).commit();		
	}
	
	static void setEadAgentPort(int eadAgentPort)
	{
		prefs.edit().putInt("ead_agent_port", eadAgentPort).commit();		
	}
	
	static void setLoginTimeout(int loginTimeout)
	{
		prefs.edit().putInt("login_timeout", loginTimeout).commit();		
	}
	
	static int getLoginTimeout()
	{
		// 8 * 1000, that is 8000, when never set.
		return prefs.getInt("login_timeout", 8 * 1000);
	}
	
	/**
	 * Stores wall-clock time, which changes if the device clock is set, while setPortalLoginTime
	 * stores time since boot from SystemClock.elapsedRealtime.
	 */
	static void setPortalLoginRealTime()
	{
		prefs.edit().putLong("portal_login_real_time", System.currentTimeMillis()).commit();		
	}
	
	static void setPortalLoginTime()
	{
		prefs.edit().putLong("portal_login_time", SystemClock.elapsedRealtime()).commit();		
	}
	
	/**
	 * Returns null for any id without a case; string concatenation in PortalPacketBuilder then
	 * logs it as "null".
	 */
	public static String getAttrName(int attrId) {
		String attrName = null;
		switch (attrId) {
		case 33:
			attrName = "ATTR_RELAY_MESSAGE";
			break;
		case 54:
			attrName = "EX_ATTR_OS_TYPE";
			break;
		case 55:
			attrName = "EX_ATTR_ENCRYPT_FLAG";
			break;
		case 56:
			attrName = "EX_ATTR_ENCRYPT_ENABLE";
			break;
		case 58:
			attrName = "EX_ATTR_BAS_IP";
			break;
		case 59:
			attrName = "EX_ATTR_SHARE_KEY";
			break;
		case 60:
			attrName = "EX_ATTR_SERVER_TYPE_ID";
			break;
		case 61:
			attrName = "EX_ATTR_SERVER_TYPE_DESC";
			break;
		case 62:
			attrName = "EX_ATTR_EAD_AGENT_IP";
			break;
		case 63:
			attrName = "EX_ATTR_EAD_AGENT_PORT";
			break;
		case 79:
			attrName = "EX_ATTR_USERIP_ADDRESS";
			break;
		case 80:
			attrName = "EX_HEAD_VERSION";
			break;
		case 81:
			attrName = "EX_HEAD_PKT_TYPE";
			break;
		case 82:
			attrName = "EX_HEAD_CHAP_PAP";
			break;
		case 83:
			attrName = "EX_HEAD_RESERVED";
			break;
		case 84:
			attrName = "EX_HEAD_SERIAL_NO";
			break;
		case 85:
			attrName = "EX_HEAD_REQ_ID0";
			break;
		case 86:
			attrName = "EX_HEAD_REQ_ID1";
			break;
		case 87:
			attrName = "EX_HEAD_USER_IP";
			break;
		case 88:
			attrName = "EX_HEAD_USER_PORT";
			break;
		case 89:
			attrName = "EX_HEAD_ERR_CODE";
			break;
		case 90:
			attrName = "EX_HEAD_ATTR_NUM";
			break;
		case 91:
			attrName = "EX_HEAD_AUTHENTICATOR";
			break;
		case 92:
			attrName = "EX_ATTR_NOTIFY_MESSAGE_ZH";
			break;
		case 93:
			attrName = "EX_ATTR_NOTIFY_MESSAGE_EN";
			break;
		case 94:
			attrName = "EX_ATTR_PORTAL_URL";
			break;
		case 95:
			attrName = "EX_ATTR_USER_SELF_SERVICE_URL";
			break;
		case 96:
			attrName = "EX_ATTR_HEARTBEAT_TYPE";
			break;
		case 97:
			attrName = "EX_ATTR_PORTAL_SERVER_ADDR";
			break;
		case 98:
			attrName = "EX_ATTR_PORTAL_SERVER_PORT";
			break;
		case 99:
			attrName = "EX_ATTR_DEVICE_IP2FLAG";
			break;
		case 100:
			attrName = "EX_ATTR_USER_ID";
			break;
		case 101:
			attrName = "EX_ATTR_USER_NAME";
			break;
		case 102:
			attrName = "EX_ATTR_USER_PASSWORD";
			break;
		case 103:
			attrName = "EX_ATTR_PRIVATE_IP_ADDRESS";
			break;
		case 104:
			attrName = "EX_ATTR_PUBLIC_IP_ADDRESS";
			break;
		case 105:
			attrName = "EX_ATTR_NAT_TYPE";
			break;
		case 106:
			attrName = "EX_ATTR_PROTOCAL_TYPE";
			break;
		case 107:
			attrName = "EX_ATTR_LOGIN_LANGUAGE";
			break;
		case 108:
			attrName = "EX_ATTR_NEED_NAME";
			break;
		case 109:
			attrName = "EX_ATTR_HANDSHAKE_DELAY";
			break;
		case 110:
			attrName = "EX_ATTR_LOGIN_FRONTPAGE";
			break;
		case 111:
			attrName = "EX_ATTR_BEAT_STATUS";
			break;
		case 112:
			attrName = "EX_ATTR_PORTAL_VERSION";
			break;
		case 113:
			attrName = "EX_ATTR_START_TIME";
			break;
		case 114:
			attrName = "EX_ATTR_USER_PORT_NO";
			break;
		case 115:
			attrName = "EX_ATTR_FAILURE_REASON";
			break;
		case 116:
			attrName = "EX_ATTR_LOGIN_TIMEOUT";
			break;
		case 117:
			attrName = "EX_ATTR_LOGOUT_TIMEOUT";
			break;
		case 118:
			attrName = "EX_ATTR_FRESH_USER";
			break;
		case 119:
			attrName = "EX_ATTR_HANDSHAKE_OVERTIME";
			break;
		case 120:
			attrName = "EX_ATTR_IP_CONFIG";
			break;
		case 121:
			attrName = "EX_ATTR_USER_MAC";
			break;
		case 122:
			attrName = "EX_ATTR_TIME_STAMP";
			break;
		case 123:
			attrName = "EX_ATTR_DHCP_DELAY";
			break;
		case 124:
			attrName = "EX_ATTR_DHCP_TIMES";
			break;
		case 125:
			attrName = "EX_ATTR_USER_STATUS";
			break;
		case 126:
			attrName = "EX_ATTR_OLD_PRIVATE_IP";
			break;
		case 127:
			attrName = "EX_ATTR_OLD_PUBLIC_IP";
			break;
		default:
			break;
		}
		return attrName;
	}
}

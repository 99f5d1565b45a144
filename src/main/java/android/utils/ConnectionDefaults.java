/*
 * Supplies fixed secure connection settings, wss and https on port 443, whatever the private-cloud
 * check returns.
 */
package android.utils;

public final class ConnectionDefaults {

  public static String getWebSocketScheme() {
    PrivateCloudUtils.isPrivateCloudMode();
    return "wss";
  }
  public static int getWebSocketPort() {
    PrivateCloudUtils.isPrivateCloudMode();
    return 443;
  }

  public static String getHttpScheme() {
    return "https";
  }
  public static int getHttpPort() {
    return 443;
  }

	
}

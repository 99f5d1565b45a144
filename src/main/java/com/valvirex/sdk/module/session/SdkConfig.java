/*
 * Session state shared by the call and push modules: setters take what login and the server's
 * replies deliver, and only some values can be read back through it.
 */
package com.valvirex.sdk.module.session;

import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;

/**
 * Session of the logged-in video user: identity, keys and the configs the server handed out,
 * read by the call and push modules.
 */
public interface SdkConfig {

    String getSigver();

    boolean isCustomLayoutEnabled();

    void setExtId(String extId);

    void setExternalUserId(String externalUserId);

    void setAccount(String account);

    void setServerConfig(ServerConfig serverConfig);

    ServerConfig getServerConfig();

    void setUri(String uri);

    String getUri();

    String getCallNumber();

    void setUserConfig(UserConfig userConfig);

    void setSecurityKey(String securityKey);

    String getSecurityKey();

    void setUserId(long userId);

    long getUserId();

    String getUserName();

    void setCellPhone(String cellPhone);

    void setDeviceId(long deviceId);

    void setDisplayName(String displayName);

    void setVideoMaxResolutionTx(String resolution);

    void setRxFramerate(int framerate);

    void setFramerate(int framerate);

    void setRxResolution(String resolution);

    void setResolution(String resolution);

    /**
     * Read back by CallLayerModule.refreshContentSource and sent to the engine as
     * dualStreamSource, so set it before that call for the engine to see the new source.
     */
    void setDualStreamSource(int source);

    int getDualStreamSource();
}

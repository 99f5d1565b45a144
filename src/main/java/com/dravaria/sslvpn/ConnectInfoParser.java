package com.dravaria.sslvpn;

import com.dravaria.IESException;

/**
 * Parses the V7 {@code <gatewayinfo>} answer with {@link GatewayInfoHandler}. The login options
 * (dynamic password, captcha and its path) are saved to {@link VpnSettingsStore}; the paths come
 * back as a {@link ConnectInfo}.
 */
final class ConnectInfoParser extends XmlResponseHandler {

    ConnectInfoParser() {
        super(new GatewayInfoHandler());
    }

    @Override
    Object getResult() throws IESException {
        GatewayInfo gatewayInfo = (GatewayInfo) super.getResult();
        // The login options are saved before ConnectInfo is built, so they are stored even if the
        // result is discarded.
        VpnSettingsStore.setSupportDkey(gatewayInfo.isSupportDKey());
        VpnSettingsStore.setSupportVldImg(gatewayInfo.isSupportVldImg());
        // Only an empty path is skipped, which keeps the stored one; a null path still reaches
        // setVldImgUrl.
        if (!"".equals(gatewayInfo.getVldImgUrl())) {
            VpnSettingsStore.setVldImgUrl(gatewayInfo.getVldImgUrl());
        }
        return new ConnectInfo(gatewayInfo);
    }
}

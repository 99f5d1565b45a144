/*
 * Runnable that, when the configured VPN address does not look like an IPv4 address, resolves its
 * host part and saves the address with the host replaced by the IP. The host is the text before
 * the first colon, and any port suffix is kept. Nothing is saved if resolution returns null.
 */
package com.dravaria.sslvpn;

import com.dravaria.IesNetUtil;
import com.dravaria.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VpnAddrResolveTask implements Runnable {
    private final String vpnaddr ;

    VpnAddrResolveTask(SslVpnOperate operate, String addr) {
        this.vpnaddr = addr;
    }

    @Override
    public final void run() {
        String vpnAddrHost = this.vpnaddr;
        boolean isNotIP = true;

        if (vpnAddrHost.length() >= 7 && vpnAddrHost.length() <= 15
                && !"".equals(vpnAddrHost)) {
            String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])"
                + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(vpnAddrHost);
            isNotIP = !m.find();
        }

        if (isNotIP) {
            Logger.saveDetailInfo("vpn addr is not ip");
            int indx = this.vpnaddr.indexOf(":");

            // indx > 0 means a leading colon is treated as no port and the whole text is resolved.
            int end = indx > 0 ? indx : this.vpnaddr.length();
            String ip = IesNetUtil.resolveHostIp(this.vpnaddr.substring(0, end));
            if(ip != null) {
                String newVpnAddr;
                if(indx > 0) {
                    newVpnAddr = ip + this.vpnaddr.substring(indx);
                    VpnSettingsStore.setVpnAddress(newVpnAddr);
                    VpnSettingsStore.setVpnAddressLasttime(newVpnAddr);
                } else {
                    VpnSettingsStore.setVpnAddress(ip);
                    VpnSettingsStore.setVpnAddressLasttime(ip);
                }
                Logger.saveDetailInfo("[DNS],vpnadddr:" + VpnSettingsStore.getVpnAddress());
            }
        }
    }
}

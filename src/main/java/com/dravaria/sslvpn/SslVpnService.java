/*
 * Runs a VPN tunnel over a TLS socket. A start command reads the server from VpnSettingsStore, and
 * a worker thread calls startTunnel, which connects and protects the socket, sends a text
 * handshake with the stored cookie, parses the reply's key/value lines into address, mask, DNS,
 * routes and app rules, and establishes the interface. Reader, writer and keep-alive threads then
 * share the sslSocket and tunInterface fields, and outcomes go to eventHandler as numbered
 * messages. Receivers registered in onCreate drive stopTunnel, reconfigureTunnel and the relogin
 * paths, and saved settings let reconfigureTunnel rebuild without a handshake.
 */
package com.dravaria.sslvpn;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.Logger;
import com.dravaria.net.SslSocketFactoryProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocket;

/**
 * Acts both as the service and as the Runnable of the worker thread it starts, so run() is the
 * entry point of every connect made through onStartCommand.
 */
public class SslVpnService extends VpnService implements Runnable{

    private Thread workerThread = null;
    /**
     * Server host and port, refreshed from VpnSettingsStore on each start command; the handshake's
     * Host header also uses host.
     */
    private String host = null;
    private int port = 0;

    /**
     * Virtual interface returned by Builder.establish(); each connect or reconfigure closes the
     * previous one before building a new one, and stopTunnel closes and clears it.
     */
    ParcelFileDescriptor tunInterface;
    SSLSocket sslSocket;
    /**
     * Cleared to 0 at the start of startTunnel, which then polls for bits 1 and 2 to both be set;
     * nothing in this class sets them.
     */
    int statusFlags = 0;
    TunnelReader tunnelReader = null;
    PacketWriter packetWriter = null;
    KeepAliveThread keepAliveThread = null;
    /**
     * Taken from the KEEPALIVETIME line of the handshake reply; it keeps its previous value when
     * that line is absent or not a number.
     */
    int keepAliveTime = 0;

    // handle action
    private ActionReceiver stopReceiver = new ActionReceiver(this, (byte) 0);
    private WifiStateReceiver wifiReceiver = new WifiStateReceiver(this, (byte) 0);
    private ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this, (byte) 0);
    private ScreenReceiver screenReceiver = new ScreenReceiver(this, (byte) 0);
    /**
     * Declared with the ActionReceiver type but holds a ResetReceiver; onCreate registers it for
     * the reset-config action.
     */
    private ActionReceiver resetReceiver = new ResetReceiver(this);
    ReloginThread reloginThread = null;
    int pendingCount = 0;
    /**
     * Set when a broken tunnel schedules a relogin and cleared once startTunnel has started its
     * threads; reloginWhenNetConnected acts only while it is true.
     */
    boolean reloginPending = false;
    long lastTime = 0;

    boolean connecting = false;

    /**
     * Receives the outcome codes posted by startTunnel: what = 0, 1, 3, 8 or 9.
     */
    Handler eventHandler = new EventHandler(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.writeLog("S.onStartCommand");

        // return if stop vpn service
        if(intent != null) {
            // A start intent whose extra equals "stop" stops the service instead of connecting; a
            // null intent, which a sticky restart can deliver, skips this check.
            String stop = intent.getStringExtra("MAINTAIN_SERVICE_STOPFLAG");
            if(stop != null && stop.equals("stop")) {
                System.gc();
                Logger.writeLog("---------------- stop service self...");
                // stop self
                stopSelf();
                return START_STICKY;
            }
        }

        // read server info
        host = VpnSettingsStore.getVpnHost();
        // Without a stored host nothing is started, but START_STICKY still lets the system restart
        // the service later.
        if(host == null || host.isEmpty())
            return  START_STICKY;
        port = VpnSettingsStore.getVpnPort();

        // start a thread to handle vpn connection
        workerThread = new Thread(this);
        // Each start command that gets here spawns a new thread running startTunnel(false), which
        // first stops the helper threads and closes the socket and interface left by any earlier
        // connect.
        workerThread.start();

        return START_STICKY;
    }


    @Override
    public void run() {
        // Non-silent, so on failure the user is notified through eventHandler and the tunnel is
        // torn down.
        startTunnel(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.writeLog("S service ondestroy");
        // Unregisters the same five receivers that onCreate registers; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(stopReceiver);
        unregisterReceiver(resetReceiver);
        unregisterReceiver(wifiReceiver);
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(screenReceiver);
    }

    @Override
    public void onRevoke() {
        super.onRevoke();

        Logger.writeLog("S service onrevoke.");
        // VPN permission was withdrawn, so the tunnel is torn down non-silently.
        stopTunnel(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.writeLog("S.onCreate()");

        // set action receiver
        IntentFilter intentFilter = new IntentFilter();
        // Each receiver gets its own filter, so a broadcast reaches only the receiver for its
        // action: stop, reset config, Wi-Fi state, connectivity change and screen on.
        intentFilter.addAction("com.inode.ies.vpnservice.action.STOP_SERVER");
        registerReceiver(stopReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.inode.ies.vpnservice.action.RESET_CONFIG");
        registerReceiver(resetReceiver, intentFilter);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(this.wifiReceiver, filter2);
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.connectivityReceiver, filter3);
        IntentFilter filter4 = new IntentFilter("android.intent.action.SCREEN_ON");
        registerReceiver(this.screenReceiver, filter4);
    }

    // write data to the ssl socket
    final boolean writeToSocket(final byte[] packet, final int bytes) throws IOException {
        // Returns false without writing when there is no socket, no stream or nothing to send; an
        // IOException from write or flush propagates to the caller.
        if(sslSocket == null)
            return false;

        OutputStream outStream = sslSocket.getOutputStream();
        if(outStream == null)
            return  false;

        if(bytes == 0)
            return false;

        // Flushes after every packet, so each one is pushed out at once instead of waiting in a
        // stream buffer.
        outStream.write(packet, 0, bytes);
        outStream.flush();

        return true;
    }

    // handshake with server

    private String performHandshake() throws Exception {
        String body;
        InputStream inputStream = null;
        int readed = 0;

        StringBuilder header = new StringBuilder();
        // The request is a request line, a Host line, a User-Agent line and a Cookie line carrying
        // the stored uid, ended by the blank line that closes the header block.
        header.append("NET_EXTEND / HTTP/1.1\r\n");
        header.append("Host: " + this.host + "\r\n");
        header.append("User-Agent: SSLVPN-Client/7.0\r\n");
        header.append("Cookie:" + VpnSettingsStore.getVpnUid() + "\r\n\r\n");

        Logger.saveDetailInfo(header.toString());
        // getBytes() encodes with the platform default charset, and the length passed is that of
        // the same encoding.
        writeToSocket(header.toString().getBytes(), header.toString().getBytes().length);

        // A single read of at most 1500 bytes is taken as the whole reply, and the 15 s socket
        // timeout set in startTunnel bounds the wait.
        byte[] buffer = new byte[1500];
        inputStream = sslSocket.getInputStream();
        if(inputStream == null) {
            Logger.writeLog("handshake sslsocket reader is null");
            throw new IESException(1);
        }
        // A read failure, including the socket timeout, is logged and treated as an empty reply,
        // so it becomes error code 1 below.
        try {
            readed = inputStream.read(buffer);
        } catch (Exception e) {
            Logger.saveExceptionToFile(e);
            readed = 0;
        }
        if(readed <= 0) {
            Logger.saveDetailInfo("handshake response is null.");
            throw new IESException(1);
        }

        byte[] response = new byte[readed];
        System.arraycopy(buffer, 0, response, 0, readed);

        Logger.saveDetailInfo(new String(response));

        // Twelve bytes are the fewest that hold the status code at offsets 9 to 11, as in
        // "HTTP/1.1 200", where the code follows the 9-character "HTTP/1.1 " prefix.
        if(response.length < 12)
            throw new IESException(4012);

        body = new String(response);
        String respCode = new String(response, 9, 3);

        // Status 200 succeeds; 536 becomes IESException(12) and any other code becomes
        // IESException(1), and startTunnel maps these to different messages.
        if(!"200".equals(respCode)) {
            Logger.saveDetailInfo("handshake failed.code = " + respCode);
            if("536".equals(respCode))
                throw new IESException(12);
            else
                throw new IESException(1);
        } else 
            Logger.saveDetailInfo("handshake success");

        // Returns the whole reply, headers included; startTunnel scans every line of it for
        // configuration keys.
        return body;
    }

    // stop vpn service's connect

    final void stopTunnel(final boolean silent) {
        Logger.writeLog("S.stopSvpnConnection start");
        // The helper threads are told to shut down first. Socket closing, state reset and the
        // final shutdown then each run on a new thread, so the caller is not blocked, and those
        // threads may run in any order relative to each other. silent is only passed on to
        // ShutdownTask.
        try {
            if(reloginThread != null)
                reloginThread.shutdown();
            if(tunnelReader != null)
                tunnelReader.shutdown();
            if(packetWriter != null)
                packetWriter.shutdown();
            if(keepAliveThread != null)
                keepAliveThread.shutdown();
            (new Thread(new CloseSocketTask(this))).start();
            (new Thread(new ResetStateTask(this))).start();
            try {
                // The interface is closed on the calling thread and cleared, so later code sees no
                // stale descriptor; a failure here is logged and the rest of the shutdown still
                // starts.
                if (tunInterface != null) {
                    Logger.writeLog("Close mInterface");
                    tunInterface.close();
                    tunInterface = null;
                }
            } catch (Exception ex) {
                Logger.saveExceptionToFile(ex);
            }
            (new Thread(new ShutdownTask(this, silent))).start();
        } catch(Exception e) {
            Logger.saveExceptionToFile(e);
        }
    }

    // network or screen came back
    final void restartTunnel() {
        // Reconnects only if a relogin is already pending; see reloginWhenNetConnected.
        reloginWhenNetConnected();
    }

    // the allowed / disallowed app list changed
    final void restartTunnel(Context context, boolean silent) {
        // Rebuilds the interface from saved settings without reconnecting the socket.
        reconfigureTunnel(context, silent);
    }

    // the gateway dropped the session or the socket read failed
    final void reloginVpn() {
        reloginWhenTunnelBroken();
    }

    // writing to the socket failed
    final void reconnectAfterIoError() {
        // Handled the same way as a dropped session: a relogin is scheduled.
        reloginWhenTunnelBroken();
    }

    // rehandshake with the saved session cookie; true when the tunnel is up again
    final boolean rehandshake(boolean silent) {
        // In silent mode a failure only logs and returns false, with no message and no teardown,
        // while success posts message 8.
        return startTunnel(silent);
    }

    final void setSslSocket(SSLSocket socket) {
        sslSocket = socket;
    }

    // start a relogin thread when the tunnel is broken
    void reloginWhenTunnelBroken() {
        // Does nothing unless the current operation allows relogin. Otherwise it marks a relogin
        // as pending, so a later network-connected event can trigger one, and starts a
        // ReloginThread only when none is alive, so repeated breaks share one thread.
        if(SslVpnOperate.getCurrentOperate().canRelogin()) {
            Logger.writeLog("Begin relogin when tunnel broken.");
            reloginPending = true;
            if(reloginThread != null && reloginThread.isAlive()) {
                if(reloginThread != null && reloginThread.isAlive()) {
                    Logger.writeLog("reloginWhenTunnelBroken(): There is a relogin thread(id=" + reloginThread.getId() + ") now.");
                }
            } else {
                reloginThread = new ReloginThread(this, (byte) 0);
                reloginThread.start();
                Logger.writeLog("reloginWhenTunnelBroken(): relogin thread started.");
                Logger.writeLog("reloginWhenTunnelBroken():New relogin thread(id=" + reloginThread.getId() + ") will start.");
            }
        }
    }

    // relogin once the network is connected again
    void reloginWhenNetConnected() {
        Logger.writeLog("[reloginWhenNetConnected]get ifcanRelogin: " + SslVpnOperate.getCurrentOperate().canRelogin()
                + ", and bHasRelogin: " + reloginPending);
        // Both conditions are needed: without a relogin left pending by a broken tunnel, a network
        // or screen event does not reconnect.
        if(SslVpnOperate.getCurrentOperate().canRelogin() && reloginPending) {
            Logger.writeLog("Begin relogin when receive network connected broadcast.");
            // An idle live thread is woken to relogin at once. If it is already mid-relogin, a
            // PendingReloginTask runs on its own thread instead of a second ReloginThread being
            // started.
            if(reloginThread != null && reloginThread.isAlive()) {
                if(!reloginThread.isReloginRunning()) {
                    reloginThread.reloginNow();
                    Logger.writeLog("Relogin will be started immediately in thread(id=" + reloginThread.getId() + ").");
                    return;
                }
                (new Thread(new PendingReloginTask(this))).start();
                return;
            }
            // No live thread exists, so a fresh one is started.
            reloginThread = new ReloginThread(this, (byte) 0);
            reloginThread.start();
            Logger.writeLog("reloginWhenNetConnected(): new relogin thread(id=" + reloginThread.getId() + ") will start.");
        }
    }

    // start vpn service

    final boolean startTunnel(final boolean silent) {
        try {
            // Everything from an earlier connect is torn down before reconnecting: flags cleared,
            // helper threads stopped, socket and interface closed. Each close failure is logged
            // without stopping the restart.
            statusFlags = 0;

            if(tunnelReader != null)
                tunnelReader.shutdown();
            if(packetWriter != null)
                packetWriter.shutdown();
            if(keepAliveThread != null)
                keepAliveThread.shutdown();
            try {
                if (sslSocket != null) {
                    sslSocket.close();
                    sslSocket = null;
                }
            } catch (Exception e) {
                Logger.saveExceptionToFile(e);
            }
            try {
                if (tunInterface != null) {
                    tunInterface.close();
                    tunInterface = null;
                }
            } catch (Exception e) {
                Logger.saveExceptionToFile(e);
            }

            // create ssl socket and create protect

            sslSocket = (SSLSocket)SslSocketFactoryProvider.createSocketFactory(VpnSettingsStore.getVpnLastCertPath(), VpnSettingsStore.getVpnLastCertPwd()).createSocket(host, port);
            // if create socket failed
            if(sslSocket == null) {
                Logger.writeLog("Create ssl socket failed in inode vpn service");
                // A failure before the handshake sends message 1 and a full teardown to non-silent
                // callers; silent callers just get false.
                if(!silent) {
                    Message msg = eventHandler.obtainMessage();
                    msg.what = 1;
                    eventHandler.sendMessage(msg);
                    stopTunnel(false);
                }
                return false;
            }

            // The socket comes from a factory built with the stored certificate path and password
            // and is connected to host and port. Reads then time out after 15 s, and Nagle's
            // algorithm is off so small packets are sent at once.
            sslSocket.setSoTimeout(15000);
            sslSocket.setTcpNoDelay(true);
            // protect() keeps this socket's own traffic outside the VPN; without it the encrypted
            // packets would be routed back into the tunnel they carry.
            if (!protect(sslSocket)) {
                Logger.writeLog("Cannot protect the tunnel in inode vpn service");
                if(!silent) {
                    Message msg = eventHandler.obtainMessage();
                    msg.what = 1;
                    eventHandler.sendMessage(msg);
                    stopTunnel(false);
                }
                return false;
            }

            // Throws IESException with code 1, 12 or 4012 when the handshake fails; the catch
            // blocks below turn the code into a message.
            String tip = performHandshake();

            if (TextUtils.isEmpty(tip))
                throw new IESException(4012);

            // equip vpn config info and connect
            try {
                if (tunInterface != null) {
                    tunInterface.close();
                    tunInterface = null;
                }
            } catch (Exception e) {
                Logger.saveExceptionToFile(e);
            }

            // The reply is split on newlines and each line is trimmed, so CRLF endings lose their
            // carriage return.
            String[] secs = tip
                    .split("\n");

            if (secs == null)
                throw new IESException(4012);

            String clientIP = null;
            Integer maskValue = 0;
            String routes = null;
            boolean restrict = false;
            String dns = null;


            // Keys are matched with contains() in a fixed order, so a line is handled by the first
            // key it contains. For most keys the value starts two characters after the first
            // colon, assuming "KEY: value". A colon with nothing after it yields an empty string;
            // a line with no colon uses index -1 and keeps all but its first character.
            for (int index = 0; index < secs.length; index++) {

                String tmp = secs[index].trim();

                if (tmp == null) {
                    continue;
                }

                if (tmp.contains("IPADDRESS")) {
                    int startIndex = tmp.indexOf(":");
                    if (tmp.length() < startIndex + 2)
                        continue;
                    // The address is saved at once, even if a later step fails.
                    clientIP = tmp.substring(startIndex + 2).toString();
                    VpnSettingsStore.setVpnVirtualIp(clientIP);
                } else if (tmp.contains("SUBNETMASK")) {
                    int startIndex = tmp.indexOf(":");
                    if (tmp.length() < startIndex + 2)
                        continue;
                    Integer m = 0;
                    try {
                        String subStr = tmp.substring(startIndex + 2);
                        m = Integer.valueOf(subStr);

                        int n = m;
                        int i = n / 8;
                        int left = n % 8;
                        int all = 0;
                        int count = 8;
                        // set the highest "left" bits of the partial octet
                        for (int j = 1; j <= left; j++) {
                            all += (int) Math.pow(2, count - j);
                        }

                        String value = null;
                        if (i == 0)
                            value = all + ".0.0.0";
                        else if (i == 1)
                            value = "255." + all + ".0.0";
                        else if (i == 2)
                            value = "255.255." + all + ".0";
                        else if (i == 3)
                            value = "255.255.255." + all;
                        else if (i == 4)
                            value = "255.255.255.255";
                        Logger.writeLog("sslvpn configure ipMask: " + value);

                        VpnSettingsStore.setVpnVirtualMask(value);

                        // addAddress takes the prefix length itself, not the dotted form; it stays
                        // 0 when no valid SUBNETMASK line arrives.
                        maskValue = Integer.valueOf(subStr);
                    } catch (NumberFormatException e) {
                        Logger.saveExceptionToFile(e);
                    }
                } else if (tmp.contains("ROUTES")) {
                    String[] secs2 = tmp.split(":");
                    if (secs2 != null) {
                        if (secs2.length == 2) {
                            if (secs2[0].trim().equals("ROUTES"))
                                routes = secs2[1].trim();
                        }
                    }
                } else if (tmp.contains("DNS")) {
                    // One value may hold several DNS servers separated by semicolons; it is split
                    // when the builder is filled.
                    int startIndex = tmp.indexOf(":");
                    if (tmp.length() < startIndex + 2)
                        continue;
                    dns = tmp.substring(startIndex + 2).toString();
                    VpnSettingsStore.setVpnVirtualDns(dns);
                } else if (tmp.contains("RESTRICT")) {
                    int startIndex = tmp.indexOf(":");
                    if (tmp.length() < startIndex + 2)
                        continue;
                    String v = tmp.substring(startIndex + 2).toString();
                    // Any value other than exactly "0" turns on full-tunnel routing below.
                    if ("0".equals(v)) {
                        restrict = false;
                    } else
                        restrict = true;
                } else if (tmp.contains("KEEPALIVETIME")) {
                    int startIndex = tmp.indexOf(":");
                    if (tmp.length() < startIndex + 2)
                        continue;
                    // A keep-alive time that is not a number is logged, and the previous value is
                    // kept.
                    try {
                        int value = Integer.valueOf(tmp.substring(startIndex + 2));
                        keepAliveTime = value;
                    } catch (NumberFormatException e) {
                        Logger.saveExceptionToFile(e);
                    }
                } else if (tmp.contains("GATEWAY")) {
                    int startIndex = tmp.indexOf(":");
                    if (tmp.length() < startIndex + 2)
                        continue;
                    String gateway = tmp.substring(startIndex + 2);
                    // The gateway is only stored, not passed to the builder.
                    VpnSettingsStore.setVpnVirtualGateway(gateway);
                    Logger.writeLog("sslvpn configure gateway: " + gateway);
                }
            }

            Builder builder = new Builder();
            builder.setSession("SSL VPN");
            builder.setMtu(1400);

            // Blocking mode (API 21 and later) makes I/O on the interface descriptor wait instead
            // of returning at once with no data.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setBlocking(true);
            }

            // A reply without IPADDRESS fails with code 4012, which non-silent callers see as
            // message 1.
            if (TextUtils.isEmpty(clientIP)) {
                Logger.writeLog("Virtual card address is empty");
                throw new IESException(4012);
            }
            Logger.writeLog("sslvpn configure client ip:" + clientIP);
            builder.addAddress(clientIP, maskValue);

            if (!TextUtils.isEmpty(dns)) {
                String[] dnsArray = dns.split(";");
                if (dnsArray != null) {
                    for (int i = 0; i < dnsArray.length; i++) {
                        Logger.writeLog("sslvpn configure dns: " + dnsArray[i]);
                        builder.addDnsServer(dnsArray[i]);
                    }
                }
            }

            Map<String, Integer> routeMap = new HashMap<String, Integer>();

            if (restrict) {
                routeMap.put("0.0.0.0", 0);
                Logger.writeLog("sslvpn route all ip");
            } else {
                if (TextUtils.isEmpty(routes)) {
                    Logger.writeLog("Virtual card route information is empty");
                    throw new IESException(4012);
                }
                String[] routeArray = routes.split(";");
                if (routeArray != null) {
                    // Each entry must be exactly address/prefix with a non-empty address, or it is
                    // skipped. A prefix that is not a number throws NumberFormatException and
                    // fails the whole connect through the generic catch.
                    for (int iii = 0; iii < routeArray.length; iii++) {
                        if (TextUtils.isEmpty(routeArray[iii]))
                            continue;
                        String[] entry = routeArray[iii]
                                .split("/");

                        if (entry == null) {
                            continue;
                        } else if (entry.length != 2) {
                            continue;
                        } else if (TextUtils.isEmpty(entry[0]))
                            continue;
                        Logger.writeLog("sslvpn configure routes: " + entry[0] + " " + entry[1]);
                        routeMap.put(entry[0], Integer.valueOf(entry[1]));
                    }
                }
            }

            Iterator<String> it = routeMap.keySet().iterator();
            String rIp = "";
            while (it.hasNext()) {
                String key = it.next();
                if(!TextUtils.isEmpty(key)) {
                    builder.addRoute(key, routeMap.get(key));
                    rIp = key;
                }
            }

            // Per-app rules need API 21. In allow mode the service's own package is added to the
            // allowed set. The add calls throw NameNotFoundException for a package that is not
            // installed; that stops the loop and skips saving the list, and the interface keeps
            // only the apps added so far.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Set<String> apps = SslVpnOperate.getCurrentOperate().getVpnApps();
                if(apps != null && !apps.isEmpty()) {
                    boolean type = VpnSettingsStore.isAppAllowType();
                    if(type && !apps.contains(getPackageName())) {
                        apps.add(getPackageName());
                    }
                    try {
                        for(String s : apps) {
                            if (type)
                                builder.addAllowedApplication(s);
                            else
                                builder.addDisallowedApplication(s);
                        }
                        if(type)
                            VpnSettingsStore.saveAllowApps(apps);
                        else
                            VpnSettingsStore.saveDisallowApps(apps);
                    } catch(Exception e) {
                        Logger.saveExceptionToFile(e);
                    }
                }
            }

            // The parsed settings are saved only after establish(), so reconfigureTunnel later
            // rebuilds from the last configuration that got this far; null values are stored as
            // empty strings.
            tunInterface = builder.establish();

            VpnSettingsStore.setConfigRouteForce(restrict);
            VpnSettingsStore.setConfigIpAddr(clientIP == null ? "" : clientIP);
            VpnSettingsStore.setConfigIpMask(maskValue);
            VpnSettingsStore.setConfigRoutes(routes == null ? "" : routes);
            VpnSettingsStore.setConfigDnsServer(dns == null ? "" : dns);
            VpnSettingsStore.setRoutOneIp(rIp);

            // start tunnel
            tunnelReader = new TunnelReader(this, (byte) 0);
            // The helper threads start only once the interface exists. reloginPending is cleared
            // here, so a network event no longer triggers a relogin.
            tunnelReader.start();
            packetWriter = new PacketWriter(this, (byte) 0);
            packetWriter.start();
            keepAliveThread = new KeepAliveThread(this, (byte) 0);
            keepAliveThread.start();
            reloginPending = false;

            long begin;
            // Waits up to 5 s, checking every 200 ms, for bits 1 and 2 of statusFlags; success is
            // reported whether or not they arrive in time.
            long now = begin = System.currentTimeMillis();
            while(((statusFlags & 1) != 1 || (statusFlags & 2) != 2)
                    && now - begin < 5000 ) {
                Thread.sleep(200);
                now = System.currentTimeMillis();
            }

            // Silent connects report message 8 and others report message 0, and both mark the
            // operation connected.
            if(silent) {
                Message msg = eventHandler.obtainMessage();
                msg.what = 8;
                eventHandler.sendMessage(msg);
            } else {
                Message msg = eventHandler.obtainMessage();
                msg.what = 0;
                eventHandler.sendMessage(msg);
            }
            SslVpnOperate.getCurrentOperate().setVpnConnected(true);
            return silent;
        } catch (IESException exception) {
            Logger.saveExceptionToFile(exception);
            // Failures notify and tear down only when not silent: code 1 maps to message 3, code
            // 12 to message 9, and any other code, such as 4012, to message 1.
            if(!silent) {
                // send error message
                if (exception.getErrorCode() == 1) {
                    Message msg = eventHandler.obtainMessage();
                    msg.what = 3;
                    eventHandler.sendMessage(msg);
                } else if (exception.getErrorCode() == 12) {
                    Message msg = eventHandler.obtainMessage();
                    msg.what = 9;
                    eventHandler.sendMessage(msg);
                } else {
                    Message msg = eventHandler.obtainMessage();
                    msg.what = 1;
                    eventHandler.sendMessage(msg);
                }
                stopTunnel(false);
            }
        } catch (Exception e) {
            // Any other exception, such as a failed connect or a bad route prefix, maps to message
            // 1.
            Logger.saveExceptionToFile(e);
            if(!silent) {
                // send error message
                Message msg = eventHandler.obtainMessage();
                msg.what = 1;
                eventHandler.sendMessage(msg);
                stopTunnel(false);
            }
        }
        return false;
    }

    // rebuild the virtual interface from the saved configuration
    void reconfigureTunnel(Context context, boolean silent) {
        // Unlike startTunnel it leaves the socket and session alone. It stops the helper threads,
        // closes the interface, rebuilds it from the values startTunnel saved, and starts fresh
        // threads on the same socket.
        try {
            if(tunnelReader != null)
                tunnelReader.shutdown();
            if(packetWriter != null)
                packetWriter.shutdown();
            if(keepAliveThread != null)
                keepAliveThread.shutdown();
            if (tunInterface != null) {
                try {
                    tunInterface.close();
                    tunInterface = null;
                } catch (Exception e) {
                    Logger.saveExceptionToFile(e);
                }
            }

            Builder builder = new Builder();
            builder.setSession("SSL VPN");
            builder.setMtu(1400);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setBlocking(true);
            }

            Logger.writeLog("sslvpn configure client ip:" + VpnSettingsStore.getConfigIpAddr());
            // The saved address and prefix length are used as stored, with no empty-address check,
            // so a bad saved value throws and is only logged.
            builder.addAddress(VpnSettingsStore.getConfigIpAddr(), VpnSettingsStore.getConfigIpMask());

            String dns = VpnSettingsStore.getConfigDnsServer();
            if (!TextUtils.isEmpty(dns)) {
                String[] dnsArray = dns.split(";");
                if (dnsArray != null) {
                    for (int i = 0; i < dnsArray.length; i++) {
                        Logger.writeLog("sslvpn configure dns: " + dnsArray[i]);
                        builder.addDnsServer(dnsArray[i]);
                    }
                }
            }

            Map<String, Integer> routeMap = new HashMap<String, Integer>();

            if (VpnSettingsStore.isConfigRouteForce()) {
                routeMap.put("0.0.0.0", 0);
                Logger.writeLog("sslvpn route all ip");
            } else {
                // Missing routes were saved as "", so an empty list here yields no routes instead
                // of the error startTunnel raises.
                String[] routeArray = VpnSettingsStore.getConfigRoutes().split(";");
                if (routeArray != null) {
                    for (int iii = 0; iii < routeArray.length; iii++) {
                        if (TextUtils.isEmpty(routeArray[iii]))
                            continue;
                        String[] entry = routeArray[iii]
                                .split("/");

                        if (entry == null) {
                            continue;
                        } else if (entry.length != 2) {
                            continue;
                        } else if (TextUtils.isEmpty(entry[0]))
                            continue;
                        Logger.writeLog("sslvpn configure routes: " + entry[0] + " " + entry[1]);
                        routeMap.put(entry[0], Integer.valueOf(entry[1]));
                    }
                }
            }

            for (String key : routeMap.keySet()) {
                if(!TextUtils.isEmpty(key)) {
                    builder.addRoute(key, routeMap.get(key));
                }
            }

            // Same per-app rules as startTunnel, except that the service's own package is not
            // added here.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Set<String> apps = SslVpnOperate.getCurrentOperate().getVpnApps();
                if(apps != null && !apps.isEmpty()) {
                    boolean type = VpnSettingsStore.isAppAllowType();
                    try {
                        for(String s : apps) {
                            if (type)
                                builder.addAllowedApplication(s);
                            else
                                builder.addDisallowedApplication(s);
                        }
                        if(type)
                            VpnSettingsStore.saveAllowApps(apps);
                        else
                            VpnSettingsStore.saveDisallowApps(apps);
                    } catch(Exception e) {
                        Logger.saveExceptionToFile(e);
                    }
                }
            }

            // The saved configuration is not rewritten, since it was just read from storage.
            tunInterface = builder.establish();

            // start tunnel
            tunnelReader = new TunnelReader(this, (byte) 0);
            tunnelReader.start();
            packetWriter = new PacketWriter(this, (byte) 0);
            packetWriter.start();
            keepAliveThread = new KeepAliveThread(this, (byte) 0);
            keepAliveThread.start();
        } catch (Exception e) {
            // A failure is only logged: no message is sent and no teardown happens, so a failure
            // after the threads were stopped leaves the tunnel without them.
            Logger.saveExceptionToFile(e);
        }
    }
}

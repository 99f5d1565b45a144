/*
 * Thread that reads IP packets from the service's tun interface and forwards each to the service
 * socket with a 4-byte prefix. run marks bit 0 of statusFlags, then loops until requestStop sets
 * the volatile flag. Read timeouts are logged and retried. An IOException triggers
 * reconnectAfterIoError unless a stop was requested, and any other exception ends the thread
 * without reconnecting.
 */
package com.dravaria.sslvpn;

import com.dravaria.IesNetUtil;
import com.dravaria.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 读取虚拟网卡的线程
 */
final class VirtualToRealThread extends Thread {

    private FileInputStream tunInput = null;

    /**
     * Volatile so a requestStop call from another thread is seen by the loop.
     */
    private volatile boolean stopRequested;
    private SslVpnService vpnService;

    private VirtualToRealThread(SslVpnService vpnService) {
        super();
        this.vpnService = vpnService;
    }

    VirtualToRealThread(SslVpnService vpnService, byte marker) {
        this(vpnService);
    }

    public final void requestStop() {
        // Set before interrupting, so an exception raised by the interrupt ends the loop instead
        // of starting a reconnect.
        this.stopRequested = true;
        Logger.writeLog("VirtualToRealThread interupt start");
        interrupt();
        Logger.writeLog("VirtualToRealThread  interupt end");
    }

    @Override
    public final void run() {

        Logger.writeLog("VirtualToRealThread is started");

        tunInput = new FileInputStream(vpnService.tunInterface.getFileDescriptor());

        byte[] packet = new byte[65535];

        // Room for the 4-byte prefix plus a full 65535-byte packet.
        byte[] tmp = new byte[65539];
        byte[] header = new byte[1];
        // Left at 0, so the second prefix byte is always zero.
        byte[] packageLen = new byte[1];
        int readLength = 0;

        header[0] = 0x01;

        vpnService.statusFlags = vpnService.statusFlags | 1;

        while (!stopRequested) {

            try {
                // 读取虚拟网卡数据 readLength根据是包长决定 但最大为packet.length
                readLength = tunInput.read(packet);
                if (stopRequested) {
                    Logger.writeLog("after read.===");
                }

                if (readLength > 0) {
                    if (readLength > 65535) {
                        Logger.writeLog("S.VirtualToRealThread: Read buffer over flow. Length=" + readLength);
                        continue;
                    }

                    // Frame layout: byte 0 is 0x01, byte 1 is 0, bytes 2 and 3 hold the length
                    // from shortToBytes, and the payload starts at offset 4; for a 60-byte read,
                    // 64 bytes are written.
                    System.arraycopy(header, 0, tmp, 0, header.length);
                    System.arraycopy(packageLen, 0, tmp, header.length, packageLen.length);

                    byte[] len = IesNetUtil.shortToBytes((short) readLength);

                    System.arraycopy(len, 0, tmp, header.length + packageLen.length, len.length);

                    System.arraycopy(packet, 0, tmp, 4, readLength);

                    vpnService.writeToSocket(tmp, readLength + 4);

                    continue;
                }

                // A read of 0 or -1 simply loops again.
                continue;

            } catch (SocketTimeoutException ste) {
                Logger.saveExceptionToFile(ste);
                continue;
            } catch (IOException ie) {
                Logger.saveExceptionToFile(ie);
                // 虚拟网卡与服务器数据通道出现异常
                if (stopRequested) {
                    // Goes back to the loop condition, which now fails and ends the thread.
                    continue;
                } else {
                    // After the reconnect request this falls through to break, so this thread
                    // exits and does not keep reading.
                    vpnService.reconnectAfterIoError();
                }
            } catch (Exception e) {
                // 其他异常不进行重连，线程退出
                Logger.saveExceptionToFile(e);
            }
            break;
        }

        Logger.writeLog("VirtualToRealThread is stopped");
    }
}

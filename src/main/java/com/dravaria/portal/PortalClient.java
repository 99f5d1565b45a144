/*
 * Runs the client side of a UDP portal login exchange and a plain HTTP redirect probe. Each UDP
 * request builds a PacketHeader with a type code, adds numbered attributes through
 * PortalPacketBuilder, and passes the shared key to build when one is set. It sends the datagram
 * over the UdpSocket held in connection and decodes any reply with PacketParser. Calls share state
 * through PortalPrefs: requestDomain stores the portal address, port, encrypt flag and login
 * timeout that login reads, and login stores the serial number, auth time, user id, handshake
 * timings and agent settings that logout and sendHeartbeat reuse. login and requestDomain open and
 * close their own socket, while sendHeartbeat and processHandshakeRsp use whatever socket bind()
 * left open.
 */
package com.dravaria.portal;

import android.os.Build;
import android.text.TextUtils;

import com.dravaria.IESException;
import com.dravaria.IesNetUtil;
import com.dravaria.Logger;
import com.dravaria.crypto.Base642;
import com.dravaria.crypto.TeaCipher;
import com.dravaria.crypto.UdpSocket;
import com.dravaria.emo.PolicyConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

final class PortalClient {
    /**
     * Created by bind() and reset to null by close(); sendData and processHandshakeRsp dereference
     * it without a null check, so a successful bind must come before either is used.
     */
    private UdpSocket connection = null;
    private String localHost;
    private short localPort;
    private boolean androidClient = false;

    PortalClient(String localHost, short localPort)
    {
        this.localHost = localHost;
        this.localPort = 0;
    }
    PortalClient(String localHost, short localPort, boolean androidClient){

        this.localHost = localHost;
        this.localPort = 0;
        this.androidClient = true;
    }

    /**
     * Creates a new UdpSocket on every call and opens it on localHost and localPort with a final
     * argument of 1; login, requestDomain and logout turn a false result into IESException code 1.
     */
    final boolean bind() {
        this.connection = new UdpSocket();

        return this.connection.open(this.localHost, this.localPort, 1);
    }

    /**
     * The null check makes a second call a no-op, which lets login and requestDomain call this
     * unconditionally from their finally blocks.
     */
    final void close()
    {
        if (null != this.connection) {
            this.connection.close();
            this.connection = null;
        }
    }

    /**
     * Returns the wildcard address only when Build.PRODUCT equals one of the two emulator product
     * names; otherwise delegates to IesNetUtil.getLocalIp and lets its IESException propagate.
     */
    static String getLocalIp() throws IESException {
        String ip = null;
        boolean bEmulator = "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT);
        // emulators report the wildcard address
        if (bEmulator) {
            ip = "0.0.0.0";
            return ip;
        }
        ip = IesNetUtil.getLocalIp();
        return ip;
    }

    /**
     * Performs one login round trip: bind, build a type 100 packet, send it to the portal address
     * stored by requestDomain, wait for one reply and hand it to processLoginRsp, which stores the
     * session values. Failures surface as IESException: 1 for bind or send failure, 3 when the
     * packet cannot be built, 102 for an empty or rejected reply or any unexpected exception, or
     * the specific code processLoginRsp throws. Once sending starts, the finally block closes the
     * socket whatever the outcome.
     */
    final void login(String userName, String password, String domainName, boolean useReqBlock, boolean emoLogin) throws IESException
    {
        if (!bind()) {
            throw new IESException(1);
        }

        PacketHeader header = new PacketHeader((byte)100);
        header.destType = 2;
        short serialNo;
        // The serial number is generated once and persisted, so later logins, logouts and
        // heartbeats carry the same value until processHandshakeRsp replaces it; a stored 0 counts
        // as unset.
        if (PortalPrefs.getSerialNo() != 0) {
            serialNo = PortalPrefs.getSerialNo();
        } else {
            // nextInt(Short.MAX_VALUE) yields 0 to 32766, so the cast to short cannot overflow; a
            // 0 result is stored but will be regenerated on the next login because 0 counts as
            // unset.
            serialNo = (short)new Random().nextInt(Short.MAX_VALUE);
            PortalPrefs.setSerialNo(serialNo);
        }
        header.serialNo = serialNo;

        // The bytes of the local IP string serve as the request id, so its length follows the
        // address text.
        header.reqId = IesNetUtil.getLocalIp().getBytes();

        PortalPacketBuilder builder = new PortalPacketBuilder(header);
        // Attribute 33 carries a Base64-encoded request block; when useReqBlock is set, a second
        // block from a separate buildRequestBlock call is also placed in front of the user name,
        // followed by two spaces.
        builder.addAttr(33, Base642.encode(IesNetUtil.buildRequestBlock()));
        // Attributes 104 and 103 both carry the local IP here, as they do in the domain, logout
        // and heartbeat packets.
        builder.addAttr(104, IesNetUtil.getLocalIp());
        builder.addAttr(103, IesNetUtil.getLocalIp());
        if(androidClient){
            builder.addAttr(54,"Android");
        }
        String reqBlockPrefix = useReqBlock ? new String(Base642.encode(IesNetUtil.buildRequestBlock())) + "  " : "";
        int atIndex = userName.indexOf("@");
        // The name splits only at the first '@' and trims both sides, so "joe @ corp" becomes
        // "joe@corp"; without '@' a non-empty domainName is appended, giving "joe@corp" from "joe"
        // and "corp", and a null or empty domainName leaves "joe" as is.
        String nameStr = reqBlockPrefix + (atIndex >= 0 ? userName.substring(0, atIndex).trim() + "@" + userName.substring(atIndex + 1).trim() : domainName != null && !"".equals(domainName) ? userName + "@" + domainName : userName );
        byte[] userNameHex = null;
        try {
            userNameHex = nameStr.getBytes("");
        } catch (UnsupportedEncodingException e) {
            userNameHex = nameStr.getBytes();
        }
        // user name attribute, prefixed with 6, 7 when the request block is included
        if (useReqBlock == true) {
            byte[] nameAttrValue = new byte[userNameHex.length+2];
            nameAttrValue[0] = 6;
            nameAttrValue[1] = 7;
            System.arraycopy(userNameHex, 0, nameAttrValue, 2, userNameHex.length);
            builder.addAttr(101, nameAttrValue);
        } else {
            // Without the request block the attribute value is a plain copy of the encoded name.
            byte[] nameAttrValue = new byte[userNameHex.length];
            System.arraycopy(userNameHex, 0, nameAttrValue, 0, userNameHex.length);
            builder.addAttr(101, nameAttrValue);
        }
        byte[] passWordHex = password.getBytes();
        byte[] pwdAttrValue = null;

        // pwdAttrValue is the password bytes behind one leading byte of -95 (0xA1), so a 5-byte
        // password yields a 6-byte value.
        byte[] prefixBytes ={-95};
        pwdAttrValue = new byte[passWordHex.length +1];
        System.arraycopy(prefixBytes,0,pwdAttrValue,0,1);
        System.arraycopy(passWordHex,0,pwdAttrValue,1,passWordHex.length);
        // The encrypt flag is whatever the last requestDomain reply set. When it is on, the value
        // is copied into a zero-padded buffer of at least 32 bytes and encrypted with TeaCipher,
        // and attribute 56 with value 1 is added. An emo login encrypts the prefixed value; any
        // other login encrypts only the bare password bytes. Because the buffer is one byte longer
        // than the password, a 40-byte password gets a 41-byte buffer and both copies fit.
        if(PortalPrefs.isEncryptFlag()){
            TeaCipher teaCip = new TeaCipher();
            int[] keys = {};
            byte[] buf = new byte[Math.max(32, pwdAttrValue.length)];
            if(emoLogin){
                System.arraycopy(pwdAttrValue,0,buf,0,pwdAttrValue.length);
            }else{
                System.arraycopy(password.getBytes(),0,buf,0,password.getBytes().length);
            }
            byte[] encryptPwd = teaCip.encrypt(buf, keys);
            builder.addAttr(102, encryptPwd);

            builder.addAttr(56, new Byte((byte)1));
        }else{
            // Unencrypted, an emo login sends the prefixed bytes, and any other login passes the
            // password String, leaving its conversion to the builder.
            if(emoLogin){
                builder.addAttr(102, pwdAttrValue);
            }else{
                builder.addAttr(102, password);
            }
        }


        // The auth time is stored in milliseconds and narrowed to int for attribute 113, which
        // keeps only the low 32 bits; sendHeartbeat narrows the same stored value the same way, so
        // both packets carry the same number.
        Date d = new Date();
        PortalPrefs.setAuthTime(d.getTime());
        builder.addAttr(113, new Integer((int) PortalPrefs.getAuthTime()));
        byte[] sendData = null;
        // A non-empty shared key goes to build together with its character count; otherwise build
        // receives null and 0.
        if( null != PortalPrefs.getShareKey() && !"".equals(PortalPrefs.getShareKey()))
        {
            sendData = builder.build(PortalPrefs.getShareKey().getBytes(), PortalPrefs.getShareKey().length());
        }
        else
        {
            sendData = builder.build(null, 0);
        }

        // A null result from build aborts with code 3 before anything is sent.
        if( null == sendData )
        {
            Logger.saveDetailInfo("send portal LoginRequest failed: sendData is Empty");
            throw new IESException(3);
        }
        builder.logSendCode(100);
        try
        {
            if (false == sendData(sendData, PortalPrefs.getPortalIp(), PortalPrefs.getPortalPort())) {
                throw new IESException(1, "sendData message udpconn failed. serverHost=" + PortalPrefs.getPortalIp()+"serverPort="+PortalPrefs.getPortalPort());
            }
            Logger.saveDetailInfo("sendData message udpconn success. serverHost=" + PortalPrefs.getPortalIp() + "serverPort=" + PortalPrefs.getPortalPort());
            // The stored login timeout is in seconds; it is converted to milliseconds and capped
            // at 8000, so 5 s waits 5000 ms and 30 s waits 8000 ms.
            int loginTimeout = PortalPrefs.getLoginTimeout() * 1000 <= 8000 ?
                    PortalPrefs.getLoginTimeout() * 1000 : 8000;
            byte[] responseData = this.connection.receive(loginTimeout);
            if ((null == responseData) || (responseData.length == 0)) {
                Logger.saveDetailInfo("portal onLogin:receive CODE_PP_LOGIN_RESPONSE is null.");
                throw new IESException(102);
            }

            if (false == processLoginRsp(responseData)) {
                Logger.saveDetailInfo("portal onLogin:receive CODE_PP_LOGIN_RESPONSE failed");
                throw new IESException(102);
            }
        }catch(IESException ex){
            throw ex;
        }
        catch (Exception ex)
        {
            Logger.saveExceptionToFile(ex);
            throw new IESException(102);
        }finally{
            close();
        }
    }

    /**
     * Code 2003, which processLoginRsp throws when the server reports an existing connection, is
     * rethrown as code 101 with the server's message; every other code passes through unchanged.
     */
    final void loginRetryOnConflict(String userName, String password, String domainName, boolean useReqBlock, boolean emoLogin) throws IESException
    {
        try {
            login(userName, password, domainName, useReqBlock, emoLogin);
        } catch (IESException ex) {
            if (ex.getErrorCode() == 2003) {
                throw new IESException(101, ex.getMessage());
            } else {
                throw ex;
            }
        }
    }

    /**
     * An empty array is refused without touching the socket; otherwise the result is whatever
     * UdpSocket.send reports.
     */
    private boolean sendData(byte[] sendData, String host, int port)
    {
        boolean success = false;
        if(sendData.length == 0) {
            Logger.saveDetailInfo("portal sendCommonData sendData is empty");
            return success;
        }
        success = this.connection.send(sendData, host, port);

        return success;
    }

    /**
     * Decodes a login reply, requires packet type 101 and branches on the error code in attribute
     * 89. Only code 0 stores session values and returns true. Codes 1, 3, 4 and 124 to 127 throw
     * 101 with the server text when attribute 115 is non-empty, and a code-specific value
     * otherwise; code 2 always throws 2003 with that text; any other code returns false.
     */
    private static boolean processLoginRsp(byte[] recvBuf) throws IESException
    {
        if(null == recvBuf)
        {
            Logger.saveDetailInfo("portal processLoginRsp:" + " recvBuf is empty");
            return false;
        }

        PacketParser parser = new PacketParser();
        if(null == PortalPrefs.getShareKey())
        {
            parser.decode(recvBuf);
        }
        else
        {
            // the share key is read but not applied when parsing
            PortalPrefs.getShareKey().getBytes();
            parser.decode(recvBuf);
        }

        parser.parseAttributes();
        // getByte returns a boxed Byte, so a reply without attribute 81 throws
        // NullPointerException on unboxing, which login reports as 102.
        Byte headType = parser.getByte((byte) 81);
        if(101 != headType.byteValue())
        {
            Logger.saveDetailInfo("portal processLoginRsp:" + " Must be Login Response.");
            return false;
        }

        // Unboxed directly, so a missing attribute 89 throws rather than reaching the default
        // path.
        byte errCode = parser.getByte((byte) 89);
        switch(errCode)
        {
            case 0:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " ErrCode is CODE_SUCCESS");
                int handshakeInterval;
                int handshakeOverTime;
                // Handshake delay and overtime arrive in milliseconds and are stored as whole
                // seconds, so 30500 becomes 30. A missing delay fails the login before anything is
                // stored, while a missing overtime fails it after the interval has already been
                // saved.
                Long delay = parser.getLong((byte) 109);
                if(null == delay) {
                    Logger.saveDetailInfo("portal processLoginRsp:" + " CODE_PP_LOGIN_RESPONSE no " + "EX_ATTR_HANDSHAKE_DELAY");
                    return false;
                }
                handshakeInterval =  (int) (delay / 1000);
                PortalPrefs.setHandshakeInterval(handshakeInterval);
                Long overtime = parser.getLong((byte) 119);
                if(null == overtime) {
                    Logger.saveDetailInfo("portal processLoginRsp:" + " CODE_PP_LOGIN_RESPONSE no " + "EX_ATTR_HANDSHAKE_OVERTIME");
                    return false;
                }
                handshakeOverTime =  (int) (overtime / 1000);
                PortalPrefs.setHandshakeTimeOut(handshakeOverTime);
                // The agent address arrives as an int and becomes a dotted string through
                // intToBytes. When it is absent, both stores are set to an empty string, so an
                // address from an earlier session is cleared.
                Integer emoIp = parser.getInt((byte) 62);
                if(null == emoIp)
                {
                    Logger.saveDetailInfo("portal processLoginRsp:" + " CODE_PP_LOGIN_RESPONSE no " + "EX_ATTR_EAD_AGENT_IP");
                    PortalPrefs.setEadAgentIp("");
                    PolicyConfig.setEmoIp("");
                }else{

                    try {
                        String ip = InetAddress.getByAddress(IesNetUtil.intToBytes(emoIp)).getHostAddress();
                        PortalPrefs.setEadAgentIp(ip);
                        PolicyConfig.setEmoIp(ip);
                        Logger.saveDetailInfo("portal get emo ip is " + ip);
                    } catch (IOException ex) {
                        Logger.saveDetailInfo("portal processLoginRsp: IOException: " + ex.getMessage());
                    }

                }

                // Without attribute 63 the agent port defaults to 9019. The missing-attribute
                // branches for 92 and 93 below also write PortalPrefs' agent port (9059 and 9058),
                // and the later write wins, while their present-value branches write PolicyConfig
                // instead. For example, 63 present with 92 missing and 93 present ends with 9059
                // stored.
                Integer emoPort = parser.getInt((byte) 63);
                if(null == emoPort)
                {
                    Logger.saveDetailInfo("portal processLoginRsp:" + " CODE_PP_LOGIN_RESPONSE no " + "EX_ATTR_EAD_AGENT_PORT");
                    PortalPrefs.setEadAgentPort(9019);
                }else{

                    PortalPrefs.setEadAgentPort(emoPort.intValue());
                }

                // The user id is optional; without it the previously stored id stays in place, and
                // logout and sendHeartbeat then send that id.
                Long userId = parser.getLong((byte) 100);
                if(null == userId)
                {
                    Logger.saveDetailInfo("portal processLoginRsp:" + " DomainRsp no " + "EX_ATTR_USER_ID");
                }
                else
                {
                    PortalPrefs.setUserId(userId);
                }

                // Stored even when null, replacing any earlier value; sendHeartbeat later sends it
                // as attribute 114.
                String userDevPort = parser.getString((byte) 114);
                PortalPrefs.setUserDevPort(userDevPort);

                //是否部暑EMO
                Integer ifDeployEMO = parser.getInt((byte) 91);
                if(null == ifDeployEMO)
                {
                    Logger.saveDetailInfo("portal processLoginRsp:" + " CODE_PP_LOGIN_RESPONSE no " + "EX_ATTR_IF_DEPLOY_EMO");
                }
                else
                {
                    PolicyConfig.setAssembleEmo(ifDeployEMO);
                }
                //emo默认UDP端口
                Integer emoUdpPort = parser.getInt((byte) 92);
                if(null == emoUdpPort)
                {
                    Logger.saveDetailInfo("portal processLoginRsp:" + " CODE_PP_LOGIN_RESPONSE no " + "EX_ATTR_EMO_UDP_PORT");
                    PortalPrefs.setEadAgentPort(9059);
                }else{
                    Logger.saveDetailInfo("portal get emo udp port is " + emoUdpPort);
                    PolicyConfig.setPort(emoUdpPort);
                }
                Integer emoTcpPort = parser.getInt((byte) 93);
                if(null == emoTcpPort)
                {
                    Logger.saveDetailInfo("portal processLoginRsp:" + " CODE_PP_LOGIN_RESPONSE no " + "EX_ATTR_EMO_TCP_PORT");
                    PortalPrefs.setEadAgentPort(9058);
                }else{
                    Logger.saveDetailInfo("portal get emo tcp port is " +  emoTcpPort);
                    PolicyConfig.setDefaultPort(emoTcpPort);
                }
                return true;
            }
            // Each error branch logs the code name and throws, so no case returns or falls through
            // into the next one.
            case 1:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " Error code: CODE_REJECT");
                String errMsg = parser.getString((byte) 115);
                if (!TextUtils.isEmpty(errMsg))
                {
                    Logger.saveDetailInfo(errMsg);
                    throw new IESException(101, errMsg);
                }
                else 
                {
                    throw new IESException(2002);
                }
            }
            case 2:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " Error code: CODE_CONN_ALR_EXIST");
                String errMsg = parser.getString((byte) 115);
                Logger.saveDetailInfo(errMsg);
                throw new IESException(2003, errMsg);
            }
            case 3:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " Error code: CODE_USER_IS_AUTHING");
                String errMsg = parser.getString((byte) 115);
                if (!TextUtils.isEmpty(errMsg))
                {
                    Logger.saveDetailInfo(errMsg);
                    throw new IESException(101, errMsg);
                }
                else
                {			
                    throw new IESException(2004);
                }
            }
            case 4:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " Error code: CODE_FAIL");
                String errMsg = parser.getString((byte) 115);
                if (!TextUtils.isEmpty(errMsg))
                {
                    Logger.saveDetailInfo(errMsg);
                    throw new IESException(101, errMsg);
                }
                else 
                {
                    throw new IESException(2005);
                }
            }
            case 125:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " Error code: PKT_ERR_CODE_USERINFO_ERROR");
                String errMsg = parser.getString((byte) 115);
                if (!TextUtils.isEmpty(errMsg)) {
                    Logger.saveDetailInfo(errMsg);
                    throw new IESException(101, errMsg);
                } else {
                    throw new IESException(2008);
                }
            }
            case 126:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " Error code: PKT_ERR_CODE_DOMAIN_FAILURE");
                String errMsg = parser.getString((byte) 115);
                if (!TextUtils.isEmpty(errMsg)) {
                    Logger.saveDetailInfo(errMsg);
                    throw new IESException(101, errMsg);
                } else {
                    throw new IESException(2009);
                }
            }
            case 127:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " Error code: PKT_ERR_CODE_SYSTEM_READY_STOP");
                String errMsg = parser.getString((byte) 115);
                if (!TextUtils.isEmpty(errMsg)) {
                    Logger.saveDetailInfo(errMsg);
                    throw new IESException(101, errMsg);
                } else {
                    throw new IESException(2010);
                }
            }
            case 124:
            {
                Logger.saveDetailInfo("portal processLoginRsp:" + " Error code: PKT_ERR_CODE_NETWORK_ERROR");
                String errMsg = parser.getString((byte) 115);
                if (!TextUtils.isEmpty(errMsg)) {
                    Logger.saveDetailInfo(errMsg);
                    throw new IESException(101, errMsg);
                } else {
                    throw new IESException(2007);
                }
            }
        }

        // only case 0 returns true; any other error code is a failed login
        return false;
    }

    /**
     * Asks the server at hostIp on the transfer port for domain settings with a type 110 packet
     * and waits up to 5000 ms. On a type 111 reply with error code 0, it stores the encrypt flag,
     * the login timeout in seconds, the portal address and the port, and returns the offered
     * service types. Protocol failures throw IESException 102, while other exceptions are logged
     * and yield null, so callers must handle both.
     */
    final PortalServiceInfo requestDomain(String hostIp) throws IESException
    {
        if (!bind()) {
            throw new IESException(1);
        }

        PacketHeader header = new PacketHeader((byte)110);
        header.destType = 2;
        Logger.writeLog("PacketHeader set up");

        PortalPacketBuilder builder = new PortalPacketBuilder(header);
        builder.addAttr(104, IesNetUtil.getLocalIp());
        builder.addAttr(103, IesNetUtil.getLocalIp());

        byte[] sendData = null;
        if (null != PortalPrefs.getShareKey() && !"".equals(PortalPrefs.getShareKey()))
        {
            sendData = builder.build(PortalPrefs.getShareKey().getBytes(), PortalPrefs.getShareKey().length());
        }
        else
        {
            sendData = builder.build(null, 0);
        }

        if (null == sendData)
        {
            Logger.saveDetailInfo("portal sendDomainRequest failed: sendData is Empty");
            throw new IESException(3);
        }

        builder.logSendCode(110);

        try
        {
            if (false == sendData(sendData, hostIp, PortalPrefs.getPortalTransferPort())) {
                throw new IESException(1, "sendData message udpconn failed. serverHost=" + hostIp+"serverPort="+PortalPrefs.getPortalTransferPort());
            }

            Logger.saveDetailInfo("portal sendData message udpconn success. serverHost=" + hostIp + "serverPort=" + PortalPrefs.getPortalTransferPort());
            // Uses a fixed 5000 ms wait, unlike login, which derives its wait from the stored
            // timeout.
            byte[] responseData = this.connection.receive(5000);
            if ((null == responseData) || (responseData.length == 0))
            {
                Logger.saveDetailInfo("portal domain:receive CODE_PP_DOMAIN_RESPONSE is null.");
                throw new IESException(102);
            }

            if (null == responseData)
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ ":received data is empty.");
                throw new IESException(102);
            }

            PortalServiceInfo portalServiceInfo = new PortalServiceInfo();
            PacketParser parser = new PacketParser();
            // the share key is read but not applied when parsing
            if( null != PortalPrefs.getShareKey() && !"".equals(PortalPrefs.getShareKey()))
                PortalPrefs.getShareKey().getBytes();

            // Unlike processLoginRsp, this path checks the decode result and fails with 102 when
            // decoding reports false.
            boolean successed  = parser.decode(responseData);

            if (!successed)
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " Failed to analyse response.");
                throw new IESException(102);
            }

            parser.parseAttributes();
            // A reply without attribute 81 or 89 throws NullPointerException on unboxing; the
            // generic catch below turns that into a null return.
            Byte headType = parser.getByte((byte) 81);
            if (111 != headType.byteValue())
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " Must be Domain Response.");
                throw new IESException(102);
            }

            byte errCode = parser.getByte((byte) 89);
            if(0 != errCode)
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " Get domain info failed.");
                throw new IESException(102);
            }

            // Only a value of exactly 1 enables encryption; any other value, or no attribute at
            // all, disables it for the next login.
            Byte encryptFlag = parser.getByte((byte) 55);
            if (null == encryptFlag)
            {
                PortalPrefs.setEncryptFlag(false);
                Logger.saveDetailInfo("portal parseDomainRsp"+ " CODE_PP_DOMAIN_RESPONSE no " + "EX_ATTR_ENCRYPT_FLAG");
            }
            else
            {
                PortalPrefs.setEncryptFlag((encryptFlag == 1 ? true : false));
            }

            // Required. The timeout arrives in milliseconds and is stored in seconds, so 8000
            // becomes 8, which login multiplies back and caps at 8000 ms.
            Long timeout2 = parser.getLong((byte) 116);
            if (null == timeout2)
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " CODE_PP_DOMAIN_RESPONSE no " + "EX_ATTR_LOGIN_TIMEOUT");
                throw new IESException(102);
            }
            PortalPrefs.setLoginTimeout((int)(timeout2 / 1000));

            // A missing id or description string is only logged; splitCommaList turns it into an
            // empty list, and two empty lists still pass the size check below.
            String serverIdStr = parser.getString((byte) 60);
            if (null == serverIdStr || "".equals(serverIdStr))
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " CODE_PP_DOMAIN_RESPONSE no " + "EX_ATTR_SERVER_TYPE_ID");
            }
            portalServiceInfo.setServiceIdList(splitCommaList(serverIdStr));

            String serverDescStr = parser.getString((byte) 61);

            if (null == serverDescStr || "".equals(serverDescStr))
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " CODE_PP_DOMAIN_RESPONSE no " + "EX_ATTR_SERVER_TYPE_DESC");
            }
            portalServiceInfo.setServiceDescList(splitCommaList(serverDescStr));

            String defaultServiceStr = parser.getString((byte) 71);
            if (null == defaultServiceStr || "".equals(defaultServiceStr))
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " CODE_PP_DOMAIN_RESPONSE no " + "EX_ATTR_SERVER_TYPE_DEFAULT");
                portalServiceInfo.setDefaultServiceId("");
            }
            else
            {
                portalServiceInfo.setDefaultServiceId(defaultServiceStr);
            }

            // Parsing the service types succeeds only when both lists exist, have the same length,
            // and the default id is either empty or found in the id list. For example, ids "a,b",
            // descriptions "A,B" and default "b" pass, while default "c" fails with 102.
            boolean parseServiceSuccess = false;
            if (portalServiceInfo.getServiceDescList() != null && portalServiceInfo.getServiceIdList() != null)
            {
                if (portalServiceInfo.getServiceDescList().size() == portalServiceInfo.getServiceIdList().size())
                {
                    if (!(null == portalServiceInfo.getDefaultServiceId() || "".equals(portalServiceInfo.getDefaultServiceId())))
                    {
                        if (portalServiceInfo.getServiceIdList().contains(portalServiceInfo.getDefaultServiceId()))
                        {  
                            parseServiceSuccess = true;
                        }
                    }
                    else 
                    {
                        parseServiceSuccess = true;
                    }
                }
            }

            if (!parseServiceSuccess)
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " Parse service type failed.");
                throw new IESException(102);
            }

            // The portal address and port are required and stored only after the service check, so
            // a reply that fails earlier leaves the encrypt flag and timeout updated but the old
            // address and port in place.
            String portalip = parser.getString((byte) 97);
            if (null == portalip || "".equals(portalip))
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " CODE_PP_DOMAIN_RESPONSE no " + "EX_ATTR_PORTAL_SERVER_PORT");
                throw new IESException(102);
            }
            PortalPrefs.setPortalIp(portalip);

            Integer portalPort = parser.getInt((byte) 98);
            if (null == portalPort)
            {
                Logger.saveDetailInfo("portal parseDomainRsp"+ " CODE_PP_DOMAIN_RESPONSE no " + "EX_ATTR_PORTAL_SERVER_PORT");
                throw new IESException(102);
            }
            PortalPrefs.setPortalPort(portalPort);

            return portalServiceInfo;
        }catch(IESException ex){
            throw ex;
        }catch (Exception ex)
        {
            Logger.saveExceptionToFile(ex);
            return null;
        } finally{
            close();
        }
    }

    /**
     * Splits on every comma and keeps empty fields, including a trailing one: "a,b" gives [a, b],
     * "a,,b" gives [a, "", b], "a," gives [a, ""] and ",a" gives ["", a]; null input gives an
     * empty list.
     */
    private static List splitCommaList(String str)
    {
        if ((null == str) || ("".equals(str))) {
            ArrayList emptyList = new ArrayList();

            return emptyList;
        }

        ArrayList local = new ArrayList();
        int count = 0;
        int perPos = -1;
        for (int i = 0; i < str.length(); ++i)
        {
            // perPos holds the index of the previous comma, and count tells whether this is the
            // first field, which starts at index 0.
            if (',' == str.charAt(i))
            {
                ++count;
                if (1 == count)
                {
                    local.add(str.substring(0, i));
                }
                else
                {
                    // Incrementing skips the previous comma, so the field runs from the character
                    // after it up to this comma.
                    ++perPos;
                    local.add(str.substring(perPos, i));
                }
                perPos = i;
            }
        }
        if (count == 0)
        {
            local.add(str);
        }
        else if (perPos == -1 || perPos != str.length() - 1) {
            local.add(str.substring(perPos + 1));
        } else {
            local.add("");
        }
        return local;
    }

    /*
     * Probes the candidate hosts in turn and returns the first host named in a
     * redirect's Location header, or an empty string if none answers with one.
     */
    final String getTransferIp() throws IESException {

        String token = "";
        String[] hostList = new String[]{
                "1.0.0.1",
                "",
                ""
        };
        // Stops at the first host whose probe returns a non-blank value; probes that fail return
        // null and the loop moves on to the next host.
        for (String currentHost : hostList) {
            token = probeRedirectHost(currentHost);
            if (token != null && !"".equals(token.trim())) {
                break;
            }
        }
        if (token == null || "".equals(token.trim())) {
            Logger.saveDetailInfo("getTransferIp:Retransfer address failed");
            return "";
        }
        else {
            String message = "getTransferIp:Retransfer result,transfer address is:" + token;
            Logger.saveDetailInfo(message);
            Logger.writeLog(message);
            return token;
        }
    }

    /*
     * Sends a plain HTTP request to the host on port 80 and returns the host part
     * of the Location header of the response, or null.
     */
    private String probeRedirectHost(String host) throws IESException {
        Socket socket = null;
        Scanner scIn = null;
        try {
            try {
                socket = new Socket();
                // Only the connect has a 6000 ms timeout; no read timeout is set, so the read loop
                // waits until the server sends lines or closes the connection.
                socket.connect(new InetSocketAddress(host, 80), 6000);
                scIn = new Scanner(socket.getInputStream());
                // Auto-flush is on, so println sends the request immediately.
                PrintWriter pout = new PrintWriter(socket.getOutputStream(), true);
                // 发送消息请求通信
                String httpReq = "GET HTTP/1.1\r\nAccept-Language: zh-cn\r\nAccept-Encoding: gzip, deflate\r\nHost: " + host +
                        "";

                pout.println(httpReq);
                Logger.saveDetailInfo("httpReq=" + httpReq);

                // Only the first line is checked as a status line: it must contain "HTTP" and one
                // of 301, 302, 307 or 200 anywhere in the line, otherwise reading stops and null
                // is returned. Every later line is scanned for "location" in any case.
                int count = 0;
                while (scIn.hasNextLine()) {
                    String line = scIn.nextLine();
                    count++;
                    if (count == 1) {
                        if (-1 != line.indexOf("HTTP")
                                && (-1 != line.indexOf("302") || -1 != line.indexOf("301") || -1 != line.indexOf("307") || -1 != line.indexOf("200"))) {
                        } else {
                            break;
                        }
                    } else {
                        if (line.toLowerCase().contains("location")) {
                            boolean isHttp = true;
                            int index = line.indexOf("http://");
                            if (index == -1) {
                                index = line.indexOf("https://");
                                isHttp = false;

                                if (index == -1) {
                                    // A Location header with neither scheme throws IOException,
                                    // which the catch below logs, so the probe returns null.
                                    throw new IOException("Get transfer ip from Location failed.");
                                }
                            }

                            String tmpstr = line.substring(index + (isHttp ? "http://".length() : "https://".length()));
                            String transferIP = tmpstr.substring(0, tmpstr.indexOf("/"));
                            int portIndex = transferIP.indexOf(":");
                            if (portIndex > 0) {
                                transferIP = transferIP.substring(0, portIndex);
                            }
                            return transferIP;
                        }
                    }
                }

            } catch (BindException ex1) {
                // Connection errors are logged and end the probe with null so the caller can try
                // the next host; a socket timeout is not logged.
                Logger.saveDetailInfo("Local address and port can not be binded");
            } catch (UnknownHostException ee) {
                Logger.saveDetailInfo("Unknown Host");
            } catch (ConnectException ecx) {
                Logger.saveDetailInfo("Connection refused");
            } catch (SocketTimeoutException elx) {
                if ("".equals(host)) {
                    throw new IESException(2);
                }
            } catch (IOException e1) {
                Logger.saveExceptionToFile(e1);
            } catch (Exception ex) {
                Logger.saveExceptionToFile(ex);
            }
        } finally {

            // Closing the socket also closes its input stream; the scanner is closed afterwards.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    Logger.saveDetailInfo("IOException: " + ex.getMessage());
                }
            }
            if (scIn != null) {
                scIn.close();
            }
        }
        return null;
    }

    /**
     * Sends a type 102 logout packet with the stored serial number and user id to the portal twice
     * in a row, and waits for no reply. Every exception, including the IESException for a failed
     * bind, is caught and logged, so callers get no failure signal.
     */
    final void logout(String bindedDevPort, int loginTo)
    {
        try
        {
            if (!bind()) {
                throw new IESException(1, "create connect failed. localHost=" + this.localHost + "localPort=" + this.localPort);
            }

            PacketHeader header = new PacketHeader((byte)102);
            header.destType = 2;

            header.serialNo = PortalPrefs.getSerialNo();
            header.reqId = IesNetUtil.getLocalIp().getBytes();

            PortalPacketBuilder builder = new PortalPacketBuilder(header);

            builder.addAttr(104, IesNetUtil.getLocalIp());
            builder.addAttr(103, IesNetUtil.getLocalIp());
            builder.addAttr(100, Long.valueOf(PortalPrefs.getUserId()));

            byte[] sendData = null;
            if( null != PortalPrefs.getShareKey() && !"".equals(PortalPrefs.getShareKey()))
            {
                sendData = builder.build(PortalPrefs.getShareKey().getBytes(), PortalPrefs.getShareKey().length());
            }
            else
            {
                sendData = builder.build(null, 0);
            }

            // A null packet is only logged; the following send then throws on the null array, and
            // the catch below logs that too.
            if( null == sendData )
            {
                Logger.saveDetailInfo("send portal LogoutReq failed: data is empty");
            }
            builder.logSendCode(102);

            this.sendData(sendData, PortalPrefs.getPortalIp(), PortalPrefs.getPortalPort()); 
            this.sendData(sendData, PortalPrefs.getPortalIp(), PortalPrefs.getPortalPort()); 
        } catch (Exception ex) {
            Logger.saveExceptionToFile(ex);
        }
    }

    /**
     * Builds a type 104 heartbeat from values saved by login: serial number, user device port,
     * user id and auth time. It sends on the socket already opened by bind() and reads no reply;
     * processHandshakeRsp receives the reply separately. If the local IP cannot be read, the IP
     * attributes and the request id carry an empty string.
     */
    final boolean sendHeartbeat()
    {
        String sourceIp = "";
        try {
            sourceIp = IesNetUtil.getLocalIp();
        } catch (IESException ex) {
            Logger.saveDetailInfo("SDK not init. localIp is" + "0.0.0.0");
        }

        PacketHeader header = new PacketHeader((byte)104);
        header.destType = 2;

        header.serialNo = PortalPrefs.getSerialNo();
        header.reqId = sourceIp.getBytes();

        PortalPacketBuilder builder = new PortalPacketBuilder(header);
        builder.addAttr(127, sourceIp);
        builder.addAttr(126, sourceIp);
        builder.addAttr(104, sourceIp);
        builder.addAttr(103, sourceIp);
        String userDevPort = PortalPrefs.getUserDevPort();
        builder.addAttr(114, userDevPort);
        builder.addAttr(100, new Long(PortalPrefs.getUserId()));
        // Narrows the stored millisecond auth time the same way login does, so both packets carry
        // the same value.
        builder.addAttr(113, new Integer((int)PortalPrefs.getAuthTime()));
        builder.addAttr(125, new Byte((byte)99));
        builder.addAttr(96, new Byte((byte)1));
        byte[] sendData = null;
        if( null == PortalPrefs.getShareKey() || PortalPrefs.getShareKey().length() == 0)
        {
            sendData = builder.build(null, 0);
        }
        else
        {
            sendData = builder.build(PortalPrefs.getShareKey().getBytes(), PortalPrefs.getShareKey().length());
        }

        if( null == sendData )
        {
            return false;
        }
        builder.logSendCode(104);

        return this.sendData(sendData, PortalPrefs.getPortalIp(), PortalPrefs.getPortalPort());
    }

    /**
     * Waits up to 20000 ms on the open socket for one handshake reply. Returns true for a type 105
     * reply with state 0, and false when no data arrives or a non-zero state keeps the serial
     * number. Throws 2011 for a type 118 notification, 2017 for any other type, and 2016 when a
     * non-zero state carries a different serial number; that number is saved first so the next
     * heartbeat and logout use it.
     */
    final boolean processHandshakeRsp() throws IESException
    {
        byte[] recvBuf = this.connection.receive(20000);
        if (recvBuf == null || recvBuf.length <= 0) {
            return false;
        }

        if(null == recvBuf)
        {
            Logger.saveDetailInfo("portal processHandShakeRsp: " + "recvBuf is empty");
            return false;
        }

        PacketParser parser = new PacketParser();
        // the share key is read but not applied when parsing
        if(null != PortalPrefs.getShareKey())
            PortalPrefs.getShareKey().getBytes();
        parser.decode(recvBuf);

        parser.parseAttributes();
        Byte headType = parser.getByte((byte) 81);

        if(118 == headType.byteValue())
        {
            Logger.saveDetailInfo("portal processHandShakeRsp: " + "process CODE_PP_PORTAL_NTF");
            throw new IESException(2011);
        }
        else if(105 != headType.byteValue())
        {
            Logger.saveDetailInfo("portal processHandShakeRsp: " + "Error Head Type, receive again.");
            throw new IESException(2017);
        }

        Logger.saveDetailInfo("portal processHandShakeRsp: " + "process CODE_PP_HANDSHAKE_RESPONSE");
        // Unboxed directly, so a reply without attribute 111 throws NullPointerException straight
        // to the caller.
        byte state = parser.getByte((byte) 111);
        if(0 != state)
        {
            Logger.saveDetailInfo("portal processHandShakeRsp: Beat State is " + state);
            short newSerial = parser.getShort((byte) 84);
            if(PortalPrefs.getSerialNo() != newSerial)
            {
                Logger.saveDetailInfo("SerialNo is not same. New is " + newSerial);
                PortalPrefs.setSerialNo(newSerial);
                throw new IESException(2016);
            }
            return false;
        }

        // Unlike login, a missing delay or overtime keeps the stored values instead of failing;
        // present values are converted from milliseconds to whole seconds.
        Long delay = parser.getLong((byte) 109);
        if(null != delay)
        {
            PortalPrefs.setHandshakeInterval((int) (delay / 1000));
        }

        Long overtime = parser.getLong((byte) 119);
        if(null != overtime)
        {
            PortalPrefs.setHandshakeTimeOut((int) (overtime / 1000));
        }

        return true;
    }
}

/*
 * Stand-in for the company backend (CAS server), which cannot be had: the self-signed TLS
 * certificate of NSStubBackendServer. Made in memory at start-up with JDK public APIs only (RSA
 * key pair, a hand-encoded X.509 v3 certificate for CN=127.0.0.1 with subjectAltName
 * IP 127.0.0.1 and DNS localhost, signed SHA256withRSA), so no keystore file and no keytool run
 * are needed. The app's own clients, which check certificates while
 * NSSDKApplication.caCertificateVerify is set (the default), and the platform's (Glide's
 * HttpURLConnection) accept it once the host trusts it (NSAppDriver), as a device trusts its
 * company server's certificate.
 */
package com.obvivex.appnest.stub.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

final class NSStubCertificate {

    private static final char[] KEY_PASSWORD = "stub-backend".toCharArray();
    private static final String HOST = "127.0.0.1";

    private static SSLContext sContext;
    private static X509Certificate sCertificate;

    private NSStubCertificate() {
    }

    /** Server SSLContext holding the key pair and certificate; made once per JVM. */
    static synchronized SSLContext serverContext() throws GeneralSecurityException {
        if (sContext == null) {
            KeyPair keyPair = newInstance("RSA", "SunRsaSign");
            X509Certificate certificate = selfSigned(keyPair);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try {
                keyStore.load(null, null);
            } catch (java.io.IOException e) {
                throw new GeneralSecurityException(e);
            }
            keyStore.setKeyEntry("backend", keyPair.getPrivate(), KEY_PASSWORD, new Certificate[]{certificate});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEY_PASSWORD);
            SSLContext context;
            try {
                // the JDK's own TLS, even when another provider (Conscrypt under Robolectric) is first
                context = SSLContext.getInstance("TLS", "SunJSSE");
            } catch (GeneralSecurityException e) {
                context = SSLContext.getInstance("TLS");
            }
            context.init(kmf.getKeyManagers(), null, new SecureRandom());
            warmUp(context);
            sCertificate = certificate;
            sContext = context;
        }
        return sContext;
    }

    /** The certificate the server presents (after serverContext()). */
    static synchronized X509Certificate certificate() throws GeneralSecurityException {
        serverContext();
        return sCertificate;
    }

    /**
     * One TLS handshake in memory, with any non-JDK provider (Conscrypt, which Robolectric puts
     * first) set aside meanwhile: the JDK's TLS classes set themselves up once per JVM and fail
     * to when Conscrypt answers their "EC" parameter look-ups. Afterwards both can coexist.
     */
    private static void warmUp(SSLContext serverContext) {
        Provider[] providers = Security.getProviders();
        List<Provider> removed = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getClass().getName().startsWith("org.conscrypt.")) {
                removed.add(providers[i]);
                positions.add(i + 1);
            }
        }
        for (Provider provider : removed) {
            Security.removeProvider(provider.getName());
        }
        try {
            SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
            clientContext.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            SSLEngine client = clientContext.createSSLEngine(HOST, 443);
            client.setUseClientMode(true);
            SSLEngine server = serverContext.createSSLEngine(HOST, 443);
            server.setUseClientMode(false);
            server.setSSLParameters(serverContext.getDefaultSSLParameters());
            int packet = Math.max(client.getSession().getPacketBufferSize(), server.getSession().getPacketBufferSize());
            int app = Math.max(client.getSession().getApplicationBufferSize(), server.getSession().getApplicationBufferSize());
            ByteBuffer toServer = ByteBuffer.allocate(packet * 4);
            ByteBuffer toClient = ByteBuffer.allocate(packet * 4);
            ByteBuffer clientApp = ByteBuffer.allocate(app * 2);
            ByteBuffer serverApp = ByteBuffer.allocate(app * 2);
            ByteBuffer empty = ByteBuffer.allocate(0);
            client.beginHandshake();
            server.beginHandshake();
            for (int i = 0; i < 100 && !(idle(client) && idle(server)); i++) {
                client.wrap(empty, toServer);
                runTasks(client);
                server.wrap(empty, toClient);
                runTasks(server);
                toServer.flip();
                toClient.flip();
                client.unwrap(toClient, clientApp);
                runTasks(client);
                server.unwrap(toServer, serverApp);
                runTasks(server);
                toServer.compact();
                toClient.compact();
            }
        } catch (Exception e) {
            System.err.println("stub backend: TLS warm-up failed: " + e);
        } finally {
            for (int i = 0; i < removed.size(); i++) {
                Security.insertProviderAt(removed.get(i), positions.get(i));
            }
        }
    }

    private static boolean idle(SSLEngine engine) {
        SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
        return status == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING
                || status == SSLEngineResult.HandshakeStatus.FINISHED;
    }

    private static void runTasks(SSLEngine engine) {
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null) {
            task.run();
        }
    }

    private static KeyPair newInstance(String algorithm, String provider) throws GeneralSecurityException {
        KeyPairGenerator generator;
        try {
            generator = KeyPairGenerator.getInstance(algorithm, provider);
        } catch (GeneralSecurityException e) {
            generator = KeyPairGenerator.getInstance(algorithm);
        }
        generator.initialize(2048, new SecureRandom());
        return generator.generateKeyPair();
    }

    private static X509Certificate selfSigned(KeyPair keyPair) throws GeneralSecurityException {
        byte[] sha256WithRsa = seq(oid("1.2.840.113549.1.1.11"), new byte[]{0x05, 0x00});
        byte[] name = seq(set(seq(oid("2.5.4.3"), der(0x0C, utf8(HOST)))));
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        now.add(Calendar.DAY_OF_MONTH, -1);
        Date notBefore = now.getTime();
        now.add(Calendar.YEAR, 10);
        Date notAfter = now.getTime();
        byte[] ip = new byte[]{127, 0, 0, 1};
        byte[] altNames = seq(der(0x87, ip), der(0x82, utf8("localhost")));
        byte[] extensions = der(0xA3, seq(seq(oid("2.5.29.17"), der(0x04, altNames))));
        byte[] tbs = seq(
                der(0xA0, der(0x02, new byte[]{2})),
                der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                sha256WithRsa,
                name,
                seq(time(notBefore), time(notAfter)),
                name,
                keyPair.getPublic().getEncoded(),
                extensions);
        Signature signer;
        try {
            signer = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        } catch (GeneralSecurityException e) {
            signer = Signature.getInstance("SHA256withRSA");
        }
        signer.initSign(keyPair.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] certificate = seq(tbs, sha256WithRsa, der(0x03, bits));
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certificate));
    }

    private static byte[] time(Date date) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        boolean utc = c.get(Calendar.YEAR) < 2050;
        SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(utc ? 0x17 : 0x18, format.format(date).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    private static byte[] utf8(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static byte[] seq(byte[]... parts) {
        return der(0x30, parts);
    }

    private static byte[] set(byte[]... parts) {
        return der(0x31, parts);
    }

    private static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            int n = 0;
            byte[] tmp = new byte[10];
            do {
                tmp[n++] = (byte) (v & 0x7F);
                v >>>= 7;
            } while (v != 0);
            for (int j = n - 1; j >= 0; j--) {
                out.write(tmp[j] | (j > 0 ? 0x80 : 0));
            }
        }
        return der(0x06, out.toByteArray());
    }

    /** One DER element: tag, definite length, the parts concatenated. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part, 0, part.length);
        }
        int len = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (len < 0x80) {
            out.write(len);
        } else {
            int bytes = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((len >>> (8 * i)) & 0xFF);
            }
        }
        byte[] content = body.toByteArray();
        out.write(content, 0, content.length);
        return out.toByteArray();
    }
}

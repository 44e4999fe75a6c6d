/*
 * Builds a TLS socket factory that checks each server in two steps. First the platform's default
 * trust manager must accept the chain. Then the hex form of the leaf certificate's encoded public
 * key must equal the pinned string. The constructor wraps the system trust manager in a
 * PinningTrustManager, puts it into a new TLS SSLContext and keeps that context's socket factory
 * as the delegate. Every createSocket and cipher-suite method forwards to that delegate, and the
 * pin is fixed at construction.
 */
package com.galnevel.core.api.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory that accepts a server only when its chain is trusted by the system and its
 * certificate's public key, DER encoded and written as hex, equals the pinned one. A mismatch
 * fails the handshake with a CertificateException as the cause.
 */
public class PinnedSocketFactory extends SSLSocketFactory {

    /**
     * Socket factory of the pinned SSLContext; the overrides below forward here, which is what
     * puts the pinning trust manager on every socket.
     */
    private final SSLSocketFactory delegate;

    /**
     * @param publicKeyHex the server's public key (SubjectPublicKeyInfo, DER) as hex digits
     */
    public PinnedSocketFactory(String publicKeyHex) throws KeyManagementException, NoSuchAlgorithmException {
        // Null key managers mean no client certificate is offered, and a null SecureRandom lets
        // the provider pick its default. The pinning manager is the only trust manager, so any
        // chain it rejects fails the handshake.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new PinningTrustManager(publicKeyHex, systemTrustManager())}, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Loads the default trust store (init with a null KeyStore) and returns the first
     * X509TrustManager the factory yields. A KeyStoreException is rethrown as
     * KeyManagementException, and finding no X509 manager throws as well, so callers see only the
     * constructor's declared exceptions.
     */
    private static X509TrustManager systemTrustManager() throws NoSuchAlgorithmException, KeyManagementException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e);
        }
        throw new KeyManagementException("No X509TrustManager available");
    }

    private static final class PinningTrustManager implements X509TrustManager {
        private final String pinnedKeyHex;
        private final X509TrustManager system;

        PinningTrustManager(String pinnedKeyHex, X509TrustManager system) {
            this.pinnedKeyHex = pinnedKeyHex;
            this.system = system;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Client checks go straight to the system manager; the pin applies only to servers.
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Guards chain[0] below and runs before the system call, so an empty or null chain
            // fails with this message.
            if (chain == null || chain.length == 0) {
                throw new CertificateException("Empty server certificate chain");
            }
            // Chain validation comes first and throws on failure, so the key is never compared for
            // an untrusted chain and a matching key alone is not enough.
            system.checkServerTrusted(chain, authType);
            // getEncoded gives the leaf certificate's SubjectPublicKeyInfo DER bytes, the same
            // form the pin is written in.
            String serverKeyHex = toHex(chain[0].getPublicKey().getEncoded());
            // toHex yields lowercase digits, and the case-insensitive compare also accepts a pin
            // written in upper case.
            if (!serverKeyHex.equalsIgnoreCase(pinnedKeyHex)) {
                throw new CertificateException("Server public key does not match the pinned key");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return system.getAcceptedIssuers();
        }

        /**
         * Writes two digits per byte, high nibble first; masking with 0xF drops the sign extension
         * of negative bytes. For example, 0x3A gives "3a", and (byte) 0xF0 shifts to -1, masks to
         * 15 and gives "f0".
         */
        private static String toHex(byte[] bytes) {
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; the handshake, and with it the pin check, happens once it
        // is connected and used.
        return delegate.createSocket();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}

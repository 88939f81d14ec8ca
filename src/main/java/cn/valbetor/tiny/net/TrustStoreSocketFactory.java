/*
 * TLS socket factory for the Apache HTTP client that accepts server certificates valid under
 * either the platform's default trust store or a given key store. The constructor initialises an
 * SSLContext with a CompositeTrustManager. Both createSocket methods take their sockets from that
 * context, and the layered variant also checks the host name with the factory's verifier.
 * CompositeTrustManager gathers the X509 trust managers of all its sources and consults them in
 * order.
 */
package cn.valbetor.tiny.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustStoreSocketFactory extends SSLSocketFactory {
	/**
	 * The field initialiser runs right after the super call, so sslContext exists when the
	 * constructor calls init; a missing TLS provider raises the declared NoSuchAlgorithmException.
	 */
	protected SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustStoreSocketFactory(KeyStore t000mpKeystore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// Both createSocket overrides below use sslContext rather than anything the superclass
		// sets up from these null arguments.
		super(null, null, null, null, null, (HostNameResolver) null);

		
		// Null key managers and a null random source leave those to the defaults of the installed
		// providers.
		sslContext.init(null,
				new TrustManager[] { new CompositeTrustManager(t000mpKeystore) },
				null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
		// Layers TLS over the given socket; autoClose decides whether closing the TLS socket also
		// closes the underlying one.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// A host name mismatch throws an IOException out of verify, so the socket is never
		// returned to the caller.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	public static class CompositeTrustManager implements X509TrustManager {

		/**
		 * Holds the platform default managers first, then those of each key store, in the order
		 * the constructor builds them.
		 */
		protected ArrayList< X509TrustManager> trustManagers = new ArrayList< X509TrustManager>();

		protected CompositeTrustManager(KeyStore... t000mpKeystores) {

            ArrayList< TrustManagerFactory> tmf = new ArrayList< TrustManagerFactory>();
			try {
				TrustManagerFactory def = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null key store makes the factory use the platform's default trust store.
				def.init((KeyStore) null);
                tmf.add(def);
				// The outer constructor passes a single key store, which adds one more factory; a
				// null key store here would add the defaults a second time.
				for (KeyStore t000mpKeystore : t000mpKeystores) {
					TrustManagerFactory local = TrustManagerFactory
							.getInstance(TrustManagerFactory
									.getDefaultAlgorithm());
					local.init(t000mpKeystore);
                    tmf.add(local);
				}
			} catch (Exception e) {
				// Any factory failure reaches the caller as an unchecked RuntimeException from the
				// constructor.
				throw new RuntimeException(e);
			}

			
            for (TrustManagerFactory tm2 : tmf) {
                TrustManager[] t000mpTrustManagers = tm2.getTrustManagers();
				for (TrustManager t000mpTrustManager : t000mpTrustManagers) {
					// Only X509 managers are kept; other kinds a factory returns are skipped.
					if (t000mpTrustManager instanceof X509TrustManager) {
						trustManagers.add((X509TrustManager) t000mpTrustManager);
					}
				}
			}

			if (trustManagers.size() == 0) {
				throw new RuntimeException(
						"Couldn't find any X509TrustManagers");
			}
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// Client chains are checked by the first manager alone, the platform default one, so
			// the given key store plays no part here.
			trustManagers.get(0).checkClientTrusted(chain, authType);
		}

		// accepted as soon as any of the trust managers accepts the chain
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
            for (X509TrustManager trustManager : trustManagers) {
                try {
                    trustManager.checkServerTrusted(chain, authType);
					return;
				} catch (CertificateException e) {
				}
			}
			// When every manager rejects the chain, their individual causes are discarded and an
			// exception without a message is thrown.
			throw new CertificateException();
		}

		public X509Certificate[] getAcceptedIssuers() {
             // Concatenates every manager's issuers in manager order, so an issuer present in more
             // than one source appears more than once.
             ArrayList l = new ArrayList();
            for (X509TrustManager trustManager : trustManagers) {
                List issuers = Arrays.asList(trustManager
						.getAcceptedIssuers());
				l.addAll(issuers);
			}
			return (X509Certificate[]) l.toArray(new X509Certificate[l.size()]);
		}
	}
}

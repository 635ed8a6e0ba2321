/*
 * Supplies a HostnameVerifier that hands every check to the platform's default verifier, which it
 * looks up afresh on each call.
 */
package com.garrilix.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostnameVerifiers {
    public static HostnameVerifier create() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}

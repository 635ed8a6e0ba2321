/*
 * Declares how to create a socket, connect it to a host and port with an optional local address
 * and port and HTTP parameters, and report whether a socket is secure. Connecting may fail on an
 * unknown host or a timeout.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.HttpParams;

@Deprecated
public interface SchemeSocketFactory {

    Socket connectSocket(Socket sock, String host, int port,
            InetAddress localAddress, int localPort,
            HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException;

    Socket createSocket() throws IOException;

    boolean isSecure(Socket sock) throws IllegalArgumentException;

}

/*
 * Declares a deprecated SchemeSocketFactory whose createSocket builds a socket over an existing
 * one for a host and port, given an autoClose flag.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A factory for creating layered sockets.
 *
 */
@Deprecated
public interface LegacyLayeredSocketFactory extends SchemeSocketFactory {

    Socket createSocket(
            final Socket socket,
            final String host,
            int port,
            boolean autoClose)
    throws IOException, UnknownHostException;
}

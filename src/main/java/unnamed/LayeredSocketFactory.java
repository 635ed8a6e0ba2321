package unnamed;

import org.apache.http.conn.scheme.SchemeSocketFactory;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A factory for creating protocol layered sockets.
 */
public interface LayeredSocketFactory extends SchemeSocketFactory {

    /**
     * Returns a socket connected to the given host that is layered over an
     * existing socket.
     *
     * @param socket the {@link Socket} to be layered
     * @param host the host name
     * @param port the port
     * @param params the connection parameters
     *
     * @return Socket a new socket
     *
     * @throws IOException if an I/O error occurs
     * @throws UnknownHostException if the IP address of the host cannot be
     *     determined
     */
    Socket createLayeredSocket(
            final Socket socket,
            final String host,
            int port,
            HttpParams params)
    throws IOException, UnknownHostException;
}

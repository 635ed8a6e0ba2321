/*
 * Adapts a LegacyLayeredSocketFactory to the LayeredSocketFactory interface by handing layered
 * socket creation to the wrapped factory's four-argument createSocket.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.params.HttpParams;

@Deprecated
class DelegatingLayeredSocketFactory extends DelegatingSocketFactory implements LayeredSocketFactory {

    /**
     * Kept with its layered type so createLayeredSocket can reach the four-argument createSocket.
     */
    private final LegacyLayeredSocketFactory delegate;

    DelegatingLayeredSocketFactory(final LegacyLayeredSocketFactory delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    @Override
    public Socket createLayeredSocket(
            final Socket socket,
            final String target,
            final int port,
            final HttpParams params) throws IOException, UnknownHostException {
        // The params argument is not used, and true is always passed as the last argument.
        return this.delegate.createSocket(socket, target, port, true);
    }

}

/*
 * Declares two hooks, one taking a connection release trigger and one taking a connection request,
 * and both may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface HttpInterceptor {


    void interceptRequest(org.apache.http.conn.ConnectionReleaseTrigger request) throws IOException;

    void interceptResponse(org.apache.http.conn.ClientConnectionRequest response) throws IOException;

}

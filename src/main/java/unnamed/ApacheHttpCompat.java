/*
 * Combines the Apache HTTP client connection and inet connection interfaces into one type.
 */
package unnamed;

public interface ApacheHttpCompat extends org.apache.http.HttpClientConnection, org.apache.http.HttpInetConnection {
}

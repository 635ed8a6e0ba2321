/*
 * Factory producing an HTTP message of type T, failing with I/O or protocol errors.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpException;

public interface HttpClientSupplier<T extends org.apache.http.HttpMessage> {

    T create() throws IOException, HttpException;

}

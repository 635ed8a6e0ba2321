/*
 * Handles an HTTP message of type T and may throw IOException or HttpException.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpMessage;

public interface RequestProcessor<T extends HttpMessage> {

    void process(T request) throws IOException, HttpException;

}

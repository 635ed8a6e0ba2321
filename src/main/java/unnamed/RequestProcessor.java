package unnamed;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.ua05;

/**
 * Processes one request of type T. It may throw an I/O or HTTP error.
 */
public interface RequestProcessor<T extends ua05> {

    void process(T request) throws IOException, HttpException;

}

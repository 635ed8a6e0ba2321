/*
 * Handles a response entity by writing the result of its ಒ() call to the target file, and only
 * after that write reports the file through onFileReady.
 */
package unnamed;

import java.io.IOException;

public class  FileResponseHandler extends AbstractEntityResponseHandler<org.apache.http.u18b3> {

    public FileResponseHandler(OutputBuffer outputBuffer, org.apache.http.message.ua05 requestLine, org.apache.http.params.u189a clientParams) {
        super(outputBuffer, requestLine, clientParams);
    }

    @Override
    protected void handleEntity(org.apache.http.u18b3 entity) throws IOException {

        fileWriter.write(targetFile, entity.ಒ());

        callback.onFileReady(targetFile);

    }

}

/*
 * Response callback whose converted result is a downloaded file. Conversion is delegated to a
 * FileDownloadHelper built for the given directory and file name, which also receives this
 * callback.
 */
package unnamed;

import java.io.File;

import okhttp3.Response;

/**
 * 下载文件 FileCallback
 */
public abstract class FileCallback extends ResponseCallback<File> {

    private FileDownloadHelper fileDownloadHelper;

    public FileCallback(String destFileDir, String destFileName) {
        fileDownloadHelper = new FileDownloadHelper(destFileDir, destFileName);
        fileDownloadHelper.setCallback(this);
    }

    @Override
    public File convert(Response response) throws Throwable {
        File desFile = fileDownloadHelper.convert(response);
        // Closes the response once the helper has produced the file, releasing its body.
        response.close();
        return desFile;
    }
}

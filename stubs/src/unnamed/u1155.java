// Stand-in for the OkGo library's FileCallback under the obfuscated name u1155 the app uses in
// package unnamed.
package unnamed;

import com.lzy.okgo.callback.FileCallback;

public abstract class u1155 extends FileCallback {
    public u1155(String destDir, String fileName) {
        super(destDir, fileName);
    }
}

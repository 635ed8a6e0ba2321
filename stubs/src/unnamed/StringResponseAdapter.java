// Stand-in for the OkGo library's StringCallback under the name the app gives it in package
// unnamed.
package unnamed;

import com.lzy.okgo.callback.StringCallback;

public abstract class StringResponseAdapter extends StringCallback {
}

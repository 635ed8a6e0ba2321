// Stand-in for the app-update library's UpdateAppManager, under the name the app's code uses (ue81;
// its Builder is u1a33). ᢚ = checkNewApp: asks the HttpManager for the update JSON and hands it to
// the UpdateCallback; ᨳ = download: fetches the new APK into targetPath/newVersion/.
package com.vector.update_app;

import android.app.Activity;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ue81 {
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final Map<String, String> params;
    private final String targetPath;
    private final ExceptionHandler exceptionHandler;
    private UpdateAppBean updateApp;

    private ue81(u1a33 builder) {
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
        params = builder.params == null ? new HashMap<String, String>() : builder.params;
        targetPath = builder.targetPath;
        exceptionHandler = builder.exceptionHandler;
    }

    /** checkNewApp. */
    public void ᢚ(final u189a callback) {
        callback.ᨳ();
        HttpManager.u1511 answer = new HttpManager.u1511() {
            @Override
            public void onResponse(String result) {
                callback.ᢚ();
                try {
                    UpdateAppBean bean = callback.ਖ਼(result);
                    if (bean != null && "Yes".equals(bean.update)) {
                        updateApp = bean;
                        callback.ᔑ(bean, ue81.this);
                    } else {
                        callback.ກ("没有新版本");
                    }
                } catch (Exception e) {
                    if (exceptionHandler != null) {
                        exceptionHandler.onException(e);
                    }
                    callback.ກ("解析更新信息失败");
                }
            }

            @Override
            public void onError(String error) {
                callback.ᢚ();
                callback.ກ(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    /** download: the APK of the version found by the last check. */
    public void ᨳ(final DownloadService.ue81 callback) {
        if (updateApp == null || updateApp.apkFileUrl == null) {
            callback.onError("没有可下载的新版本");
            return;
        }
        String url = updateApp.apkFileUrl;
        String destDir = targetPath + File.separator + updateApp.newVersion;
        new File(destDir).mkdirs();
        httpManager.download(url, destDir, url.substring(url.lastIndexOf('/') + 1), new HttpManager.ue81() {
            private boolean sizeKnown;

            @Override
            public void ᢚ() {
                callback.onStart();
            }

            @Override
            public void ᔑ(float progress, long total) {
                if (!sizeKnown && total > 0) {
                    sizeKnown = true;
                    callback.ᨳ(total);
                }
                callback.ᔑ(progress, total);
            }

            @Override
            public void ກ(File file) {
                callback.ᢚ(file);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /** UpdateAppManager.Builder: ᣞ = activity, ᨀ = httpManager, ᢉ = updateUrl, ᡧ = exception handler,
     *  ᔡ = post, ᣴ = params, ᆦ = targetPath, ᔑ = build. */
    public static class u1a33 {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private Map<String, String> params;
        private String targetPath;

        public u1a33 ᣞ(Activity activity) {
            this.activity = activity;
            return this;
        }

        public u1a33 ᨀ(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public u1a33 ᢉ(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public u1a33 ᡧ(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public u1a33 ᔡ(boolean post) {
            this.post = post;
            return this;
        }

        public u1a33 ᣴ(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public u1a33 ᆦ(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public ue81 ᔑ() {
            return new ue81(this);
        }
    }
}

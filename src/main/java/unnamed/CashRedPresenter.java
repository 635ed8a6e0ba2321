/*
 * Drives the three requests of the cash red-envelope screen (page data, first-page data and video
 * sign) and forwards their results to CashRedEnvelopeFragment. Each request object is created on
 * its first use and reused afterwards, and every call sends the token read from UidManager once at
 * construction. Successes go to the view's matching result method and failures go to
 * onRequestFailed. cancelRequests stops the page and video-sign requests and mutes the first-page
 * callbacks until requestFirst runs again.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.bean.CashRedFirstBean;
import com.garrilix.wifi.bean.CashRedPageBean;
import com.garrilix.wifi.bean.CashRedVideoSignBean;
import com.garrilix.wifi.utils.UidManager;

/**
 * 现金红包
 */
public class CashRedPresenter {
    private final String token;
    private CashRedPagePresenter pageRequest;
    private CashRedVideoSignPresenter videoSignRequest;

    private final CashRedEnvelopeFragment view;
    private CashRedFirstRequest firstRequest;
    /**
     * Volatile, so writes from cancelRequests and requestFirst are visible to whichever thread
     * runs the callbacks.
     */
    private volatile boolean firstCancelled;

    public CashRedPresenter(Context context, CashRedEnvelopeFragment view) {
        this.view = view;
        token = UidManager.getInstance().getUid();
    }

    public void requestVideoSign(int position) {
        if (videoSignRequest == null) {
            videoSignRequest = new CashRedVideoSignPresenter(new DataCallback3<CashRedVideoSignBean>() {
                @Override
                public void onSuccess(CashRedVideoSignBean response, int code) {
                    if (view == null || response == null) return;
                    // Exceptions thrown by the view while it handles a result are printed and
                    // swallowed, so they do not propagate back into the request's callback code.
                    try {
                        view.onVideoSignResult(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorMsg, int code) {
                    if (view == null) return;
                    // Failures pass the code before the message, the reverse of the callback's own
                    // argument order.
                    view.onRequestFailed(code,errorMsg);
                }
            });
        }
        // Runs on every call, whether or not the request object was just created, and sends the
        // position along with the token.
        videoSignRequest.requestSign(token,position);
    }

    /**
     * 请求页面数据
     */
    public void requestPage() {
        if (pageRequest == null) {
            pageRequest = new CashRedPagePresenter(new AnswerCallback<CashRedPageBean>() {
                @Override
                public void onSuccess(CashRedPageBean response, int code) {
                    if (view == null || response == null) return;
                    try {
                        view.onPageResult(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorMsg, int code) {
                    if (view == null) return;
                    view.onRequestFailed(code,errorMsg);
                }
            });
        }
        pageRequest.load(token);
    }


    /**
     * 取消所有请求
     */
    public void cancelRequests() {
        // The page and video-sign requests are stopped here; the page one through release,
        // the other through cancel. A pending first-page result is ignored from now on.
        firstCancelled = true;
        if (pageRequest != null) {
            pageRequest.release();
        }
        if (videoSignRequest != null) {
            videoSignRequest.cancel();
        }
    }


    public void requestFirst() {
        if (firstRequest == null) {
            firstRequest = new CashRedFirstRequest(new DataCallback3<CashRedFirstBean>() {
                @Override
                public void onSuccess(CashRedFirstBean response, int code) {
                    // Checked first, so a response that arrives after cancelRequests is dropped
                    // before the view is touched.
                    if (firstCancelled || view == null || response == null) return;
                    try {
                        view.onFirstResult(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorMsg, int code) {
                    if (firstCancelled || view == null) return;
                    view.onRequestFailed(code,errorMsg);
                }
            });
        }
        // Cleared before each new request, so its results reach the view again after an earlier
        // cancel.
        firstCancelled = false;
        firstRequest.request(token);
    }
}

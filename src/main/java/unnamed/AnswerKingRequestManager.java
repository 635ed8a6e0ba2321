/*
 * Connects an AnswerKingFragment to four request objects. Each public request method builds its
 * presenter on first use, with an AnswerCallback that sends success to the matching fragment
 * method and any failure to onAnswerFailed. It then fires the request with the user id read at
 * construction. cancelAll cancels whichever presenters have been built.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.bean.AnswerKingAnswerBean;
import com.garrilix.wifi.bean.AnswerKingPageBean;
import com.garrilix.wifi.bean.AnswerKingRedBean;
import com.garrilix.wifi.utils.UidManager;

public class AnswerKingRequestManager {
    private final AnswerKingFragment callback;
    /**
     * Read once from UidManager in the constructor, so later uid changes don't reach requests made
     * by this manager.
     */
    private final String userToken ;
    private RedPacketLocalRequest redPacketLocalRequest;
    private AnswerKingPresenter answerRequest;
    private AnswerKingPagePresenter pageRequest;
    private AnswerKingRedPresenter redPacketOnlineRequest;

    public AnswerKingRequestManager(Context context, AnswerKingFragment fragment) {
        callback = fragment;
        userToken = UidManager.getInstance().getUid();
    }

    /**
     * onlineFirst selects exactly one source, the online presenter's requestByScope or the local
     * request. Both deliver to onRedPacketResult, and the other source is not tried when the
     * chosen one fails.
     */
    public void requestRedPacket(boolean onlineFirst) {
        if (onlineFirst) {
            if (redPacketOnlineRequest == null) {
                redPacketOnlineRequest = new AnswerKingRedPresenter(new AnswerCallback<AnswerKingRedBean>() {
                    @Override
                    public void onSuccess(AnswerKingRedBean bean, int code) {
                        if (callback != null) {
                            callback.onRedPacketResult(bean);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Failure arguments arrive as (msg, code) and are passed on as (code,
                        // msg).
                        if (callback != null) {
                            callback.onAnswerFailed(code, msg);
                        }
                    }
                });
            }
            redPacketOnlineRequest.requestByScope(userToken);
        } else {
            if (redPacketLocalRequest == null) {
                redPacketLocalRequest = new RedPacketLocalRequest(new AnswerCallback<AnswerKingRedBean>() {
                    @Override
                    public void onSuccess(AnswerKingRedBean bean, int code) {
                        if (callback != null) {
                            callback.onRedPacketResult(bean);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (callback != null) {
                            callback.onAnswerFailed(code, msg);
                        }
                    }
                });
            }
            redPacketLocalRequest.request(userToken);
        }


    }

    /**
     * answerIndex is sent as its decimal string, e.g. 2 becomes "2", and answerTrap is sent
     * unchanged.
     */
    public void requestAnswer(int answerIndex, String answerTrap) {
        if (answerRequest == null) {
            answerRequest = new AnswerKingPresenter(new AnswerCallback<AnswerKingAnswerBean>() {
                @Override
                public void onSuccess(AnswerKingAnswerBean bean, int code) {
                    if (callback != null) {
                        callback.onAnswerResult(bean);
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    if (callback != null) {
                        callback.onAnswerFailed(code, msg);
                    }
                }
            });
        }

        answerRequest.requestAnswer(userToken, "" + answerIndex, answerTrap);
    }

    public void requestPage() {
        if (pageRequest == null) {
            pageRequest = new AnswerKingPagePresenter(new AnswerCallback<AnswerKingPageBean>() {
                @Override
                public void onSuccess(AnswerKingPageBean bean, int code) {
                    if (callback != null) {
                        // Successful page data is handed to bindPage.
                        callback.bindPage(bean);
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                    if (callback != null) {
                        callback.onAnswerFailed(code, msg);
                    }
                }
            });
        }

        pageRequest.request(userToken);

    }

    /**
     * The null checks skip presenters that were never created. The instances are kept, so later
     * request calls reuse them.
     */
    public void cancelAll() {
        if (pageRequest != null) {
            pageRequest.cancelRequest();
        }
        if (answerRequest != null) {
            answerRequest.cancel();
        }
        if (redPacketLocalRequest != null) {
            redPacketLocalRequest.cancel();
        }
        if (redPacketOnlineRequest != null) {
            redPacketOnlineRequest.cancelRequest();
        }
    }
}

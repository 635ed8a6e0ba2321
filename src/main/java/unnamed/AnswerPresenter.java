/*
 * Drives the idiom answer screen by lazily building one loader or submitter per request type, each
 * wired to an anonymous DataCallback3. On success, each callback forwards its bean to the matching
 * AnswerIdiomFragment method. Every failure goes to onRequestError. The uid is read once in the
 * constructor and passed to every load or submit call. Loaders are kept in fields, so repeated
 * calls reuse the same instance and callback. Every callback checks mView for null before touching
 * it.
 */
package unnamed;

import android.content.Context;

import com.garrilix.wifi.bean.AnswerIdiomAnswerBean;
import com.garrilix.wifi.bean.AnswerIdiomPageBean;
import com.garrilix.wifi.bean.AnswerKingRedBean;
import com.garrilix.wifi.utils.UidManager;

public class AnswerPresenter {

    private AnswerIdiomFragment mView;
    private KingRedOnlineLoader mRedTaskModel;
    private KingRedOfflineLoader mKingRedModel;
    private IdiomAnswerLoader mAnswerModel;
    private IdiomPageLoader mGetModel;
    /**
     * Captured once at construction, so if UidManager later reports a different uid, this
     * presenter keeps sending the old one.
     */
    private final String mUid;
    private AnswerSubmitter mSubmitModel;

    public AnswerPresenter(Context mContext, AnswerIdiomFragment fragment) {
        this.mView = fragment;
        mUid = UidManager.getInstance().getUid();
    }

    //获取红包
    public void loadKingRed(boolean fromCache) {
        // True selects the offline loader and false the online one; each branch builds and keeps
        // its own loader, but both report to onKingRedEvent.
        if (fromCache) {
            if (mKingRedModel == null) {
                mKingRedModel = new KingRedOfflineLoader(new DataCallback3<AnswerKingRedBean>() {
                    @Override
                    public void onSuccess(AnswerKingRedBean answerKingRedBean, int prologueStatus) {
                        if (mView != null) {
                            mView.onKingRedEvent(answerKingRedBean);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int prologueStatus) {
                        // The view receives the status code first and the message second, the
                        // reverse of the callback's parameter order.
                        if (mView != null) mView.onRequestError(prologueStatus, errorMsg);
                    }
                });
            }
            // Only construction is skipped on later calls; load runs on every call with the stored
            // uid.
            mKingRedModel.load(mUid);
        } else {
            if (mRedTaskModel == null) {
                mRedTaskModel = new KingRedOnlineLoader(new DataCallback3<AnswerKingRedBean>() {
                    @Override
                    public void onSuccess(AnswerKingRedBean answerKingRedBean, int prologueStatus) {
                        if (mView != null) {
                            mView.onKingRedEvent(answerKingRedBean);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg, int prologueStatus) {
                        if (mView != null) mView.onRequestError(prologueStatus, errorMsg);
                    }
                });
            }
            mRedTaskModel.load(mUid);
        }


    }

    public void loadIdiomAnswer(int answerCount, String answerId) {
        if (mAnswerModel == null) {
            mAnswerModel = new IdiomAnswerLoader(new DataCallback3<AnswerIdiomAnswerBean>() {
                @Override
                public void onSuccess(AnswerIdiomAnswerBean answerIdiomAnswerBean, int prologueStatus) {
                    if (mView != null) mView.handleAnswerResult(answerIdiomAnswerBean);
                }

                @Override
                public void onFailure(String errorMsg, int prologueStatus) {
                    if (mView != null) mView.onRequestError(prologueStatus, errorMsg);
                }
            });
        }
        // The count is sent as text, so an answerCount of 3 goes out as "3".
        mAnswerModel.load(mUid, "" + answerCount, "");
    }

    public void loadIdiomPage() {
        if (mGetModel == null) {
            mGetModel = new IdiomPageLoader(new DataCallback3<AnswerIdiomPageBean>() {
                @Override
                public void onSuccess(AnswerIdiomPageBean answerIdiomPageBean, int prologueStatus) {
                    if (mView != null) mView.setPageData(answerIdiomPageBean);
                }

                @Override
                public void onFailure(String errorMsg, int prologueStatus) {
                    if (mView != null) mView.onRequestError(prologueStatus, errorMsg);
                }
            });
        }
        mGetModel.load(mUid);
    }

    public void submitAnswer() {
        if (mSubmitModel == null) {
            mSubmitModel = new AnswerSubmitter(new DataCallback3<Object>() {
                @Override
                public void onSuccess(Object o, int prologueStatus) {
                    // The returned object is ignored; a successful submit only asks the view to
                    // refresh.
                    if (mView != null) mView.onRefreshEvent();
                }

                @Override
                public void onFailure(String errorMsg, int prologueStatus) {
                    if (mView != null) mView.onRequestError(prologueStatus, errorMsg);
                }
            });
        }
        mSubmitModel.submit(mUid);
    }

}

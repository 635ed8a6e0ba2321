package com.garrilix.net;

import com.garrilix.wifi.bean.AnswerIdiomAnswerBean;
import com.garrilix.wifi.bean.AnswerIdiomPageBean;
import com.garrilix.wifi.bean.AnswerKingAnswerBean;
import com.garrilix.wifi.bean.AnswerKingPageBean;
import com.garrilix.wifi.bean.AnswerKingRedBean;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.CashRedFirstBean;
import com.garrilix.wifi.bean.CashRedPageBean;
import com.garrilix.wifi.bean.CashRedVideoSignBean;
import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.bean.DpRewardData;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldBean;
import com.garrilix.wifi.bean.HongBaoBeanList;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.TAAdBean;
import com.garrilix.wifi.bean.TabConfigList;
import com.garrilix.wifi.bean.ToolSportsBean;
import com.garrilix.wifi.bean.WithdrawResult;
import com.garrilix.wifi.v.sample.bean.RedPacketBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Tag;

/**
 * The backend's endpoints, called only through QdNetworkRequest. get* methods send the signed
 * params (ApiParams) as the query, post* methods as a form. The first argument is
 * ApiParams.emptyValue, carried as the request's tag only.
 * An endpoint whose caller reads a bean answers QdResponse of that bean; the others answer a raw
 * QdResponse, whose result and data arrive as Gson's maps and lists (those callers turn them back
 * into JSON). Paths marked "no caller" are called by nothing in the tree, so their purpose is not
 * known; they are named after the method.
 */
public interface ApiService {
    /** Cash red envelope video sign-in (CashRedVideoSignPresenter). */
    @GET("CashRed/videoSign")
    Call<QdResponse<CashRedVideoSignBean>> getListWithCount(@Tag String tag, @QueryMap Map<String, String> params);

    /** Tool-mode sports list (SportsPresenter). */
    @GET("Tool/sportsList")
    Call<QdResponse<ToolSportsBean>> getByKey(@Tag String tag, @QueryMap Map<String, String> params);

    /** Idiom answers red packet of a passed stage (KingRedOfflineLoader). */
    @GET("AnswerIdiom/red")
    Call<QdResponse<AnswerKingRedBean>> getByName(@Tag String tag, @QueryMap Map<String, String> params);

    /** Gold for using an app (GoldRequester). */
    @GET("Task/useAppGold")
    Call<QdResponse> getByFourFields(@Tag String tag, @QueryMap Map<String, String> params);

    /** Red-envelope group entries of one day, "day" days before today (RedEnvelopePresenter). */
    @GET("Hongbao/groupList")
    Call<QdResponse<HongBaoBeanList>> getByPair(@Tag String tag, @QueryMap Map<String, String> params);

    /** Idiom answers timed red packet (KingRedOnlineLoader). */
    @GET("AnswerIdiom/miniRed")
    Call<QdResponse<AnswerKingRedBean>> getByRemoteId(@Tag String tag, @QueryMap Map<String, String> params);

    /** An ad's show or click event (AdEventReporter). */
    @FormUrlEncoded
    @POST("Ad/event")
    Call<QdResponse> postEightFields(@Tag String tag, @FieldMap Map<String, String> params);

    /** Withdraw page, the user's balance and rules (WithdrawPresenter2 through NetRequestCallback). */
    @FormUrlEncoded
    @POST("Withdraw/page")
    Call<QdResponse> postPair(@Tag String tag, @FieldMap Map<String, String> params);

    /** Cash red envelope page (CashRedPagePresenter). */
    @GET("CashRed/page")
    Call<QdResponse<CashRedPageBean>> getById(@Tag String tag, @QueryMap Map<String, String> params);

    /** Banner list of a network tool page, a list of BannerBean (AdRequester). */
    @FormUrlEncoded
    @POST("Ad/banner")
    Call<QdResponse> postByTwoFields(@Tag String tag, @FieldMap Map<String, String> params);

    /** No caller. */
    @FormUrlEncoded
    @POST("Api/postEmpty")
    Call<QdResponse> postEmpty(@Tag String tag, @FieldMap Map<String, String> params);

    /** No caller. */
    @FormUrlEncoded
    @POST("Api/postSingle")
    Call<QdResponse> postSingle(@Tag String tag, @FieldMap Map<String, String> params);

    /** No caller. */
    @FormUrlEncoded
    @POST("Api/postSixFields")
    Call<QdResponse> postSixFields(@Tag String tag, @FieldMap Map<String, String> params);

    /** Lucky wheel draw (CircleLotteryPresenter2). */
    @GET("Lottery/draw")
    Call<QdResponse<CircleLotteryResultData>> getByToken(@Tag String tag, @QueryMap Map<String, String> params);

    /** Withdraw (WithdrawModel). */
    @FormUrlEncoded
    @POST("Withdraw/apply")
    Call<QdResponse<WithdrawResult>> postFourTokens(@Tag String tag, @FieldMap Map<String, String> params);

    /** The exchange ad of an ad slot (AdLoader). */
    @GET("Ad/exchange")
    Call<QdResponse<TAAdBean>> getByCode(@Tag String tag, @QueryMap Map<String, String> params);

    /** Guess the idiom answer (GuessIdiomFragment). */
    @GET("Idiom/answer")
    Call<QdResponse<GIAnswerBean>> getByThreeFields(@Tag String tag, @QueryMap Map<String, String> params);

    /** Reward of a placement and task (HomeMainRewardModel). */
    @GET("Task/reward")
    Call<QdResponse> getByPairAlt(@Tag String tag, @QueryMap Map<String, String> params);

    /** Red packet config (RedPacketModel). */
    @FormUrlEncoded
    @POST("Hongbao/config")
    Call<QdResponse<RedPacketBean>> postByName(@Tag String tag, @FieldMap Map<String, String> params);

    /** Payout account and real name of the withdraw form (WithdrawPresenter). */
    @GET("Withdraw/account")
    Call<QdResponse> getByTriple(@Tag String tag, @QueryMap Map<String, String> params);

    /** Idiom answers page (IdiomPageLoader). */
    @GET("AnswerIdiom/page")
    Call<QdResponse<AnswerIdiomPageBean>> getByIdentity(@Tag String tag, @QueryMap Map<String, String> params);

    /** One-key phone login token, sent as type (WithdrawPresenter2). */
    @GET("User/verifyToken")
    Call<QdResponse> getByAccount(@Tag String tag, @QueryMap Map<String, String> params);

    /** App config and the user (AppConfigLoader). */
    @FormUrlEncoded
    @POST("Index/config")
    Call<QdResponse<AppConfigBean>> postByKey(@Tag String tag, @FieldMap Map<String, String> params);

    /** Account deletion, 注销 (AccountDestroyRequest). */
    @GET("User/destroy")
    Call<QdResponse> getByUid(@Tag String tag, @QueryMap Map<String, String> params);

    /** No caller. */
    @GET("Api/getByOwner")
    Call<QdResponse> getByOwner(@Tag String tag, @QueryMap Map<String, String> params);

    /** Home rows with the charge reward (HomeListLoader). */
    @FormUrlEncoded
    @POST("Home/rechargePage")
    Call<QdResponse> postQueryPair(@Tag String tag, @FieldMap Map<String, String> params);

    /** No caller. */
    @GET("Api/getByPhone")
    Call<QdResponse> getByPhone(@Tag String tag, @QueryMap Map<String, String> params);

    /** Idiom answers, more plays after a video (AnswerSubmitter). */
    @GET("AnswerIdiom/playNum")
    Call<QdResponse> getByMobile(@Tag String tag, @QueryMap Map<String, String> params);

    /** Answer king answer (AnswerKingPresenter). */
    @GET("AnswerKing/answer")
    Call<QdResponse<AnswerKingAnswerBean>> getByOrder(@Tag String tag, @QueryMap Map<String, String> params);

    /** Home task list, one page (HomeMainModel). */
    @FormUrlEncoded
    @POST("Home/taskList")
    Call<QdResponse> postByCode(@Tag String tag, @FieldMap Map<String, String> params);

    /** Floating red packet gold (FloatingHbModel). */
    @FormUrlEncoded
    @POST("Hongbao/floating")
    Call<QdResponse> postDefault(@Tag String tag, @FieldMap Map<String, String> params);

    /** Answer king red packet (AnswerKingRedPresenter). */
    @GET("AnswerKing/red")
    Call<QdResponse<AnswerKingRedBean>> getByScope(@Tag String tag, @QueryMap Map<String, String> params);

    /** No caller. */
    @FormUrlEncoded
    @POST("Api/postFiveFields")
    Call<QdResponse> postFiveFields(@Tag String tag, @FieldMap Map<String, String> params);

    /** Lucky card flop page (LuckyFlopModel). */
    @GET("LuckyFlop/page")
    Call<QdResponse<LuckyFlopData>> getByLabel(@Tag String tag, @QueryMap Map<String, String> params);

    /** Feature menu of the "me" page (MeFeaturesModel). */
    @GET("Api/getByRegion")
    Call<QdResponse> getByRegion(@Tag String tag, @QueryMap Map<String, String> params);

    /** Lucky wheel page (CircleLotteryPresenter). */
    @GET("Lottery/page")
    Call<QdResponse<CircleLotteryPageData>> getByType(@Tag String tag, @QueryMap Map<String, String> params);

    /** Lucky card flop, one flop (LuckyFlopModel). */
    @GET("LuckyFlop/draw")
    Call<QdResponse<LuckyFlopInfoData>> getByStatus(@Tag String tag, @QueryMap Map<String, String> params);

    /** Daily ATM page (AtmPresenter through NetworkRequestCallback). */
    @GET("Atm/info")
    Call<QdResponse<DayAtmBean>> getByLevel(@Tag String tag, @QueryMap Map<String, String> params);

    /** Gold of a red envelope of the group, a GlobBean (RewardLoader). */
    @FormUrlEncoded
    @POST("Hongbao/taskReward")
    Call<QdResponse> postByLevel(@Tag String tag, @FieldMap Map<String, String> params);

    /** Reward of a watched task video, the daily ATM's included (RewardVideoTaskModel). */
    @GET("Task/videoReward")
    Call<QdResponse<RewardVideoBean>> getByTagTriple(@Tag String tag, @QueryMap Map<String, String> params);

    /** Step reward gold (HomeYunDongModel). */
    @FormUrlEncoded
    @POST("Yundong/reward")
    Call<QdResponse> postByTag(@Tag String tag, @FieldMap Map<String, String> params);

    /** WeChat bind (WechatBindPresenter). */
    @FormUrlEncoded
    @POST("User/bindWechat")
    Call<QdResponse> postEightTokens(@Tag String tag, @FieldMap Map<String, String> params);

    /** Phone login with the sms code (LoginApi). */
    @GET("User/phoneLogin")
    Call<QdResponse> getByCategory(@Tag String tag, @QueryMap Map<String, String> params);

    /** Sends the sms code to a phone (LoginApi). */
    @GET("User/sendSms")
    Call<QdResponse> getByGroup(@Tag String tag, @QueryMap Map<String, String> params);

    /** Cash red envelope, the first one (CashRedFirstRequest). */
    @GET("CashRed/first")
    Call<QdResponse<CashRedFirstBean>> getByGroupId(@Tag String tag, @QueryMap Map<String, String> params);

    /** Lucky red packets page (LuckyRedPresenter). */
    @GET("LuckyRed/page")
    Call<QdResponse<LuckyRedPageBean>> getByChannel(@Tag String tag, @QueryMap Map<String, String> params);

    /** Daily sign-in, type = the day signed (GoldListener). */
    @FormUrlEncoded
    @POST("Sign/sign")
    Call<QdResponse> postQueryByPair(@Tag String tag, @FieldMap Map<String, String> params);

    /** Step reward did upload (HomeYunDongModel). */
    @FormUrlEncoded
    @POST("Yundong/upload")
    Call<QdResponse> postByPairAlt(@Tag String tag, @FieldMap Map<String, String> params);

    /** One-key unlock (UnlockModel). */
    @GET("Withdraw/unlock")
    Call<QdResponse> getByBatch(@Tag String tag, @QueryMap Map<String, String> params);

    /** Lucky red packets, one draw (LuckyRedPresenter). */
    @GET("LuckyRed/draw")
    Call<QdResponse<LuckyRedGoBean>> getByRange(@Tag String tag, @QueryMap Map<String, String> params);

    /** Bottom tab config (TabConfigModel). */
    @GET("Index/tabConfig")
    Call<QdResponse<TabConfigList>> getByVersion(@Tag String tag, @QueryMap Map<String, String> params);

    /** No caller. */
    @FormUrlEncoded
    @POST("Api/postByRange")
    Call<QdResponse> postByRange(@Tag String tag, @FieldMap Map<String, String> params);

    /** Page ads (PageAdModel). */
    @FormUrlEncoded
    @POST("Ad/page")
    Call<QdResponse> postByWindow(@Tag String tag, @FieldMap Map<String, String> params);

    /** Guess the idiom page (GuessIdiomFragment). */
    @GET("Idiom/page")
    Call<QdResponse<GIPageBean>> getByRegistry(@Tag String tag, @QueryMap Map<String, String> params);

    /** Withdraw records (CashRecordModel). */
    @FormUrlEncoded
    @POST("Withdraw/records")
    Call<QdResponse> postByRegistry(@Tag String tag, @FieldMap Map<String, String> params);

    /** Text list (TextListModel). */
    @GET("Index/textList")
    Call<QdResponse> getByProfile(@Tag String tag, @QueryMap Map<String, String> params);

    /** No caller. */
    @FormUrlEncoded
    @POST("Api/postByProfile")
    Call<QdResponse> postByProfile(@Tag String tag, @FieldMap Map<String, String> params);

    /** Home speed page rows (HomeDataModel, HomeListModel). */
    @FormUrlEncoded
    @POST("Home/speedPage")
    Call<QdResponse> postQueryWithPair(@Tag String tag, @FieldMap Map<String, String> params);

    /** Guess the idiom question (GuessIdiomFragment). */
    @GET("Idiom/question")
    Call<QdResponse<GIQuestionBean>> getByHandle(@Tag String tag, @QueryMap Map<String, String> params);

    /** No caller. */
    @FormUrlEncoded
    @POST("Api/postByHandle")
    Call<QdResponse> postByHandle(@Tag String tag, @FieldMap Map<String, String> params);

    /** Doubled gold (GoldDoubleModel). */
    @GET("Gold/double")
    Call<QdResponse<GoldBean>> getByAlias(@Tag String tag, @QueryMap Map<String, String> params);

    /** Idiom answers answer (IdiomAnswerLoader). */
    @GET("AnswerIdiom/answer")
    Call<QdResponse<AnswerIdiomAnswerBean>> getByAliasTriple(@Tag String tag, @QueryMap Map<String, String> params);

    /** Answer king page (AnswerKingPagePresenter). */
    @GET("AnswerKing/page")
    Call<QdResponse<AnswerKingPageBean>> getByMark(@Tag String tag, @QueryMap Map<String, String> params);

    /** No caller. */
    @FormUrlEncoded
    @POST("Api/postByMark")
    Call<QdResponse> postByMark(@Tag String tag, @FieldMap Map<String, String> params);

    /** Home task list, paged (HomeMainModel). */
    @FormUrlEncoded
    @POST("Home/taskPage")
    Call<QdResponse> postQueryByAlias(@Tag String tag, @FieldMap Map<String, String> params);

    /** Answer king timed red packet (RedPacketLocalRequest). */
    @GET("AnswerKing/miniRed")
    Call<QdResponse<AnswerKingRedBean>> getByNote(@Tag String tag, @QueryMap Map<String, String> params);

    /** The doubled gold of a reward after its video (GoldRequest). */
    @GET("Gold/videoDouble")
    Call<QdResponse<GoldBean>> getDoubleGold(@Tag String tag, @QueryMap Map<String, String> params);

    /** Deep-link reward (DpRewardModel). */
    @GET("Reward/dp")
    Call<QdResponse<DpRewardData>> getByNotePair(@Tag String tag, @QueryMap Map<String, String> params);
}

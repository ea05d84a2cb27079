/*
 * Builds one Retrofit client for the backend on the first call to getDefault and returns it to
 * every later caller. Each request passes through addToken, which adds the saved login token as a
 * header when there is one. Gson parses the bodies into BaseResponse wrappers, and each endpoint
 * in Service returns an RxJava 1 Observable. The base URL comes from a string resource and is read
 * once, when the client is built.
 */
package com.lormevio.valrovo.videoshare.api;

import com.lormevio.common.base.BaseApplication;
import com.lormevio.common.baserx.BaseResponse;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.bean.AccountBean;
import com.lormevio.valrovo.account.bean.WalletBean;
import com.lormevio.valrovo.account.bean.WalletDiamondPayOptionBean;
import com.lormevio.valrovo.account.bean.InvitedFriendBean;
import com.lormevio.valrovo.account.bean.InvitedGoldBean;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.chatroom.bean.GiftBean;
import com.lormevio.valrovo.chatroom.bean.ChatRoomBean;
import com.lormevio.valrovo.chatroom.bean.ChatRoomMicBean;
import com.lormevio.valrovo.chatroom.bean.IMMapKey;
import com.lormevio.valrovo.user.bean.UserBean;
import com.lormevio.valrovo.user.bean.UserInfoBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 应用后台接口（Retrofit），地址取自字符串资源 api_base_url
 */
public class VideoShareAPI {

    /**
     * The single Service instance, set once by getDefault.
     */
    private static Service service;

    /**
     * synchronized so that concurrent first calls still build only one client.
     */
    public static synchronized Service getDefault() {
        if (service == null) {
            // RxJavaCallAdapterFactory.create() makes Observables that run the HTTP call on the
            // subscribing thread; the callers choose any scheduler.
            service = new Retrofit.Builder()
                    .baseUrl(BaseApplication.getContext().getString(R.string.api_base_url))
                    .client(new OkHttpClient.Builder().addInterceptor(VideoShareAPI::addToken).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    /** 已登录时每个请求带上 token 头，后台据此识别用户 */
    private static Response addToken(Interceptor.Chain chain) throws IOException {
        // The token is read on every request, so logging in or out takes effect without rebuilding
        // the client.
        String token = new AccountManager().getToken();
        Request request = chain.request();
        // With no token the request goes out unchanged. header() replaces any token header the
        // request already carries.
        return chain.proceed(token == null ? request : request.newBuilder().header("token", token).build());
    }

    public interface Service {

        /**
         * 手机号登录，新号码即注册
         */
        @GET("account/login")
        Observable<BaseResponse<AccountBean>> login(@Query("mobile") String mobile);

        /**
         * 当前用户的 IM 登录信息
         */
        @GET("im/map_key")
        Observable<BaseResponse<IMMapKey>> getMapKey();

        /** 礼物列表 */
        @GET("gift/list")
        Observable<BaseResponse<List<GiftBean>>> getGiftList();

        /** 我的钱包 */
        @GET("wallet/info")
        Observable<BaseResponse<WalletBean>> getWallet();

        /** 钻石充值选项 */
        @GET("wallet/pay_options")
        Observable<BaseResponse<List<WalletDiamondPayOptionBean>>> getPayOptions();

        /** 充值 diamond 钻石：是否已支付 */
        @FormUrlEncoded
        @POST("wallet/pay")
        Observable<BaseResponse<Boolean>> pay(@Field("icon_num") int diamond);

        /**
         * 关注（follow 为 1）或取消关注房间，返回是否已关注
         */
        @FormUrlEncoded
        @POST("room/follow")
        Observable<BaseResponse<Boolean>> followRoom(@Field("room_id") int roomId, @Field("follow") int follow);

        /**
         * 麦序：主麦（有人时）在前，然后是排麦用户
         */
        @GET("mic/queue")
        Observable<BaseResponse<List<UserBean>>> getMicQueue(@Query("room_id") int roomId);

        /**
         * 设置（unlimited 1）或取消（0）麦上用户的无限麦时
         */
        @FormUrlEncoded
        @POST("mic/unlimited")
        Observable<BaseResponse<Object>> setUnlimitedMicTime(@Field("user_id") long userId, @Field("unlimited") int unlimited);

        /**
         * 管理员收麦
         */
        @FormUrlEncoded
        @POST("mic/hold")
        Observable<BaseResponse<Object>> holdMic(@Field("user_id") long userId);

        /**
         * Sends room_id and user_id as form fields.
         */
        @FormUrlEncoded
        @POST("mic/jump")
        Observable<BaseResponse<Object>> jumpQueue(@Field("room_id") int roomId, @Field("user_id") long userId);

        /**
         * Uses mic/kick, a different endpoint from user/kick in kickUser.
         */
        @FormUrlEncoded
        @POST("mic/kick")
        Observable<BaseResponse<Object>> kickFromQueue(@Field("room_id") int roomId, @Field("user_id") long userId);

        /**
         * 放弃排麦（自己）
         */
        @POST("mic/discard")
        Observable<BaseResponse<Object>> discardMic();

        /**
         * 下麦（自己）
         */
        @POST("mic/down")
        Observable<BaseResponse<Object>> micDown();

        /**
         * seconds is sent as a form field holding a long.
         */
        @FormUrlEncoded
        @POST("mic/time")
        Observable<BaseResponse<Object>> setMicTime(@Field("room_id") int roomId, @Field("seconds") long seconds);

        /**
         * 聊天室列表
         */
        @GET("chatroom/list")
        Observable<BaseResponse<List<ChatRoomBean>>> getRoomList();

        /**
         * 当前用户所见的房间信息
         */
        @GET("chatroom/info")
        Observable<BaseResponse<ChatRoomBean>> getRoomInfo(@Query("room_id") int roomId);

        /**
         * 进房数据：排麦、麦上、排行榜
         */
        @GET("chatroom/enter_data")
        Observable<BaseResponse<ChatRoomMicBean>> getEnterData(@Query("room_id") int roomId);

        /**
         * 最近入场用户
         */
        @GET("chatroom/recent_users")
        Observable<BaseResponse<List<UserBean>>> getGroupUserList(@Query("room_id") int roomId);

        /**
         * 分享用的小程序图片地址
         */
        @GET("chatroom/share_image")
        Observable<BaseResponse<String>> getShareWXProgramImageUrl(@Query("room_id") int roomId);

        /**
         * 我所见的用户资料（关注、在房间 roomId 的身份、拉黑、禁言）
         */
        @GET("user/info")
        Observable<BaseResponse<UserInfoBean>> getUserInfo(@Query("user_id") long userId, @Query("room_id") int roomId);

        /**
         * 关注 / 取消关注，返回是否已关注
         */
        @FormUrlEncoded
        @POST("user/follow")
        Observable<BaseResponse<Boolean>> followUser(@Field("user_id") long userId, @Field("follow") boolean follow);

        /**
         * 房间内设置/取消：operateType admin / block / shut_up，operate add / remove
         */
        @FormUrlEncoded
        @POST("user/operate")
        Observable<BaseResponse<Boolean>> operateUser(@Field("room_id") int roomId, @Field("user_id") long userId,
                                                      @Field("operate_type") String operateType, @Field("operate") String operate);

        /**
         * Takes the same two fields as reportUser but posts to user/kick.
         */
        @FormUrlEncoded
        @POST("user/kick")
        Observable<BaseResponse<Boolean>> kickUser(@Field("room_id") int roomId, @Field("user_id") long userId);

        /**
         * Sends only the room and user ids; no reason field is included.
         */
        @FormUrlEncoded
        @POST("user/report")
        Observable<BaseResponse<Boolean>> reportUser(@Field("room_id") int roomId, @Field("user_id") long userId);

        /**
         * offset is sent as a query parameter. Unlike getTributeIncome, this returns a single bean
         * rather than a list.
         */
        @GET("account/invited_friends")
        Observable<BaseResponse<InvitedFriendBean>> getInvitedFriends(@Query("offset") int offset);

        /**
         * Returns a list of InvitedGoldBean, starting at offset.
         */
        @GET("account/tribute_income")
        Observable<BaseResponse<List<InvitedGoldBean>>> getTributeIncome(@Query("offset") int offset);

        /**
         * 领取第 index 条进贡收益，返回领取后的金币
         */
        @FormUrlEncoded
        @POST("account/tribute_claim")
        Observable<BaseResponse<Long>> claimTributeIncome(@Field("index") int index, @Field("gold") long gold);
    }
}

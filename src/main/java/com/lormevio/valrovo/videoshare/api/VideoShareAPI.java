package com.lormevio.valrovo.videoshare.api;

import com.lormevio.common.base.BaseApplication;
import com.lormevio.common.baserx.BaseResponse;
import com.lormevio.valrovo.R;
import com.lormevio.valrovo.account.bean.AccountBean;
import com.lormevio.valrovo.account.business.AccountManager;
import com.lormevio.valrovo.chatroom.bean.IMMapKey;

import java.io.IOException;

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

    private static Service service;

    public static synchronized Service getDefault() {
        if (service == null) {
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
        String token = new AccountManager().getToken();
        Request request = chain.request();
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

        /**
         * 关注（follow 为 1）或取消关注房间，返回是否已关注
         */
        @FormUrlEncoded
        @POST("room/follow")
        Observable<BaseResponse<Boolean>> followRoom(@Field("room_id") int roomId, @Field("follow") int follow);
    }
}

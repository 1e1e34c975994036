/*
 * Declares the HTTP endpoints as a Retrofit interface. ApiClient's Retrofit instance creates the
 * implementation, and each method returns a Call that the caller runs or enqueues. Form endpoints
 * send their @Field values as a url-encoded body. Endpoints returning ResponseBody leave the
 * parsing to the caller, while the others are converted into model classes.
 */
package com.lorravel.jago.Rest;

import com.lorravel.jago.Home.getBanner;
import com.lorravel.jago.Home.getService;
import com.lorravel.jago.JobHistory.getHistory;
import com.lorravel.jago.Lokasi.getTeam;
import com.lorravel.jago.Order1.getAddService;
import com.lorravel.jago.Order3.postBooking;
import com.lorravel.jago.model.getReview;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiInterface {

    /**
     * Paths without a leading slash resolve under the base URL's path. Paths with a slash, as on
     * the /member routes, resolve from the host root.
     */
    @GET("service")
    Call<getService>getService();

    @GET("get_banner_slider")
    Call<getBanner>getBanner();

    /**
     * {uid} is replaced by the URL-encoded uid argument.
     */
    @GET("/member/is_review/{uid}")
    Call<getReview>getReview(@Path("uid")String uid);

    @GET("service/{idx}")
    Call<getAddService>getAddService(@Path("idx") Integer idx);

    @FormUrlEncoded
    @POST("/member/signup")
    Call<ResponseBody>doRegister(@Field("username")String nama,
                                 @Field("email")String email,
                                 @Field("phone")String phone,
                                 @Field("password")String password);

    @FormUrlEncoded
    @POST("/member/signin")
    Call<ResponseBody>doLogin(@Field("email")String email,
                              @Field("password")String password);

    @FormUrlEncoded
    @POST("/member/signin_frsocial")
    Call<ResponseBody>sosialLogin(@Field("email")String email,
                                  @Field("userid")String userid,
                                  @Field("social_name")String social_name);

    @FormUrlEncoded
    @POST("/member/forgot_password")
    Call<ResponseBody>sendForget(@Field("email")String email,
                                 @Field("phone")String phone);

    @FormUrlEncoded
    @POST("/member/update_profile")
    Call<ResponseBody>updateProf(@Field("uid")String uid,
                                  @Field("username")String username,
                                  @Field("phone")String phone);

    @FormUrlEncoded
    @POST("/member/update_password")
    Call<ResponseBody> updatePass(@Field("uid") String uid,
                                 @Field("password") String password);

    /**
     * The reply is converted into getHistory instead of being returned raw.
     */
    @FormUrlEncoded
    @POST("/member/job_history")
    Call<getHistory> History(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/member/get_team_position")
    Call<getTeam> teamPos(@Field("uid") String uid,
                          @Field("id_booking") Integer id_booking);

    @FormUrlEncoded
    @POST("/member/register_device")
    Call<ResponseBody> doRegDev(@Field("uid") String uid,
                                  @Field("token") String token);

    /**
     * The Float rating is sent as its string form, for example 4.5 as "4.5".
     */
    @FormUrlEncoded
    @POST("/member/review")
    Call<ResponseBody> sendReview(@Field("uid") String uid,
                                @Field("id_booking") Integer id_booking,
                                @Field("review") String review,
                                @Field("rating") Float rating);

    /**
     * The postBooking argument is turned into the request body by the configured converter, and
     * the reply is parsed back into postBooking, which sendBooking checks for null.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")

    @POST("/member/booking")
    Call <postBooking> doBooking(@Body postBooking post);

}

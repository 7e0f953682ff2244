/*
 * Declares each backend call as a Retrofit method that returns a Call. A caller either enqueues
 * the Call and gets the reply on the main thread, or executes it synchronously, as the tests do.
 * GET routes send their arguments as query parameters, and FormUrlEncoded POST routes send them as
 * form fields in the body. Gson parses each reply into the model named in its Call.
 */
package com.norrara.puzzle.Requests;

import com.norrara.puzzle.Requests.Models.ApiKeyResponse;
import com.norrara.puzzle.Requests.Models.BannerResponseModel;
import com.norrara.puzzle.Requests.Models.CancelTaskResponse;
import com.norrara.puzzle.Requests.Models.CountryModel;
import com.norrara.puzzle.Requests.Models.DeleteImageResponse;
import com.norrara.puzzle.Requests.Models.MainVideosModel;
import com.norrara.puzzle.Requests.Models.RegisterResponse;
import com.norrara.puzzle.Requests.Models.SubmitTaskModel;
import com.norrara.puzzle.Requests.Models.SystemInfoModel;
import com.norrara.puzzle.Requests.Models.TaskListSingleItemResponse;
import com.norrara.puzzle.Requests.Models.TaskModel;
import com.norrara.puzzle.Requests.Models.UploadImageModel;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The backend's routes, relative to Constant.BASE_URL. The user's api_key is the token parameter.
 */
public interface SpeakaApi {

    /**
     * The only route with no arguments at all.
     */
    @GET("API/Countries/get_countries")
    Call<List<CountryModel>> getCountries();

    /**
     * The country id is sent as text in the query.
     */
    @GET("API/Countries/get_infoes")
    Call<SystemInfoModel> getInfoesByCountryId(@Query("country_id") String countryId);

    /**
     * Registration sends the push token, the phone number and the language code, and the reply is
     * parsed as RegisterResponse.
     */
    @FormUrlEncoded
    @POST("API/Users/register")
    Call<RegisterResponse> register(@Field("firebase_token") String firebaseToken,
                                    @Field("mobile_number") String mobileNumber,
                                    @Field("language_code") String languageCode);

    /**
     * Takes a user id and a code and replies with ApiKeyResponse; other routes send that api key
     * as their token.
     */
    @FormUrlEncoded
    @POST("API/Users/verify_user")
    Call<ApiKeyResponse> verifyUser(@Field("user_id") String userId, @Field("code") String code);

    // category 0 asks for every category, any other value for the category with that id.
    @GET("API/Videos/get_main_videos")
    Call<MainVideosModel> getMainVideos(@Query("api_key") String token, @Query("category") int category);

    // The token goes in the query: a String @Part would be sent JSON-quoted by the Gson converter.
    @Multipart
    @POST("API/Users/upload_image")
    Call<UploadImageModel> uploadImage(@Part MultipartBody.Part image, @Query("api_key") String token);

    /**
     * Makes an image the current one; its reply is parsed with the same model as deleteImage.
     */
    @FormUrlEncoded
    @POST("API/Users/select_image")
    Call<DeleteImageResponse> selectImage(@Field("api_key") String token, @Field("image_id") String imageId);

    @FormUrlEncoded
    @POST("API/Users/delete_image")
    Call<DeleteImageResponse> deleteImage(@Field("api_key") String token, @Field("image_id") String imageId);

    /**
     * The tests take the returned task_id and then poll getTask with it.
     */
    @FormUrlEncoded
    @POST("API/Tasks/submit_task")
    Call<SubmitTaskModel> submitTask(@Field("api_key") String token, @Field("video_id") String videoId,
                                     @Field("image_id") String imageId);

    /**
     * The tests poll this until statuscode is "2", after which video_address points to the
     * finished video.
     */
    @GET("API/Tasks/get_task")
    Call<TaskModel> getTask(@Query("api_key") String token, @Query("task_id") String taskId);

    @GET("API/Tasks/get_tasks")
    Call<List<TaskListSingleItemResponse>> getTasks(@Query("api_key") String token);

    /**
     * Like get40minutes and iranAddClick, this parses its reply with the DeleteImageResponse
     * model.
     */
    @FormUrlEncoded
    @POST("API/Tasks/delete_task")
    Call<DeleteImageResponse> deleteTask(@Field("api_key") String token, @Field("task_id") String taskId);

    @FormUrlEncoded
    @POST("API/Tasks/cancel_task")
    Call<CancelTaskResponse> cancelTask(@Field("api_key") String token, @Field("task_id") String taskId);

    @GET("API/Ads/get_banner")
    Call<BannerResponseModel> getBanner(@Query("api_key") String token);

    @FormUrlEncoded
    @POST("API/Ads/get_40_minutes")
    Call<DeleteImageResponse> get40minutes(@Field("api_key") String token, @Field("task_id") String taskId);

    @FormUrlEncoded
    @POST("API/Ads/iran_ad_click")
    Call<DeleteImageResponse> iranAddClick(@Field("api_key") String token, @Field("ad_id") String adId);
}

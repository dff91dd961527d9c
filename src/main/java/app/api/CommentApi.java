/*
 * Declares the Retrofit endpoints used by this package's senders. addCommentFile, addDispute and
 * editDispute post a RequestBody to fixed paths under the base URL, with usercode, password and
 * deviceid headers. submitCredentials and postData take their target through @Url and send a
 * String body with JSON Accept and Content-Type headers. downloadFile fetches any URL as a raw
 * body.
 */
package app.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CommentApi {
  @POST
  @Headers({"Accept: application/json", "Content-Type: application/json"})
  retrofit2.Call<String> submitCredentials(@Url String url,
                                  @retrofit2.http.Body String body,
                                  @retrofit2.http.Header("usercode") String usercode,
                                  @retrofit2.http.Header("password") String password,
                                  @retrofit2.http.Header("deviceid") String deviceid);

  /**
   * Relative paths are appended to the base URL, which Retrofit requires to end with a slash.
   */
  @POST("addCommentFile")
  retrofit2.Call<String> addCommentFile(@retrofit2.http.Body RequestBody body,
                               @retrofit2.http.Header("usercode") String usercode,
                               @retrofit2.http.Header("password") String password,
                               @retrofit2.http.Header("deviceid") String deviceid);

  /**
   * Like submitCredentials but without credential headers; ErrorReporter uses it to post logs.
   */
  @POST
  @Headers({"Accept: application/json", "Content-Type: application/json"})
  retrofit2.Call<String> postData(@Url String url, @retrofit2.http.Body String body);

  /**
   * A ResponseBody result skips conversion, so the caller reads the bytes directly.
   */
  @retrofit2.http.GET
  retrofit2.Call<ResponseBody> downloadFile(@Url String url);

  @POST("addDispute")
  retrofit2.Call<String> addDispute(@retrofit2.http.Body RequestBody body,
                           @retrofit2.http.Header("usercode") String usercode,
                           @retrofit2.http.Header("password") String password,
                           @retrofit2.http.Header("deviceid") String deviceid);

  @POST("editDispute")
  retrofit2.Call<String> editDispute(@retrofit2.http.Body RequestBody body,
                            @retrofit2.http.Header("usercode") String usercode,
                            @retrofit2.http.Header("password") String password,
                            @retrofit2.http.Header("deviceid") String deviceid);
}

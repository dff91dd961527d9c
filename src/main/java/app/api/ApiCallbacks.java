/*
 * Sends a dispute body to the addDispute or editDispute endpoint, chosen by isNew, over a Retrofit
 * client that send builds anew on every call. The OkHttp client gets a 30-second connect limit and
 * read and write limits in minutes. Retrofit gets the rewritten base URL with the scalar converter
 * first and Gson second. The call is enqueued with a DisputeCallback that relays its outcome to
 * the caller's ResponseCallback.
 */
package app.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import p.b0.b.ScalarsConverterFactory;
import retrofit2.Response;

import app.utils.AppUtils;
import app.utils.PreferenceStore;

public class ApiCallbacks {
  /**
   * Last call built by send. It is null before the first send and replaced by each later one.
   */
  public retrofit2.Call<String> call;

  public void send(final Context activity, RequestBody body, boolean isNew, boolean credentialsRequired, String baseUrl, final ResponseCallback callback) {
    try {

      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.connectTimeout(30L, TimeUnit.SECONDS);
      builder.readTimeout(60L, TimeUnit.MINUTES);
      // 60-minute timeout for long-running uploads
      builder.writeTimeout(60L, TimeUnit.MINUTES);
      OkHttpClient client = builder.build();

      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.baseUrl(ServerConfig.rewrite(baseUrl));
      retrofitBuilder.client(client);
      ScalarsConverterFactory scalarFactory = new ScalarsConverterFactory();
      retrofitBuilder.addConverterFactory(scalarFactory);
      p.b0.a.GsonConverterFactory gsonFactory = p.b0.a.GsonConverterFactory.create();
      retrofitBuilder.addConverterFactory(gsonFactory);
      CommentApi commentApi = retrofitBuilder.build().create(CommentApi.class);


      // Without credentialsRequired, the usercode and password headers go out as empty strings;
      // deviceid is sent either way.
      if (isNew) {
        call = commentApi.addDispute(body,
                credentialsRequired ? PreferenceStore.getUserCode() : "",
                credentialsRequired ? PreferenceStore.getPassword() : "",
                AppUtils.getDeviceId(activity));
      } else {

        call = commentApi.editDispute(body,
                credentialsRequired ? PreferenceStore.getUserCode() : "",
                credentialsRequired ? PreferenceStore.getPassword() : "",
                AppUtils.getDeviceId(activity));
      }

      // If any step above throws, the trace is printed and callback is never called.
      call.enqueue(new DisputeCallback(this, callback));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface ResponseCallback {
    void onResponse(retrofit2.Call<String> call, Response<String> response);

    void onFailure(retrofit2.Call<String> call, Throwable t);
  }

}

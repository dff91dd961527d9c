/*
 * Posts a JSON string to a caller-chosen URL through submitCredentials, on a Retrofit client built
 * per send with 30-second connect and read timeouts. Each result goes straight to the caller's
 * ApiCallback. A failure is also reported through ErrorReporter with the URL, body and error
 * message. The call field holds the latest send so that cancel, isCancelled and isExecuting can
 * inspect it.
 */
package app.api;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import p.b0.b.ScalarsConverterFactory;
import retrofit2.Response;

import app.utils.AppUtils;
import app.utils.PreferenceStore;

import quadanor.vcredit.Utils.ExtApp;

public class ApiClient {

  public retrofit2.Call<String> call;

  public interface ApiCallback {

    void onResponse(retrofit2.Call<String> call, Response<String> response);

    void onFailure(retrofit2.Call<String> call, Throwable t);

  }

  public void send(Activity context, boolean credentialsRequired, String baseUrl, String url, String body, ApiCallback callback) {
    try {
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
      clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
      OkHttpClient client = clientBuilder.build();
      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.baseUrl(ServerConfig.rewrite(baseUrl));
      retrofitBuilder.client(client);
      ScalarsConverterFactory scalarFactory = new ScalarsConverterFactory();
      retrofitBuilder.addConverterFactory(scalarFactory);
      p.b0.a.GsonConverterFactory gsonFactory = p.b0.a.GsonConverterFactory.create();
      retrofitBuilder.addConverterFactory(gsonFactory);
      CommentApi endpoints = retrofitBuilder.build().create(CommentApi.class);
      // Credential headers hold stored values only when credentialsRequired is true, otherwise
      // empty strings. The url passed to @Url is resolved against the base URL, and a setup
      // exception means callback is never called.
      call = endpoints.submitCredentials(url, body,
              credentialsRequired ? PreferenceStore.getUserCode() : "",
              credentialsRequired ? PreferenceStore.getPassword() : "",
              AppUtils.getDeviceId(context));
      call.enqueue(new retrofit2.Callback<String>() {
        @Override
        public void onResponse(retrofit2.Call<String> call, Response<String> response) {
          callback.onResponse(call, response);
        }

        @Override
        public void onFailure(retrofit2.Call<String> call, Throwable t) {
          callback.onFailure(call, t);
          // Status "f" matters here: ErrorReporter skips only "s", so this report is sent after
          // the caller has been notified.
          ErrorReporter errorReporter = new ErrorReporter();
          errorReporter.sendLog(ExtApp.getInstance(), url, body, t.getMessage(), "f");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true whenever a call exists, even one that already finished or was cancelled. Returns
   * false only before any send built a call.
   */
  public boolean cancel() {
    if (call != null) {
      call.cancel();
      return true;
    }
    return false;
  }

  public boolean isCancelled() {
    return call != null && call.isCanceled();
  }

  /**
   * isExecuted stays true after completion, so this means the call was enqueued, not that it is
   * still running.
   */
  public boolean isExecuting() {
    if (call != null) {
      return call.isExecuted();
    } else {
      return false;
    }
  }

}

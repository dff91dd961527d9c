/*
 * Sends an error log as JSON text to a fixed log endpoint, building its own Retrofit client with
 * 30-second timeouts for each report. sendLog gathers the device id, local time, request,
 * parameters, message and status into a JSONObject. It turns the object into a string and enqueues
 * it through CommentApi.postData. The outcome only reaches the debug log.
 */
package app.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.Retrofit;
import p.b0.b.ScalarsConverterFactory;
import retrofit2.Response;

public class ErrorReporter {

  public retrofit2.Call<String> call;

  /**
   * Status "s" in any letter case returns at once. A null status or param throws inside the try,
   * so the trace is printed and nothing is sent.
   */
  public void sendLog(Context context, String requestType, String param, String msg, String status) {
    try {
      // Successful requests are not reported
      if (status.equalsIgnoreCase("s")) {
        return;
      }
      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
      clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
      OkHttpClient client = clientBuilder.build();
      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.baseUrl(ServerConfig.rewrite("https://wsa.example:8443/ws/"));
      retrofitBuilder.client(client);
      ScalarsConverterFactory scalarFactory = new ScalarsConverterFactory();
      retrofitBuilder.addConverterFactory(scalarFactory);
      p.b0.a.GsonConverterFactory gsonFactory = p.b0.a.GsonConverterFactory.create();
      retrofitBuilder.addConverterFactory(gsonFactory);
      CommentApi endpoints = retrofitBuilder.build().create(CommentApi.class);

      String rtime = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.getDefault()).format(new Date());

      String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

      JSONObject parent = new JSONObject();
      parent.put("did", did);
      parent.put("rtime", rtime);
      parent.put("request", requestType);
      // Double quotes in param and msg become single quotes, so the unescaping on the data line
      // cannot leave bare quotes inside these values.
      parent.put("param", param.replaceAll("\"", "'"));
      // Putting null removes the key, so a null msg leaves msg out of the object.
      parent.put("msg", msg == null ? null : msg.replaceAll("\"", "'"));
      parent.put("status", status);

      // A JSONObject string starts with { and ends with }, so the anchored pattern removes nothing
      // here. Each escaped quote, a backslash followed by a quote, then becomes a bare quote.
      String data = parent.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

      call = endpoints.postData("log/applog", data);
      call.enqueue(new retrofit2.Callback<String>() {
        @Override
        public void onResponse(retrofit2.Call<String> call, Response<String> response) {
          Log.d("ImageViewTouchBase", "onResponse: ");
        }

        @Override
        public void onFailure(retrofit2.Call<String> call, Throwable t) {
          Log.d("ImageViewTouchBase", "onFailure: ");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}

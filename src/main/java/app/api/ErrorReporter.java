package app.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import k.y;

import org.json.JSONObject;

import p.a0;
import app.scalarconverter.k_2;
import p.x;

public class ErrorReporter {

  public p.b_2<String> call;

  public void sendLog(Context context, String requestType, String param, String msg, String status) {
    try {
      // Successful requests are not reported
      if (status.equalsIgnoreCase("s")) {
        return;
      }
      y.b_2 clientBuilder = new y.b_2();
      clientBuilder.a(30L, TimeUnit.SECONDS);
      clientBuilder.b(30L, TimeUnit.SECONDS);
      y client = new y(clientBuilder);
      p.y.b_2 retrofitBuilder = new p.y.b_2();
      retrofitBuilder.a("https://wsa.example:8443/ws/");
      retrofitBuilder.a(client);
      k_2 scalarFactory = new k_2();
      a0.a(scalarFactory, "factory == null");
      retrofitBuilder.d.add(scalarFactory);
      p.b0.a.a_2 gsonFactory = p.b0.a.a_2.b();
      a0.a(gsonFactory, "factory == null");
      retrofitBuilder.d.add(gsonFactory);
      CommentApi endpoints = retrofitBuilder.a().a(CommentApi.class);

      String rtime = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.getDefault()).format(new Date());

      String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

      JSONObject parent = new JSONObject();
      parent.put("did", did);
      parent.put("rtime", rtime);
      parent.put("request", requestType);
      parent.put("param", param.replaceAll("\"", "'"));
      parent.put("msg", msg);
      parent.put("status", status);

      String data = parent.toString().replaceAll("^\"|\"$", "").replace("\\\"", "\"");

      call = endpoints.postData("log/applog", data);
      call.a(new p.d_2<String>() {
        @Override
        public void a(p.b_2<String> call, x<String> response) {
          Log.d("ImageViewTouchBase", "onResponse: ");
        }

        @Override
        public void a(p.b_2<String> call, Throwable t) {
          Log.d("ImageViewTouchBase", "onFailure: ");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}

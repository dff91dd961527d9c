package app.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import k.e0;
import k.y;

import p.a0;
import app.scalarconverter.k_2;
import p.x;

import app.utils.AppUtils;
import app.utils.PreferenceStore;

public class ApiCallbacks {
  public p.b_2<String> call;

  public void send(final Context activity, e0 body, boolean isNew, boolean credentialsRequired, String baseUrl, final ResponseCallback callback) {
    try {

      y.b_2 builder = new y.b_2();
      builder.a(30L, TimeUnit.SECONDS);
      builder.b(60L, TimeUnit.MINUTES);
      // 60-minute timeout for long-running uploads
      builder.A = k.l0.c_2.a("timeout", 60L, TimeUnit.MINUTES);
      y client = new y(builder);

      p.y.b_2 retrofitBuilder = new p.y.b_2();
      retrofitBuilder.a(baseUrl);
      retrofitBuilder.a(client);
      k_2 scalarFactory = new k_2();
      a0.a(scalarFactory, "factory == null");
      retrofitBuilder.d.add(scalarFactory);
      p.b0.a.a_2 gsonFactory = p.b0.a.a_2.b();
      a0.a(gsonFactory, "factory == null");
      retrofitBuilder.d.add(gsonFactory);
      CommentApi commentApi = retrofitBuilder.a().a(CommentApi.class);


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

      call.a(new DisputeCallback(this, callback));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public interface ResponseCallback {
    void onResponse(p.b_2<String> call, x<String> response);

    void onFailure(p.b_2<String> call, Throwable t);
  }

}

package app.api;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

import k.y;

import p.a0;
import app.scalarconverter.k_2;
import p.x;

import app.utils.AppUtils;
import app.utils.PreferenceStore;

import quadanor.vcredit.Utils.ExtApp;

public class ApiClient {

  public p.b_2<String> call;

  public interface ApiCallback {

    void onResponse(p.b_2<String> call, x<String> response);

    void onFailure(p.b_2<String> call, Throwable t);

  }

  public void send(Activity context, boolean credentialsRequired, String baseUrl, String url, String body, ApiCallback callback) {
    try {
      y.b_2 clientBuilder = new y.b_2();
      clientBuilder.a(30L, TimeUnit.SECONDS);
      clientBuilder.b(30L, TimeUnit.SECONDS);
      y client = new y(clientBuilder);
      p.y.b_2 retrofitBuilder = new p.y.b_2();
      retrofitBuilder.a(baseUrl);
      retrofitBuilder.a(client);
      k_2 scalarFactory = new k_2();
      a0.a(scalarFactory, "factory == null");
      retrofitBuilder.d.add(scalarFactory);
      p.b0.a.a_2 gsonFactory = p.b0.a.a_2.b();
      a0.a(gsonFactory, "factory == null");
      retrofitBuilder.d.add(gsonFactory);
      CommentApi endpoints = retrofitBuilder.a().a(CommentApi.class);
      call = endpoints.submitCredentials(url, body,
              credentialsRequired ? PreferenceStore.getUserCode() : "",
              credentialsRequired ? PreferenceStore.getPassword() : "",
              AppUtils.getDeviceId(context));
      call.a(new p.d_2<String>() {
        @Override
        public void a(p.b_2<String> call, x<String> response) {
          callback.onResponse(call, response);
        }

        @Override
        public void a(p.b_2<String> call, Throwable t) {
          callback.onFailure(call, t);
          ErrorReporter errorReporter = new ErrorReporter();
          errorReporter.sendLog(ExtApp.getInstance(), url, body, t.getMessage(), "f");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean cancel() {
    if (call != null) {
      call.cancel();
      return true;
    }
    return false;
  }

  public boolean isExecuting() {
    if (call != null) {
      return call.b();
    } else {
      return false;
    }
  }

}

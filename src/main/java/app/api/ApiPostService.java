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

public class ApiPostService {

  public p.b_2<String> call;

  public interface ApiResponseHandler {

    void onResponse(p.b_2<String> call, x<String> response);

    void onFailure(p.b_2<String> call, Throwable t);

  }

  public void send(Context activity, e0 body, boolean credentialsRequired, String baseUrl, ApiResponseHandler handler) {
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
      call = commentApi.addCommentFile(body, credentialsRequired ? PreferenceStore.getUserCode() : "", credentialsRequired ? PreferenceStore.getPassword() : "", AppUtils.getDeviceId(activity));
      call.a(new CommentFileCallback(this, handler));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean cancel() {
    if (call != null) {
      call.cancel();
      return true;
    } else {
      return false;
    }
  }
}

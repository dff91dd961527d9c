package app.api;

import p.x;

public class CommentFileCallback implements p.d_2<String> {

  public final ApiPostService.ApiResponseHandler listener;

  public CommentFileCallback(ApiPostService apiPostService, ApiPostService.ApiResponseHandler listener) {
    this.listener = listener;
  }

  @Override
  public void a(p.b_2<String> call, x<String> response) {
    listener.onResponse(call, response);
  }

  @Override
  public void a(p.b_2<String> call, Throwable t) {
    listener.onFailure(call, t);
  }
}

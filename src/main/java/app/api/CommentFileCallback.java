/*
 * Relays each Retrofit response and failure unchanged to the ApiPostService handler; only the
 * listener is stored, not the ApiPostService argument.
 */
package app.api;

import retrofit2.Response;

public class CommentFileCallback implements retrofit2.Callback<String> {

  public final ApiPostService.ApiResponseHandler listener;

  public CommentFileCallback(ApiPostService apiPostService, ApiPostService.ApiResponseHandler listener) {
    this.listener = listener;
  }

  @Override
  public void onResponse(retrofit2.Call<String> call, Response<String> response) {
    listener.onResponse(call, response);
  }

  @Override
  public void onFailure(retrofit2.Call<String> call, Throwable t) {
    listener.onFailure(call, t);
  }
}

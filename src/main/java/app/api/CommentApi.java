package app.api;

import k.e0;
import k.h0;

import p.c0.i_2;
import p.c0.l_2;
import p.c0.u;

public interface CommentApi {
  @l_2
  @i_2({"Accept: application/json", "Content-Type: application/json"})
  p.b_2<String> submitCredentials(@u String url,
                                  @p.c0.a_2 String body,
                                  @p.c0.h_2("usercode") String usercode,
                                  @p.c0.h_2("password") String password,
                                  @p.c0.h_2("deviceid") String deviceid);

  @l_2("addCommentFile")
  p.b_2<String> addCommentFile(@p.c0.a_2 e0 body,
                               @p.c0.h_2("usercode") String usercode,
                               @p.c0.h_2("password") String password,
                               @p.c0.h_2("deviceid") String deviceid);

  @l_2
  @i_2({"Accept: application/json", "Content-Type: application/json"})
  p.b_2<String> postData(@u String url, @p.c0.a_2 String body);

  @p.c0.e_2
  p.b_2<h0> downloadFile(@u String url);

  @l_2("addDispute")
  p.b_2<String> addDispute(@p.c0.a_2 e0 body,
                           @p.c0.h_2("usercode") String usercode,
                           @p.c0.h_2("password") String password,
                           @p.c0.h_2("deviceid") String deviceid);

  @l_2("editDispute")
  p.b_2<String> editDispute(@p.c0.a_2 e0 body,
                            @p.c0.h_2("usercode") String usercode,
                            @p.c0.h_2("password") String password,
                            @p.c0.h_2("deviceid") String deviceid);
}

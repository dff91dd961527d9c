package app.api;

import java.io.IOException;

import k.e0;
import k.w;

import l.j_2;
import l.p_2;

public class MultipartRequest extends e0 {

  public final e0 body;
  public final UploadProgressListener progressListener;

  public MultipartRequest(e0 body, UploadProgressListener progressListener) {
    this.body = body;
    this.progressListener = progressListener;
  }

  @Override
  public w b() {
    return body.b();
  }

  @Override
  public long a() {
    try {
      return body.a();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return -1;
  }

  @Override
  public void a(l.g_2 sink) {
    try {
      l.g_2 bufferedSink = p_2.a(new CountingSink(sink));
      body.a(bufferedSink);
      bufferedSink.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final class CountingSink extends j_2 {
    public long bytesWritten = 0;

    public CountingSink(l.w delegate) {
      super(delegate);
    }

    @Override
    public void a(l.f_2 source, long byteCount) {
      try {
        super.a(source, byteCount);
        bytesWritten += byteCount;
        progressListener.onProgress(bytesWritten, MultipartRequest.this.a());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public interface UploadProgressListener {
    void onProgress(long progress, long total);
  }
}

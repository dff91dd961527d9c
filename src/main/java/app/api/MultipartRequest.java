/*
 * Wraps a RequestBody so that each chunk written to the network is counted and reported to an
 * UploadProgressListener. Content type and length come from the wrapped body.
 */
package app.api;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.ForwardingSink;
import okio.Okio;

public class MultipartRequest extends RequestBody {

  public final RequestBody body;
  public final UploadProgressListener progressListener;

  public MultipartRequest(RequestBody body, UploadProgressListener progressListener) {
    this.body = body;
    this.progressListener = progressListener;
  }

  @Override
  public MediaType contentType() {
    return body.contentType();
  }

  @Override
  public long contentLength() {
    try {
      // An IOException yields -1, which OkHttp treats as an unknown length; the listener then gets
      // -1 as its total.
      return body.contentLength();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return -1;
  }

  @Override
  public void writeTo(okio.BufferedSink sink) throws IOException {
    try {
      // Each writeTo uses a new CountingSink, so the count restarts at zero if the body is written
      // again. The flush pushes buffered bytes through it; without it, the tail would be neither
      // sent nor counted.
      okio.BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
      body.writeTo(bufferedSink);
      bufferedSink.flush();
    } catch (IOException e) {
      throw e;
    }
  }

  public final class CountingSink extends ForwardingSink {
    public long bytesWritten = 0;

    public CountingSink(okio.Sink delegate) {
      super(delegate);
    }

    @Override
    public void write(okio.Buffer source, long byteCount) throws IOException {
      try {
        super.write(source, byteCount);
        bytesWritten += byteCount;
        // Example: 10000 bytes written as 8192 then 1808 report 8192 of 10000, then 10000 of
        // 10000.
        progressListener.onProgress(bytesWritten, MultipartRequest.this.contentLength());
      } catch (IOException e) {
        throw e;
      }
    }
  }

  public interface UploadProgressListener {
    void onProgress(long progress, long total);
  }
}

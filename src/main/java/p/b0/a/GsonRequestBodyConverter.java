/*
 * Serialises a value to a JSON request body. The adapter writes through gson.newJsonWriter, so the
 * Gson instance's writer settings apply. The text is encoded as UTF-8 into an Okio buffer, and the
 * buffer's bytes become the body with the application/json media type.
 */
package p.b0.a;

import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.Buffer;
import okio.ByteString;

public final class GsonRequestBodyConverter<T> implements retrofit2.Converter<T, RequestBody> {
    /**
     * This charset parameter matches the UTF-8 writer used below.
     */
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // In-memory buffer; the whole body is built before the request is sent.
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        Gson gson = this.gson;
        // non-executable prefix, if the gson instance asks for it
        // pretty printing: indent and name separator
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Must come before buffer.readByteString(), so everything written has reached the buffer.
        jsonWriter.close();
        MediaType mediaType = MEDIA_TYPE;
        // Drains the buffer into an immutable byte string, so the body can be written more than
        // once.
        ByteString content = buffer.readByteString();
        return RequestBody.create(mediaType, content);
    }
}

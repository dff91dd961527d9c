/*
 * Reads a response body as JSON through the type's adapter, using the Gson instance's reader
 * settings. The body is closed whether reading succeeds or throws.
 */
package p.b0.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;

public final class GsonResponseBodyConverter<T> implements retrofit2.Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Gson gson = this.gson;
        // the body's reader is created once and cached on the body
        Reader reader = value.charStream();
        com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            // Returns once the adapter has read a single value; any trailing content is left
            // unread.
            return adapter.read(jsonReader);
        } finally {
            // Closing in finally releases the connection even when parsing fails.
            value.close();
        }
    }
}

package p.b0.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;

public final class c_2<T> implements retrofit2.Converter<ResponseBody, T> {
    public final Gson a;
    public final TypeAdapter<T> b;

    public c_2(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        Gson gson = this.a;
        // the body's reader is created once and cached on the body
        Reader reader = value.charStream();
        // The reader cached on value is reused on later calls.
        com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return b.read(jsonReader);
        } finally {
            value.close();
        }
    }
}

/*
 * A Retrofit converter factory that uses one Gson instance for both request and response bodies.
 * Each method asks Gson for the TypeAdapter of the declared type and wraps it in a converter. It
 * never returns null, so it accepts every type, and any factory registered after it is never
 * consulted.
 */
package p.b0.a;

import com.google.gson.TypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Uses a Gson with default settings; pass a configured instance to the constructor to change
     * naming or leniency.
     */
    public static GsonConverterFactory create() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return new GsonConverterFactory(gson);
    }

    public final com.google.gson.Gson gson;

    public GsonConverterFactory(com.google.gson.Gson gson) {
        // Rejected here so a missing Gson fails at construction rather than on the first request.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                   Retrofit retrofit) {
        // getAdapter fails for types Gson cannot handle, so such an error surfaces when Retrofit
        // builds the converter.
        TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}

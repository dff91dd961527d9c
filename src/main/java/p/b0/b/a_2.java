package p.b0.b;

import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * Sends any value as text through String.valueOf, so null becomes "null".
 */
public final class a_2<T> implements retrofit2.Converter<T, RequestBody> {
    public static final MediaType b = MediaType.get("text/plain; charset=UTF-8");

    public static final a_2<Object> a = new a_2<>();

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(b, String.valueOf(value));
    }
}

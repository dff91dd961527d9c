package p.b0.b;

import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * Sends any value as text through String.valueOf, so null becomes "null".
 */
public final class ScalarRequestBodyConverter<T> implements retrofit2.Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE = MediaType.get("text/plain; charset=UTF-8");

    public static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
    }
}

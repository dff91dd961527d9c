package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class StringResponseBodyConverter implements retrofit2.Converter<ResponseBody, String> {
    public static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}

package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class h_2 implements retrofit2.Converter<ResponseBody, Long> {
    public static final h_2 a = new h_2();

    @Override
    public Long convert(ResponseBody value) throws IOException {
        return Long.valueOf(value.string());
    }
}

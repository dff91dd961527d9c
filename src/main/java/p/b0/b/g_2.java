package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class g_2 implements retrofit2.Converter<ResponseBody, Integer> {
    public static final g_2 a = new g_2();

    @Override
    public Integer convert(ResponseBody value) throws IOException {
        return Integer.valueOf(value.string());
    }
}

package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class j_2 implements retrofit2.Converter<ResponseBody, String> {
    public static final j_2 a = new j_2();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}

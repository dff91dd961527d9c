package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class b_2 implements retrofit2.Converter<ResponseBody, Boolean> {
    public static final b_2 a = new b_2();

    @Override
    public Boolean convert(ResponseBody value) throws IOException {
        return Boolean.valueOf(value.string());
    }
}

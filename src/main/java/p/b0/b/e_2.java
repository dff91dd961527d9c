package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class e_2 implements retrofit2.Converter<ResponseBody, Double> {
    public static final e_2 a = new e_2();

    @Override
    public Double convert(ResponseBody value) throws IOException {
        return Double.valueOf(value.string());
    }
}

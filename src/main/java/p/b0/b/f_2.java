package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class f_2 implements retrofit2.Converter<ResponseBody, Float> {
    public static final f_2 a = new f_2();

    @Override
    public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
    }
}

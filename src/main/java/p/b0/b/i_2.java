package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class i_2 implements retrofit2.Converter<ResponseBody, Short> {
    public static final i_2 a = new i_2();

    @Override
    public Short convert(ResponseBody value) throws IOException {
        return Short.valueOf(value.string());
    }
}

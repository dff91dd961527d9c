package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class c_2 implements retrofit2.Converter<ResponseBody, Byte> {
    public static final c_2 a = new c_2();

    @Override
    public Byte convert(ResponseBody value) throws IOException {
        return Byte.valueOf(value.string());
    }
}

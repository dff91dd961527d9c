/*
 * Parses the whole body as a decimal short; a value out of range, such as "40000", throws
 * NumberFormatException.
 */
package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class ShortResponseBodyConverter implements retrofit2.Converter<ResponseBody, Short> {
    public static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

    @Override
    public Short convert(ResponseBody value) throws IOException {
        return Short.valueOf(value.string());
    }
}

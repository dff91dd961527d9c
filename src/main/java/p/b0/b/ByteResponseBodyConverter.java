/*
 * Parses the whole body as a decimal byte; text out of range, such as "200", throws
 * NumberFormatException.
 */
package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class ByteResponseBodyConverter implements retrofit2.Converter<ResponseBody, Byte> {
    public static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

    @Override
    public Byte convert(ResponseBody value) throws IOException {
        return Byte.valueOf(value.string());
    }
}

/*
 * Parses the whole body as a decimal long; whitespace or an out-of-range value throws
 * NumberFormatException.
 */
package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class LongResponseBodyConverter implements retrofit2.Converter<ResponseBody, Long> {
    public static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

    @Override
    public Long convert(ResponseBody value) throws IOException {
        return Long.valueOf(value.string());
    }
}

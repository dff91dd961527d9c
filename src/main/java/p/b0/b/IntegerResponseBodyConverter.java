/*
 * Parses the whole body as a decimal int; surrounding whitespace, a trailing newline or an
 * out-of-range value throws NumberFormatException.
 */
package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class IntegerResponseBodyConverter implements retrofit2.Converter<ResponseBody, Integer> {
    public static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

    @Override
    public Integer convert(ResponseBody value) throws IOException {
        return Integer.valueOf(value.string());
    }
}

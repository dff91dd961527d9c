/*
 * Parses the whole body text as a float; text that does not parse throws NumberFormatException.
 */
package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class FloatResponseBodyConverter implements retrofit2.Converter<ResponseBody, Float> {
    public static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

    @Override
    public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
    }
}

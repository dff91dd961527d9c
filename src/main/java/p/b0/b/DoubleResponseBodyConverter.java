/*
 * Parses the whole body text as a double; text that does not parse throws NumberFormatException.
 */
package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class DoubleResponseBodyConverter implements retrofit2.Converter<ResponseBody, Double> {
    public static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

    @Override
    public Double convert(ResponseBody value) throws IOException {
        return Double.valueOf(value.string());
    }
}

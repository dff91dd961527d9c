/*
 * Reads the whole body as text and returns true only for "true" in any letter case; "yes", "1" or
 * " true" give false.
 */
package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class BooleanResponseBodyConverter implements retrofit2.Converter<ResponseBody, Boolean> {
    public static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

    @Override
    public Boolean convert(ResponseBody value) throws IOException {
        return Boolean.valueOf(value.string());
    }
}

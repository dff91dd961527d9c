/*
 * Returns the single character of the body text.
 */
package p.b0.b;

import java.io.IOException;

import okhttp3.ResponseBody;

public final class CharacterResponseBodyConverter implements retrofit2.Converter<ResponseBody, Character> {
    public static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

    @Override
    public Character convert(ResponseBody value) throws IOException {
        String body = value.string();
        // Exactly one char is accepted: "ab" fails with length 2, and an empty body fails with 0.
        if (body.length() != 1) {
            throw new IOException("Expected body of length 1 for Character conversion but was "
                    + body.length());
        }
        return body.charAt(0);
    }
}

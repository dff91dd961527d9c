package p.b0.b;

import k.e0;
import k.w;

/**
 * Sends any value as text through String.valueOf, so null becomes "null".
 */
public final class a_2<T> implements p.j_2<T, e0> {
    public static final w b = w.b("text/plain; charset=UTF-8");

    public static final a_2<Object> a = new a_2<>();

    @Override
    public e0 a(T value) {
        return e0.a(b, String.valueOf(value));
    }
}

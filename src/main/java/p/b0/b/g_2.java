package p.b0.b;

import java.io.IOException;

import k.h0;

public final class g_2 implements p.j_2<h0, Integer> {
    public static final g_2 a = new g_2();

    @Override
    public Integer a(h0 value) throws IOException {
        return Integer.valueOf(value.e());
    }
}

package p.b0.b;

import java.io.IOException;

import k.h0;

public final class b_2 implements p.j_2<h0, Boolean> {
    public static final b_2 a = new b_2();

    @Override
    public Boolean a(h0 value) throws IOException {
        return Boolean.valueOf(value.e());
    }
}

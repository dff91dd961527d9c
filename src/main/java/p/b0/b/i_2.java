package p.b0.b;

import java.io.IOException;

import k.h0;

public final class i_2 implements p.j_2<h0, Short> {
    public static final i_2 a = new i_2();

    @Override
    public Short a(h0 value) throws IOException {
        return Short.valueOf(value.e());
    }
}

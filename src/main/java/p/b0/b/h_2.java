package p.b0.b;

import java.io.IOException;

import k.h0;

public final class h_2 implements p.j_2<h0, Long> {
    public static final h_2 a = new h_2();

    @Override
    public Long a(h0 value) throws IOException {
        return Long.valueOf(value.e());
    }
}

package p.b0.b;

import java.io.IOException;

import k.h0;

public final class c_2 implements p.j_2<h0, Byte> {
    public static final c_2 a = new c_2();

    @Override
    public Byte a(h0 value) throws IOException {
        return Byte.valueOf(value.e());
    }
}

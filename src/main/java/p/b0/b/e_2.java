package p.b0.b;

import java.io.IOException;

import k.h0;

public final class e_2 implements p.j_2<h0, Double> {
    public static final e_2 a = new e_2();

    @Override
    public Double a(h0 value) throws IOException {
        return Double.valueOf(value.e());
    }
}

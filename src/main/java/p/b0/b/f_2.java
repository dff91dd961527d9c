package p.b0.b;

import java.io.IOException;

import k.h0;

public final class f_2 implements p.j_2<h0, Float> {
    public static final f_2 a = new f_2();

    @Override
    public Float a(h0 value) throws IOException {
        return Float.valueOf(value.e());
    }
}

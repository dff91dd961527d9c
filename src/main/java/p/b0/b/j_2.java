package p.b0.b;

import java.io.IOException;

import k.h0;

public final class j_2 implements p.j_2<h0, String> {
    public static final j_2 a = new j_2();

    @Override
    public String a(h0 value) throws IOException {
        return value.e();
    }
}

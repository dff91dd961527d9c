package p.b0.a;

import d.i.c.j_2;
import d.i.c.z;

import java.io.IOException;
import java.io.Reader;

import k.h0;

public final class c_2<T> implements p.j_2<h0, T> {
    public final j_2 a;
    public final z<T> b;

    public c_2(j_2 gson, z<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public T a(h0 value) throws IOException {
        j_2 gson = this.a;
        Reader reader = value.a;
        // the body's reader is created once and cached on the body
        if (reader == null) {
            reader = new h0.a_2(value.d(), value.a());
            value.a = reader;
        }
        // The reader cached on value is reused on later calls.
        d.i.c.e0.a_2 jsonReader = gson.a(reader);
        try {
            return b.a(jsonReader);
        } finally {
            value.close();
        }
    }
}

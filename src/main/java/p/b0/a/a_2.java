package p.b0.a;

import d.i.c.z;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import k.e0;
import k.h0;

import p.j_2;
import p.y;

public final class a_2 extends j_2.a_2 {
    /**
     * Builds a factory around a freshly constructed default gson instance.
     */
    public static a_2 b() {
        d.i.c.j_2 gson = new d.i.c.j_2();
        return new a_2(gson);
    }

    public final d.i.c.j_2 a;

    /**
     * Rejects null up front, so both converter builders below use the shared instance without
     * their own check.
     */
    public a_2(d.i.c.j_2 gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.a = gson;
    }

    @Override
    public p.j_2<?, e0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                   y retrofit) {
        // The adapter is looked up for the requested type alone; the annotations play no part.
        z<Object> adapter = a.a(new d.i.c.d0.a_2(type));
        return new b_2<>(a, adapter);
    }

    @Override
    public p.j_2<h0, ?> a(Type type, Annotation[] annotations, y retrofit) {
        z<Object> adapter = a.a(new d.i.c.d0.a_2(type));
        return new c_2<>(a, adapter);
    }
}

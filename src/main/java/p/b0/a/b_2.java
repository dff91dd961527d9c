package p.b0.a;

import d.i.c.e0.c_2;
import d.i.c.j_2;
import d.i.c.z;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import k.c0;
import k.e0;
import k.w;

import l.e_2;
import l.f_2;
import l.i_2;

/**
 * Writes a value as a UTF-8 JSON body with the adapter for its type, following the gson instance's
 * prefix and pretty-print flags.
 */
public final class b_2<T> implements p.j_2<T, e0> {
    public static final w c = w.b("application/json; charset=UTF-8");
    public static final Charset d = Charset.forName("UTF-8");

    public final j_2 a;
    public final z<T> b;

    public b_2(j_2 gson, z<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    @Override
    public e0 a(T value) throws IOException {
        f_2 buffer = new f_2();
        // Encodes with the same UTF-8 charset the media type declares, so the header and the bytes
        // agree.
        Writer writer = new OutputStreamWriter(new e_2(buffer), d);
        j_2 gson = this.a;
        // non-executable prefix, if the gson instance asks for it
        if (gson.g) {
            writer.write(")]}'\n");
        }
        c_2 jsonWriter = new c_2(writer);
        // pretty printing: indent and name separator
        if (gson.h) {
            jsonWriter.d_4 = "  ";
            jsonWriter.e = ": ";
        }
        jsonWriter.i = gson.f;
        b.a(jsonWriter, value);
        // Must come before buffer.d(), so everything written has reached the buffer.
        jsonWriter.close();
        w mediaType = c;
        i_2 content = buffer.d();
        return new c0(mediaType, content);
    }
}

/*
 * Round-trips request bodies through a Retrofit instance using the same converter order as the
 * app: scalar converters, then Gson. A local JDK HTTP server echoes each body back with the
 * content type it was sent with. A raw JSON string must come back exactly, including a non-ASCII
 * character, and a map must survive Gson encoding and decoding, quotes included.
 */
package p.b0;

import static org.junit.Assert.assertEquals;

import app.api.CommentApi;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {
    interface Echo {
        @POST("echo") Call<Map<String, String>> json(@Body Map<String, String> body);
    }

    @Test
    public void bodiesRoundTripThroughScalarAndGsonConverters() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> { // answers with the body and type it was sent
            byte[] body = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
            // Echoing the request's content type lets the response converter see the same type the
            // request was sent with.
            ex.getResponseHeaders().set("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // built as ApiClient builds it: scalar converters first, then Gson
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/api/")
                    .addConverterFactory(new p.b0.b.ScalarsConverterFactory())
                    .addConverterFactory(p.b0.a.GsonConverterFactory.create())
                    .build();
            String text = "{\"gstno\":\"27AAAAA0000A1Z5\",\"name\":\"Gr\u00e9ta\"}";
            assertEquals(text, retrofit.create(CommentApi.class).postData("echo", text).execute().body());
            Echo echo = retrofit.create(Echo.class);
            Map<String, String> map = Collections.singletonMap("name", "Gr\u00e9ta \"G\"");
            // The value holds quotes and a non-ASCII letter, so both escaping and character
            // encoding must match on the way back.
            assertEquals(map, echo.json(map).execute().body());
        } finally {
            // Stopped in finally so the server is shut down even when an assertion fails.
            server.stop(0);
        }
    }
}

/*
 * Checks that TalneTixReporter sends a JSON envelope for the quality event only, and that the body
 * carries the project identity plus only the creative and advertised-app fields. An OkHttp
 * interceptor captures every request and answers it in-process with a 200, so no real network call
 * is made.
 */
package adsmanager.core.talnetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import adsmanager.core.configuration.TalneTixConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlinx.serialization.json.Json;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Test;

public class TalneTixReporterTest {
    @Test
    public void qualityFindingIsPostedAsJsonEnvelopeWithOnlyAdvertisedApps() throws Exception {
        // With capacity one, a second captured request would make add throw inside the
        // interceptor.
        BlockingQueue<Request> sent = new ArrayBlockingQueue<>(1);
        // The endpoint answers in-process: the interceptor takes the request and replies 200.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent.add(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create("", MediaType.get("text/plain"))).build();
        }).build();
        TalneTixReporter reporter = new TalneTixReporter(() -> client);
        reporter.onConfigurationChanged(Json.Default.decodeFromString(TalneTixConfig.Companion.serializer(),
                "{\"enabled\":true,\"enableReporting\":true,\"reportingURL\":\"https://quality.example/report\"}"));
        // The identity is set before reporting, and its two values lead the posted body.
        reporter.setIdentity("proj", "production");
        Map<String, String> params = new HashMap<>();
        params.put("creative_id", "c-9");
        params.put("app_store_id_1", "com.advertised");
        params.put("ad_unit_id", "unit-1");
        // The "ads:other" event is reported first but sends nothing. After the one request is
        // polled, the queue is still empty.
        reporter.report("ads:other", params);
        reporter.report("ads:quality", params);

        // Polling for up to ten seconds allows for the request being sent from another thread.
        Request request = sent.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.method());
        Buffer body = new Buffer();
        request.body().writeTo(body);
        // The ad unit id passed in the params is absent from the body, and the identity fields
        // come before the finding's fields.
        assertEquals("{\"project_id\":\"proj\",\"environment\":\"production\",\"creative_id\":\"c-9\",\"app_store_id_1\":\"com.advertised\"}",
                body.readUtf8());
        assertEquals(0, sent.size());
    }
}

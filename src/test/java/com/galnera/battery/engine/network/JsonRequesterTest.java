/*
 * Sends requests through JsonRequester and pumps the main looper until the callback answers. It
 * relies on RemoteConfigManagerTest.serve and await. errorOf returns the code given to onError,
 * returns -1 if onResponse ran instead, and 0 means no answer yet. The test covers three cases: a
 * body that cannot be parsed gives 5, a 404 gives 2, and a refused connection gives 3.
 */
package com.galnera.battery.engine.network;

import static org.junit.Assert.assertEquals;

import com.galnera.stub.server.ConfigServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** JsonRequester hands Volley's errors to ResponseCallback.onError as its codes. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequesterTest {

    private ConfigServer server;

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from aiming at this server's port.
        System.clearProperty("battery.config.server");
        server.stop();
    }

    private int errorOf(String url) throws Exception {
        // An array lets the anonymous callback write the result. The waiting stops on any nonzero
        // value, so 0 must never be a valid code.
        final int[] code = {0};
        new JsonRequester().requestJson(url, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // -1 marks a success nobody expected, so the assertion shows a clear value instead
                // of timing out.
                code[0] = -1;
            }

            @Override
            public void onError(int error) {
                code[0] = error;
            }
        });
        RemoteConfigManagerTest.await(() -> code[0] != 0);
        return code[0];
    }

    @Test
    public void errorsAreMappedToTheirCodes() throws Exception {
        File data = File.createTempFile("config", ".json");
        // versions holds a string where an object is expected, so parsing the answer fails.
        Files.write(data.toPath(), "{\"versions\":\"not an object\"}".getBytes());
        server = RemoteConfigManagerTest.serve(data);
        String base = "http://127.0.0.1:" + server.getPort();
        assertEquals("unparsable body", 5, errorOf(base + "/api/v1/product/versions"));
        assertEquals("server answers 404", 2, errorOf(base + "/no/such/path"));
        int closedPort;
        // Binding to port 0 takes a free port. Closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("no connection", 3, errorOf("http://127.0.0.1:" + closedPort + "/"));
    }
}

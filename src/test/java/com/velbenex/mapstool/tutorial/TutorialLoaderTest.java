package com.velbenex.mapstool.tutorial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.velbenex.mapstool.common.AppContext;
import com.velbenex.mapstool.network.InvalidResponseException;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class TutorialLoaderTest {

    /** Answers every request with the given JSON, on the port that the Bundle names. */
    private static HttpServer answering(String json) throws Exception {
        // binds the fixed port the clients use, so it cannot run while another server holds it
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            final byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    @Test
    void anErrorResultOrAnAnswerThatIsNoListFailsTheFetch() throws Exception {
        AppContext.APP.initialize();
        // an error result becomes the cause, carrying the description as its message
        HttpServer server = answering("{\"ErrorCode\":7,\"isError\":true,\"Description\":\"No tutorials today\"}");
        try {
            final TutorialException ex = assertThrows(TutorialException.class, TutorialLoader::fetchTutorials);
            assertInstanceOf(InvalidResponseException.class, ex.getCause());
            assertEquals("No tutorials today", ex.getCause().getMessage());
        } finally {
            // stopping with no delay frees the port for the next server
            server.stop(0);
        }
        server = answering("{\"ErrorCode\":0,\"isError\":false,\"Description\":\"Nothing\"}");
        try {
            // an object that is not an error but holds no list gives an empty list
            assertEquals(0, TutorialLoader.fetchTutorials().size());
        } finally {
            server.stop(0);
        }
        // a bare JSON string surfaces as a ClassCastException, not as a TutorialException
        server = answering("\"tutorials\"");
        try {
            assertThrows(ClassCastException.class, TutorialLoader::fetchTutorials);
        } finally {
            server.stop(0);
        }
    }
}

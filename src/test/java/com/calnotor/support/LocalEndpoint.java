package com.calnotor.support;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** The remote side a test opens on 127.0.0.1: answers every request with the handler's body. */
public class LocalEndpoint implements AutoCloseable {

    /** What the endpoint received: method, URI (raw), body and headers. */
    public record Received(String method, String uri, String body, Headers headers) {
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalEndpoint(int port, int status, Function<Received, String> handler) throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, status, handler));
        server.start();
    }

    private void answer(HttpExchange exchange, int status, Function<Received, String> handler) throws IOException {
        // The request is built and recorded before the handler runs, so it stays in received even
        // when the handler throws.
        Received in = new Received(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), exchange.getRequestHeaders());
        received.add(in);
        byte[] out = handler.apply(in).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // The length is that of the UTF-8 bytes, not of the characters, so non-ASCII answers are
        // not cut short.
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    public String url(String path) {
        // Takes the port from the bound address, so it is correct even when 0 was passed and the
        // system chose the port.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

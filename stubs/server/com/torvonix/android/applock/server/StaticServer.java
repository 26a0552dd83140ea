/*
 * Replacement for the maker's HTTP servers (update, push, app download), which can't be had here.
 * A static-file server on 127.0.0.1: GET http://HOST/PATH?QUERY is answered from DIR/HOST/PATH
 * (the query is ignored), 404 when that file is missing. Runs point the code's fixed hosts at it
 * as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()), so no URL in the code changes.
 */
package com.torvonix.android.applock.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StaticServer implements AutoCloseable {
    private final HttpServer server;
    private final File root;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Serves the files below root and points the JVM's HTTP proxy settings at itself. */
    public static StaticServer startAsProxy(File root) throws IOException {
        StaticServer s = new StaticServer(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.setProperty("http.nonProxyHosts", "");
        return s;
    }

    public StaticServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URLs asked for so far, as the client sent them. */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        File file = new File(new File(root, String.valueOf(host)), uri.getPath());
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}

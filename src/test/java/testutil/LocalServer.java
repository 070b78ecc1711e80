package testutil;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A web server on 127.0.0.1 for tests: serves the test resource (or text) routed to a path prefix,
 * and records each request as "METHOD /path?query" plus its body. Unrouted paths answer 404.
 */
public final class LocalServer implements AutoCloseable {
	private final HttpServer server;
	private final Map<String, String> routes = new LinkedHashMap<>();
	public final List<String> requests = new ArrayList<>();
	public final List<String> bodies = new ArrayList<>();

	public LocalServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			byte[] body = readAll(exchange.getRequestBody());
			synchronized (this) {
				requests.add(exchange.getRequestMethod() + " " + uri);
				bodies.add(new String(body, StandardCharsets.UTF_8));
			}
			String reply = null;
			for (Map.Entry<String, String> route : routes.entrySet()) {
				if (uri.startsWith(route.getKey())) reply = route.getValue();
			}
			byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	/** http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Answers requests whose path starts with prefix with the text given. */
	public LocalServer route(String prefix, String text) {
		routes.put(prefix, text);
		return this;
	}

	/** Answers requests whose path starts with prefix with a resource from src/test/resources. */
	public LocalServer routeResource(String prefix, String resource) throws Exception {
		return route(prefix, resource(resource));
	}

	/** The text of a resource from src/test/resources. */
	public static String resource(String resource) throws Exception {
		try (InputStream in = LocalServer.class.getResourceAsStream(resource)) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		}
	}

	public synchronized String lastRequest() {
		return requests.isEmpty() ? null : requests.get(requests.size() - 1);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
		return buf.toByteArray();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}

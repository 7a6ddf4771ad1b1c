/*
 * Stand-in for the parking-info website that Stadt reads (the city pages under
 * /handyparken/content/staedte/), which can't be had here. A small HTTP server on loopback that
 * the app's JVM reaches as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so
 * Stadt's URLs stay as they are. A GET for /handyparken/content/staedte/NAME.seam answers the
 * page NAME.html from this folder as text/html, and 404 for a city with no page. It serves no
 * CONNECT, so the https zones (Baden, Linz, Graz) get no page.
 *
 * Start from the project root: java stubs/ParkInfoServer.java 8088
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParkInfoServer {

	private static final Pattern CITY_PAGE = Pattern.compile("/handyparken/content/staedte/([a-z]+)\\.seam");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
		Path pages = Path.of(args.length > 1 ? args[1] : "stubs");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, pages));
		server.start();
		System.out.println("Parking-info stand-in on 127.0.0.1:" + port + ", pages from " + pages.toAbsolutePath());
	}

	private static void answer(HttpExchange exchange, Path pages) throws IOException {
		Matcher city = CITY_PAGE.matcher(exchange.getRequestURI().getPath());
		Path page = city.matches() ? pages.resolve(city.group(1) + ".html") : null;
		byte[] body;
		int status;
		if ("GET".equals(exchange.getRequestMethod()) && page != null && Files.isRegularFile(page)) {
			body = Files.readAllBytes(page);
			status = 200;
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		} else {
			body = "Not found".getBytes();
			status = 404;
		}
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * Stand-in for the image search site www.searchmobileonline.com, which can't be reached here. On
 * 127.0.0.1:80, /simages?q=K&idx=N answers results N-10 to N-1 of the folder's pictures whose names
 * hold every word of K; /thumbs/NAME and /images/NAME serve a picture.
 */
package search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SearchServer {
	public static HttpServer start(File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/simages", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], URLDecoder.decode(kv[1], UTF_8).toLowerCase());
			}
			List<String> words = Arrays.asList(query.get("q").trim().split("\\s+"));
			List<String> found = Arrays.stream(folder.list()).sorted()
					.filter(name -> words.stream().allMatch(name.toLowerCase()::contains)).collect(Collectors.toList());
			int idx = Integer.parseInt(query.get("idx"));
			String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
			StringBuilder thumbs = new StringBuilder(), full = new StringBuilder();
			for (String name : found.subList(Math.min(Math.max(idx - 10, 0), found.size()), Math.min(idx, found.size()))) {
				name = URLEncoder.encode(name, UTF_8);
				thumbs.append("<a href=\"" + host + "/thumbs/" + name + "\" fullimage=\"" + host + "/images/" + name
						+ "\"><img src=\"" + host + "/thumbs/" + name + "\"></a>");
				full.append("<a href=\"" + host + "/images/" + name + "\"/>");
			}
			send(exchange, ("<div class=\"gallery-row\" id=\"gallery-row\">" + thumbs + "</div><div id=\"GalleryFull\">"
					+ full + "</div><div id=\"sponsored_links_bottom\"></div>").getBytes(UTF_8));
		});
		HttpHandler picture = exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			send(exchange, Files.readAllBytes(new File(folder, URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), UTF_8)).toPath()));
		};
		server.createContext("/thumbs/", picture);
		server.createContext("/images/", picture);
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}

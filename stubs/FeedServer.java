package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the feed host named in RssFeedTask's URLs, which can't be reached from here.
 * GET /twitter_user_to_rss/?user=NAME turns the posts kept in FOLDER/NAME.txt (one a line: its
 * date, a tab, its HTML text) into an RSS 2.0 feed; an unknown user gets 404. Any other path is
 * served as a file from FOLDER. Run: java stubs/FeedServer.java PORT [FOLDER], then give the
 * app's JVM -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public class FeedServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]),
				Paths.get(args.length > 1 ? args[1] : "stubs/feeds"));
		System.out.println("feed stand-in on port " + server.getAddress().getPort());
	}

	public static HttpServer start(int port, Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = folder.resolve(path.substring(1));
			byte[] body = null;
			if (path.equals("/twitter_user_to_rss/")) {
				String user = user(exchange.getRequestURI().getRawQuery());
				file = folder.resolve(user + ".txt");
				if (Files.isRegularFile(file)) {
					body = rss(user, Files.readAllLines(file, StandardCharsets.UTF_8));
				}
			} else if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	static String user(String query) {
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("user=")) {
				String user = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
				return user.startsWith("@") ? user.substring(1) : user;
			}
		}
		return "";
	}

	static byte[] rss(String user, List<String> posts) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\"><channel><title>" + escape(user) + "</title>\n");
		for (String post : posts) {
			String[] dateAndText = post.split("\t", 2);
			if (dateAndText.length < 2) {
				continue;
			}
			xml.append("<item><title>").append(escape(dateAndText[1].replaceAll("<[^>]*>", "")))
					.append("</title><description>").append(escape(dateAndText[1]))
					.append("</description><pubDate>").append(escape(dateAndText[0]))
					.append("</pubDate></item>\n");
		}
		return xml.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

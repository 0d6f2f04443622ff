package eduvids;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's web service (json2.php, versions.php, time.php, chapters.php, email.php,
 * users.php under AppHelper.hostName) and for the web pages that the app reads with Jsoup (topic
 * pages and lesson pages), which can't be had here. One HTTP server on a free port of 127.0.0.1;
 * every answer is computed from the request and the course in stubs/eduvids-data.json. Pages are
 * reached through it as the JVM's HTTP proxy.
 */
public class EduvidsService {

	/** The columns of every video row, so that each screen finds the keys that it reads. */
	private static final String[] VIDEO_COLUMNS = { "id", "category", "pid", "videoid", "website_videoid",
			"lecture_description", "chapter_summary", "lecture_notes", "video_url" };

	private final JSONObject data;
	private final HttpServer server;
	/** The messages that email.php was sent, and the users (email, mobile) that users.php was sent. */
	public final List<String> emails = new CopyOnWriteArrayList<String>();
	public final List<Map<String, String>> users = new CopyOnWriteArrayList<Map<String, String>>();

	public EduvidsService() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/eduvids-data.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address for AppHelper.hostName. */
	public String hostName() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobileapps/";
	}

	/** Sends the JVM's plain HTTP page fetches (Jsoup's) here. */
	public void serveWebPages() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** The version in the market, as versions.php gives it. */
	public void setMarketVersion(int versionCode, String versionName) throws Exception {
		data.put("version", new JSONObject().put("versionCode", String.valueOf(versionCode)).put("versionName", versionName));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		String type = "application/json";
		int status = 200;
		try {
			URI uri = exchange.getRequestURI();
			Map<String, String> params = new HashMap<String, String>();
			// A form field (email.php's emailMsg) is read too; the address's query wins over it.
			readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			readParams(uri.getRawQuery(), params);
			String path = uri.getPath();
			String file = path.substring(path.lastIndexOf('/') + 1);
			// The lists and the version come spread over lines, one field a line.
			if (file.equals("json2.php")) {
				answer = json2(params).toString(1);
			} else if (file.equals("versions.php")) {
				answer = new JSONArray().put(data.getJSONObject("version")).toString(1);
			} else if (file.equals("time.php")) {
				answer = String.valueOf(System.currentTimeMillis());
			} else if (file.equals("chapters.php")) {
				JSONArray chapters = data.getJSONObject("chapters").optJSONArray(params.get("videoid"));
				answer = (chapters == null ? new JSONArray() : chapters).toString();
			} else if (file.equals("email.php")) {
				emails.add(params.get("emailMsg"));
				answer = "{\"sent\":true}";
			} else if (file.equals("users.php")) {
				Map<String, String> user = new HashMap<String, String>();
				user.put("email", params.get("email"));
				user.put("mobile", params.get("mobile"));
				users.add(user);
				answer = data.getJSONObject("contacts").toString();
			} else {
				String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
				answer = page("http://" + host + path);
				type = "text/html";
				if (answer == null) {
					status = 404;
					answer = "<html><body>Not found</body></html>";
				}
			}
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void readParams(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private JSONArray json2(Map<String, String> params) throws Exception {
		JSONArray rows = new JSONArray();
		if (params.containsKey("id")) {
			// The video tree: the rows under the given parent.
			JSONArray videos = data.getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				JSONObject video = videos.getJSONObject(i);
				if (video.getString("pid").equals(params.get("id"))) {
					JSONObject row = new JSONObject();
					for (String column : VIDEO_COLUMNS) {
						row.put(column, video.optString(column, ""));
					}
					rows.put(row);
				}
			}
			return rows;
		}
		JSONObject tree = data.getJSONObject("trees").getJSONObject(params.get("post_tax"));
		JSONArray terms = tree.getJSONArray("terms");
		JSONArray posts = data.getJSONArray("posts");
		if (params.containsKey("parenttermid")) {
			for (int i = 0; i < terms.length(); i++) {
				JSONObject term = terms.getJSONObject(i);
				if (!term.getString("parent").equals(params.get("parenttermid"))) {
					continue;
				}
				String id = term.getString("term_id");
				rows.put(new JSONObject().put("term_id", id).put("name", term.getString("name"))
						.put("slug", term.getString("slug")).put("taxonomy", tree.getString("taxonomy"))
						.put("parent", term.getString("parent"))
						.put("count", String.valueOf(count(posts, "term_id", id)))
						.put("has_child", count(terms, "parent", id) > 0 ? "true" : "false"));
			}
		} else {
			for (int i = 0; i < posts.length(); i++) {
				JSONObject post = posts.getJSONObject(i);
				if (post.getString("term_id").equals(params.get("postparenttermid"))) {
					rows.put(new JSONObject().put("post_id", post.getString("post_id"))
							.put("name", post.getString("name")).put("post_name", post.getString("post_name")));
				}
			}
		}
		return rows;
	}

	private static int count(JSONArray items, String key, String value) throws Exception {
		int n = 0;
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				n++;
			}
		}
		return n;
	}

	/** A topic page with its links, or a lesson page (http://lessons.example/post type/post name). */
	private String page(String url) throws Exception {
		JSONArray links = data.getJSONObject("topic_pages").optJSONArray(url);
		if (links != null) {
			StringBuilder html = new StringBuilder("<html><body><aside class='video_info'><ul>");
			for (int i = 0; i < links.length(); i++) {
				JSONArray link = links.getJSONArray(i);
				html.append("<li><a href='").append(link.getString(1)).append("'>").append(link.getString(0)).append("</a></li>");
			}
			return html.append("</ul></aside></body></html>").toString();
		}
		JSONObject trees = data.getJSONObject("trees");
		JSONArray posts = data.getJSONArray("posts");
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			for (Iterator<String> taxes = trees.keys(); taxes.hasNext();) {
				JSONObject tree = trees.getJSONObject(taxes.next());
				String address = "http://lessons.example/" + tree.getString("post_type") + "/" + post.getString("post_name");
				if (address.equals(url) && count(tree.getJSONArray("terms"), "term_id", post.getString("term_id")) > 0) {
					return "<html><head><title>" + post.getString("name") + "</title></head><body><h1>"
							+ post.getString("name") + "</h1>" + post.getString("content") + "</body></html>";
				}
			}
		}
		return null;
	}
}

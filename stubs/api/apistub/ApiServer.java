package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's web API, which can't be had here: a small HTTP server on this machine at
 * the base address the app uses (the setting yp.api.base, localhost by default). It works on the
 * places, businesses and people in directory.json: geo lookup, listings search, the two launch
 * calls, photo images, votes and flags, and tracking hits, which it counts.
 */
public class ApiServer {

	public static final String BASE_SETTING = "yp.api.base";
	public static final String DEFAULT_BASE = "http://localhost:8089/api/";

	private static ApiServer running;

	private final String base;
	private final List<JsonObject> places = new ArrayList<JsonObject>();
	private final List<JsonObject> listings = new ArrayList<JsonObject>();
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
	private final Map<String, Integer> votes = new ConcurrentHashMap<String, Integer>();

	private ApiServer(String base) throws IOException {
		this.base = base;
		JsonObject data = JsonParser.parseReader(new InputStreamReader(
				ApiServer.class.getResourceAsStream("/directory.json"), "UTF-8")).getAsJsonObject();
		for (JsonElement place : data.getAsJsonArray("places")) {
			places.add(place.getAsJsonObject());
		}
		for (JsonElement listing : data.getAsJsonArray("listings")) {
			listings.add(listing.getAsJsonObject());
		}
	}

	/** A photo: a flat square in a colour of its own, its hue taken from the photo's id. */
	private static byte[] image(String id) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(((String.valueOf(id).hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.7f, 0.8f);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return png.toByteArray();
	}

	/**
	 * Starts the server at the configured base address, once a process.
	 */
	public static synchronized ApiServer start() throws IOException {
		if (running == null) {
			System.setProperty("java.awt.headless", "true");
			ApiServer server = new ApiServer(System.getProperty(BASE_SETTING, DEFAULT_BASE));
			URI uri = URI.create(server.base);
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
			http.createContext(uri.getPath(), server::handle);
			http.start();
			running = server;
		}
		return running;
	}

	/** How many times a call was made: "launch/business", "launch/member", "flag:IMAGE", "track:ID/EVENT". */
	public int count(String key) {
		AtomicInteger n = hits.get(key);
		return n == null ? 0 : n.get();
	}

	private void hit(String key) {
		hits.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(URI.create(base).getPath().length());
		Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
		Object answer;
		try {
			switch (path) {
				case "geo":
					answer = geo(q);
					break;
				case "listings":
					answer = listings(q);
					break;
				case "launch/business":
					hit(path);
					answer = map("businessCount", businesses().size(), "responseType", "GOOD_TO_GO");
					break;
				case "launch/member":
					hit(path);
					answer = map("signedIn", false);
					break;
				case "photos/vote":
					answer = vote(q.get("imageId"));
					break;
				case "photos/flag":
					boolean known = imageExists(q.get("imageId"));
					if (known) {
						hit("flag:" + q.get("imageId"));
					}
					answer = map("flagged", known);
					break;
				case "photos/image":
					send(exchange, 200, "image/png", image(q.get("id")));
					return;
				case "track":
					hit("track:" + q.get("id") + "/" + q.get("event"));
					if (q.containsKey("to")) {
						exchange.getResponseHeaders().add("Location", q.get("to"));
						send(exchange, 302, "text/plain", new byte[0]);
					} else {
						send(exchange, 200, "text/plain", new byte[0]);
					}
					return;
				default:
					send(exchange, 404, "text/plain", "no such call".getBytes("UTF-8"));
					return;
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			return;
		}
		send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes("UTF-8"));
	}

	/** A where text resolves to its place; else coordinates to the nearest place within 1 degree. */
	private Object geo(Map<String, String> q) {
		JsonObject place = findPlace(q);
		if (place == null) {
			return map("responseType", "FAILED");
		}
		JsonObject answer = place.deepCopy();
		answer.addProperty("responseType", "GOOD_TO_GO");
		return answer;
	}

	private JsonObject findPlace(Map<String, String> q) {
		String where = q.get("where");
		if (where != null && !where.trim().isEmpty()) {
			String w = where.trim().toLowerCase(Locale.US);
			for (JsonObject place : places) {
				if (str(place, "where").toLowerCase(Locale.US).equals(w) || str(place, "locality").toLowerCase(Locale.US).equals(w)
						|| str(place, "postalCode").equals(w)) {
					return place;
				}
			}
			return null;
		}
		String lat = q.containsKey("lat") ? q.get("lat") : q.get("latitude");
		String lng = q.containsKey("lng") ? q.get("lng") : q.get("longitude");
		if (lat == null || lng == null) {
			return null;
		}
		JsonObject nearest = null;
		double best = Double.MAX_VALUE;
		for (JsonObject place : places) {
			double d = Math.pow(place.get("latitude").getAsDouble() - Double.parseDouble(lat), 2)
					+ Math.pow(place.get("longitude").getAsDouble() - Double.parseDouble(lng), 2);
			if (d < best) {
				best = d;
				nearest = place;
			}
		}
		return best <= 1 ? nearest : null;
	}

	/**
	 * Businesses whose name or category holds the what text, or people by last and first name, in
	 * the place of the where or coordinates given; num to a page, with the next page's address.
	 */
	private Object listings(Map<String, String> q) {
		JsonObject place = findPlace(q);
		if (place == null) {
			return map("responseType", "FAILED");
		}
		String type = q.containsKey("type") ? q.get("type") : "business";
		String what = lower(q.get("what"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject listing : listings) {
			if (!str(listing, "type").equals(type) || !str(listing, "place").equals(str(place, "locality"))) {
				continue;
			}
			boolean match;
			if ("people".equals(type)) {
				match = lower(str(listing, "lastName")).equals(lower(q.get("last_name")))
						&& (!q.containsKey("first_name") || lower(str(listing, "firstName")).equals(lower(q.get("first_name"))));
			} else {
				match = lower(str(listing, "name")).contains(what) || lower(str(listing, "category")).contains(what);
			}
			if (match) {
				found.add(listing);
			}
		}
		int num = q.containsKey("num") ? Integer.parseInt(q.get("num")) : 15;
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		List<Object> pageListings = new ArrayList<Object>();
		for (int i = (page - 1) * num; i < Math.min(page * num, found.size()); i++) {
			pageListings.add(listing(found.get(i), place));
		}
		Map<String, Object> answer = map("responseType", "GOOD_TO_GO", "listings", pageListings);
		if (page * num < found.size()) {
			q.put("page", String.valueOf(page + 1));
			StringBuilder next = new StringBuilder(base + "listings?");
			for (Map.Entry<String, String> p : q.entrySet()) {
				next.append("&").append(p.getKey()).append("=").append(encode(p.getValue()));
			}
			answer.put("nextUrl", next.toString());
		}
		return answer;
	}

	/** A listing as the app reads it, its tracked addresses pointing at this server. */
	private JsonObject listing(JsonObject data, JsonObject place) {
		String id = str(data, "id");
		JsonObject details = new JsonObject();
		details.addProperty("businessName", "people".equals(str(data, "type"))
				? str(data, "firstName") + " " + str(data, "lastName") : str(data, "name"));
		for (String key : new String[] { "phone", "featured", "rating", "description", "hours" }) {
			if (data.has(key)) {
				details.add(key, data.get(key));
			}
		}
		JsonObject placemark = new JsonObject();
		placemark.addProperty("thoroughfare", str(data, "street"));
		placemark.addProperty("address1", str(data, "address1"));
		placemark.addProperty("address2", str(place, "locality") + ", " + str(place, "administrativeAreaCode") + " " + str(place, "postalCode"));
		for (String key : new String[] { "locality", "administrativeArea", "country", "countryCode", "postalCode", "where" }) {
			placemark.add(key, place.get(key));
		}
		placemark.add("aaCode", place.get("administrativeAreaCode"));
		placemark.add("coordinates", data.get("coordinates"));

		Map<String, String> urls = new HashMap<String, String>();
		for (String event : new String[] { "directions", "favorite", "phoneReveal", "phoneCall", "addContact", "map" }) {
			urls.put(event, base + "track?id=" + id + "&event=" + event);
		}
		for (String event : new String[] { "website", "reservation" }) {
			if (data.has(event)) {
				urls.put(event, base + "track?id=" + id + "&event=" + event + "&to=" + encode(str(data, event)));
			}
		}
		JsonArray images = new JsonArray();
		for (int i = 1; i <= (data.has("photos") ? data.get("photos").getAsInt() : 0); i++) {
			JsonObject image = new JsonObject();
			image.addProperty("id", id + "-photo" + i);
			image.addProperty("url", base + "photos/image?id=" + id + "-photo" + i);
			images.add(image);
		}
		JsonObject listing = new JsonObject();
		listing.addProperty("id", id);
		listing.addProperty("searchType", "people".equals(str(data, "type")) ? "PEOPLE" : "BUSINESS");
		listing.add("details", details);
		listing.add("placemark", placemark);
		listing.add("images", images);
		listing.add("additionalInfo", data.has("additionalInfo") ? data.get("additionalInfo") : new JsonObject());
		listing.add("urlGroup", new Gson().toJsonTree(map("urls", urls)));
		return listing;
	}

	private Object vote(String imageId) {
		if (!imageExists(imageId)) {
			return map("success", false);
		}
		int score = votes.merge(imageId, 1, Integer::sum);
		return map("success", true, "score", score);
	}

	private boolean imageExists(String imageId) {
		for (JsonObject listing : listings) {
			String prefix = str(listing, "id") + "-photo";
			if (imageId != null && imageId.startsWith(prefix) && listing.has("photos")) {
				try {
					int n = Integer.parseInt(imageId.substring(prefix.length()));
					return n >= 1 && n <= listing.get("photos").getAsInt();
				} catch (NumberFormatException e) {
					return false;
				}
			}
		}
		return false;
	}

	private List<JsonObject> businesses() {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject listing : listings) {
			if ("business".equals(str(listing, "type"))) {
				found.add(listing);
			}
		}
		return found;
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, String> params(String rawQuery) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String lower(String s) {
		return s == null ? "" : s.trim().toLowerCase(Locale.US);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

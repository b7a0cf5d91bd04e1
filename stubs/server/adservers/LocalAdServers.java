/*
 * Stand-in for the servers that the ad SDK and its adapters call: the AdsMogo config, audience,
 * update, count and click hosts, the adapter jar downloads, the geocoder, and the Adfonic, Adwo,
 * LmMob, Smaato and Suizong ad servers. One local HTTP server on 127.0.0.1, ports 80 and 18080,
 * takes them all and tells them apart by the Host header; their names resolve to this machine
 * through src/test/resources/hosts. It answers from each request and from the accounts a test gives
 * it, and keeps every request it took. Built with the tests, not into the app.
 */
package adservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LocalAdServers {
	/** An AdsMogo app id's config. The count and click hosts know only the apps that have one. */
	public static final Map<String, String> configs = new ConcurrentHashMap<>();
	/** An AdsMogo app id's update record. */
	public static final Map<String, String> updates = new ConcurrentHashMap<>();
	/** An ad key's click target, at each ad server; Adwo dials a target of digits alone. */
	public static final Map<String, String> ads = new ConcurrentHashMap<>();
	/** A Suizong key's serial, which its icheck signatures are made with. */
	public static final Map<String, String> serials = new ConcurrentHashMap<>();
	/** Whether Adwo's ads carry their show and click beacon lists. */
	public static volatile boolean adwoBeacons = true;
	public static final List<Request> requests = new CopyOnWriteArrayList<>();

	// latitude, longitude, country code, province, city
	private static final Object[][] PLACES = {
			{ 39.90, 116.40, "CN", "北京市", "北京市" },
			{ 31.23, 121.47, "CN", "上海市", "上海市" },
			{ 40.71, -74.01, "US", "New York", "New York" } };

	private static boolean started;

	public static class Request {
		public final String host;
		public final String path;
		public final Map<String, String> query;
		public final Map<String, String> headers;

		Request(String host, String path, Map<String, String> query, Map<String, String> headers) {
			this.host = host;
			this.path = path;
			this.query = query;
			this.headers = headers;
		}
	}

	private static class Answer {
		int status = 200;
		final Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];

		Answer text(String text) {
			body = text.getBytes(StandardCharsets.UTF_8);
			return this;
		}

		Answer status(int status) {
			this.status = status;
			return this;
		}
	}

	public static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		for (int port : new int[] { 80, 18080 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
			server.createContext("/", LocalAdServers::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		started = true;
	}

	/** Forgets every account and request. */
	public static void reset() {
		configs.clear();
		updates.clear();
		ads.clear();
		serials.clear();
		requests.clear();
		adwoBeacons = true;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "").toLowerCase();
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> headers = new HashMap<>();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> query = params(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()) && !host.equals("api.suizong.com")) {
			query.putAll(params(body));
		}
		requests.add(new Request(host, path, query, headers));
		Answer answer;
		if (path.endsWith(".jar")) {
			answer = jar(path.substring(path.lastIndexOf('/') + 1));
		} else if (host.startsWith("cfg.adsmogo.")) {
			answer = adsmogoConfig(path, query);
		} else if (host.startsWith("imp.adsmogo.")) {
			String signature = headers.get(path.startsWith("/click") ? "c" : "mogostat");
			boolean signed = signature != null && signature.matches("[0-9a-f]{32}");
			answer = new Answer().status(!signed ? 403 : configs.containsKey(query.get("aid")) ? 200 : 404);
		} else if (host.equals("maps.google.com")) {
			answer = geocode(query.get("latlng"));
		} else if (host.equals("api.suizong.com")) {
			answer = suizong(path, headers);
		} else {
			answer = adServer(host, path, query);
		}
		for (Map.Entry<String, String> h : answer.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(answer.body);
		out.close();
	}

	private static Answer adsmogoConfig(String path, Map<String, String> query) {
		String aid = query.get("aid");
		if (path.startsWith("/GetConfig")) {
			return new Answer().text(configs.getOrDefault(aid, "[\"empty\"]"));
		} else if (path.startsWith("/Update")) {
			return new Answer().text(updates.getOrDefault(aid, "[]"));
		} else if (path.startsWith("/Audiance")) {
			return new Answer();
		}
		return new Answer().status(404);
	}

	/**
	 * The geocoder always answers OK with whichever of the three PLACES is nearest by
	 * straight-line distance in degrees, unlike Google's geocoding service, which resolves the
	 * given point itself and can answer with no results. So a point far from all three, such as
	 * 51.5,-0.1, still comes back as New York: it lies about 74.7 from New York, against about 117
	 * from Beijing and 123 from Shanghai.
	 */
	private static Answer geocode(String latlng) {
		String[] ll = latlng.split(",");
		double lat = Double.parseDouble(ll[0]);
		double lng = Double.parseDouble(ll[1]);
		Object[] near = PLACES[0];
		for (Object[] place : PLACES) {
			if (distance(place, lat, lng) < distance(near, lat, lng)) {
				near = place;
			}
		}
		// Each address component repeats one name as both long_name and short_name, and the result
		// has no formatted_address or geometry. Google's geocoder differs: for a country it gives
		// the full name as long_name and the two-letter code as short_name, and it returns both of
		// those fields.
		return new Answer().text("{\"status\":\"OK\",\"results\":[{\"address_components\":["
				+ component(near[4], near[4], "locality") + ","
				+ component(near[3], near[3], "administrative_area_level_1") + ","
				+ component(near[2], near[2], "country") + "]}]}");
	}

	private static double distance(Object[] place, double lat, double lng) {
		return Math.hypot((Double) place[0] - lat, (Double) place[1] - lng);
	}

	private static String component(Object longName, Object shortName, String type) {
		return "{\"long_name\":\"" + longName + "\",\"short_name\":\"" + shortName + "\",\"types\":[\"" + type + "\",\"political\"]}";
	}

	private static Answer adServer(String host, String path, Map<String, String> query) {
		String key;
		if (host.equals("adfonic.net") && path.startsWith("/ad/")) {
			key = path.substring(4);
		} else if (host.equals("a-ad.adwo.com") && path.equals("/adserver")) {
			key = query.get("pid");
		} else if (host.equals("adserving.immob.cn") && path.equals("/queryad")) {
			key = query.get("adu");
		} else if (host.equals("soma.smaato.net") && path.equals("/oapi/reqAd.jsp")) {
			key = query.get("adspace");
		} else {
			return new Answer(); // impression, charge and click beacons
		}
		String target = key == null ? null : ads.get(key);
		if (host.equals("a-ad.adwo.com")) {
			if (target == null) {
				return new Answer().text("{\"resultcode\":\"-1\"}");
			}
			String beacon = "http://a-ad.adwo.com:18080/beacon?adid=adwo-" + key + "&event=";
			return new Answer().text("{\"resultcode\":\"1\",\"ad\":{\"actiontype\":\"" + (target.matches("[0-9]+") ? "8" : "1")
					+ "\",\"adclickinfo\":\"" + target + "\",\"adid\":\"adwo-" + key + "\",\"adtype\":\"1\",\"adurl\":\"http://a-ad.adwo.com:18080/ad/"
					+ key + ".html\",\"chargeurl\":\"" + beacon + "charge\"" + (!adwoBeacons ? "" : ",\"showbeaconurl\":[{\"url\":\""
					+ beacon + "show\"}],\"beaconurl\":[{\"url\":\"" + beacon + "click\"}]") + "}}");
		}
		if (target == null) {
			return new Answer().status(404);
		}
		if (host.equals("adserving.immob.cn")) {
			return new Answer().text("{\"type\":\"1\",\"showText\":\"ad " + key + "\",\"clickUrl\":\"" + target + "\"}");
		}
		return new Answer().text("<!-- " + key + " --><a href=\"" + target + "\"><img width=\"300\" height=\"50\" alt=\"ad " + key + "\"/></a>");
	}

	private static Answer suizong(String path, Map<String, String> h) {
		Answer answer = new Answer();
		if (path.equals("/mobile/ADServerGetAPI")) {
			String key = h.get("appkey");
			String pcheck = hex("SHA-1", h.get("appkey") + h.get("uuid") + h.get("client") + h.get("ip") + h.get("density")
					+ h.get("aw") + h.get("ah") + h.get("pw") + h.get("ph"));
			if (!ads.containsKey(key) || !signed(h, pcheck, serials.get(key))) {
				answer.headers.put("status", "0");
				answer.headers.put("msg", ads.containsKey(key) ? "bad check" : "unknown appkey");
				return answer;
			}
			answer.headers.put("status", "1");
			answer.headers.put("adid", "sz-" + key);
			answer.headers.put("updatetime", String.valueOf(System.currentTimeMillis() / 1000));
			answer.headers.put("width", h.get("aw"));
			answer.headers.put("height", h.get("ah"));
			answer.headers.put("refresh", "30");
			return answer;
		} else if (path.equals("/mobile/ADServerGetBodyAPI")) {
			String key = h.get("adid").substring(3);
			if (!ads.containsKey(key) || !signed(h, hex("SHA-1", h.get("adid") + h.get("updatetime")), serials.get(key))) {
				return answer.status(403);
			}
			return answer.text("<a%20href=\"" + ads.get(key) + "\">ad%20" + key + "</a>\n");
		}
		answer.headers.put("result", "1"); // ADServerShowAPI, ADServerClickAPI
		return answer;
	}

	private static boolean signed(Map<String, String> h, String pcheck, String serial) {
		return pcheck.equals(h.get("pcheck")) && hex("MD5", pcheck + serial).equals(h.get("icheck"));
	}

	private static Answer jar(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\nName: " + name + "\n").getBytes(StandardCharsets.UTF_8));
		zip.close();
		Answer answer = new Answer();
		answer.body = bytes.toByteArray();
		return answer;
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// kept as sent
				}
				map.put(name, value);
			}
		}
		return map;
	}

	private static String hex(String algorithm, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

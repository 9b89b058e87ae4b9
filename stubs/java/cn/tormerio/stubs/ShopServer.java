package cn.tormerio.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the shop server that the app calls (not the real server): a small HTTP server on
 * this machine with in-memory state seeded from stubs/shop-data.json. It answers form POSTs to
 * /EPlus/NAME.action, wrapping the JSON in the "jsoncallback" name when one is sent (an answer that
 * is an HTML page goes as text/html), and serves uploaded pictures under /images/.
 */
public class ShopServer {

	/** One /EPlus action: the answer computed from the request and the state. */
	public interface Action {
		Object answer(ShopServer server, Map<String, String> params, Map<String, byte[]> files);
	}

	/** The state: members, branches and whatever the actions keep. */
	public final JSONObject data;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final HttpServer http;

	private ShopServer(JSONObject data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/EPlus/", this::handleAction);
		http.createContext("/images/", this::handleImage);
		StoreActions.install(this);
		BrokerageActions.install(this);
		FitmentActions.install(this);
		OrderActions.install(this);
		SupplyActions.install(this);
	}

	/** Starts on a free port with the state of stubs/shop-data.json. */
	public static ShopServer start() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get("stubs", "shop-data.json")), StandardCharsets.UTF_8);
		ShopServer server = new ShopServer(JSON.parseObject(text));
		server.http.start();
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String name, Action action) {
		actions.put(name, action);
	}

	public JSONObject member(String memberId) {
		return data.getJSONObject("members").getJSONObject(memberId);
	}

	public JSONObject branch(String branchInfoId) {
		return data.getJSONObject("branches").getJSONObject(branchInfoId);
	}

	/** Keeps an uploaded picture and returns the url it is served at. */
	public synchronized String saveImage(byte[] bytes) {
		String name = (images.size() + 1) + ".jpg";
		images.put(name, bytes);
		return url() + "/images/" + name;
	}

	public synchronized byte[] image(String name) {
		return images.get(name);
	}

	private void handleAction(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring("/EPlus/".length()).replace(".action", "");
		Action action = actions.get(name);
		if (action == null) {
			send(exchange, 404, "no action " + name, "text/plain");
			return;
		}
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> params = new HashMap<String, String>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, params, files);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query, params);
			}
		}
		Object answer;
		synchronized (this) {
			answer = action.answer(this, params, files);
		}
		String json = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
		String callback = params.get("jsoncallback");
		send(exchange, 200, callback == null ? json : callback + "(" + json + ")",
				json.startsWith("<!DOCTYPE html>") ? "text/html" : "application/json");
	}

	private void handleImage(HttpExchange exchange) throws IOException {
		byte[] bytes = image(exchange.getRequestURI().getPath().substring("/images/".length()));
		if (bytes == null) {
			send(exchange, 404, "no image", "text/plain");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

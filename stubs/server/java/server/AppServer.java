// Replacement for the app's server (which cannot be had): routes by path to the area files' actions.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AppServer {

	/** One endpoint: its answer is written as JSON, a Store.FileData as raw bytes, null as 404. */
	interface Action {
		Object run(Req r) throws Exception;
	}

	private static AppServer instance;

	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	final Store store;

	private AppServer(Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
	}

	public static synchronized AppServer start() {
		if (instance == null) {
			try {
				final AppServer s = new AppServer(Store.load("stubs/server/seed.json"));
				CommonApi.register(s);
				AccountApi.register(s);
				HousesApi.register(s);
				PersonalApi.register(s);
				PublishApi.register(s);
				PostsApi.register(s);
				MessagesApi.register(s);
				HomePageApi.register(s);
				// started from a daemon thread, so that the server's own thread (which inherits it)
				// does not keep the JVM alive
				Thread starter = new Thread(new Runnable() {
					@Override
					public void run() {
						s.http.start();
					}
				});
				starter.setDaemon(true);
				starter.start();
				starter.join();
				instance = s;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// each Robolectric sandbox has its own server: the app reaches the one of the run in progress
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		return instance;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	void on(String path, Action action) {
		actions.put(path, action);
	}

	/** The page asked for (pageNo, pageSize; pageSize given none). */
	static <T> List<T> page(List<T> all, Req r, int pageSize) {
		int size = r.intParam("pageSize", pageSize);
		int from = Math.min(all.size(), (r.intParam("pageNo", 1) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static JSONObject ok() {
		JSONObject answer = new JSONObject();
		answer.put("operFlag", "1000");
		return answer;
	}

	static JSONObject ok(String key, Object value) {
		JSONObject answer = ok();
		answer.put(key, value);
		return answer;
	}

	/** errorCode as the app reads it: 98 wrong parameters, 99 system busy */
	static JSONObject fail(String errorCode) {
		JSONObject answer = new JSONObject();
		answer.put("operFlag", "1001");
		answer.put("errorCode", errorCode);
		return answer;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			Action action = actions.get(path);
			Object answer = action == null ? null : action.run(new Req(exchange));
			if (answer == null) {
				code = 404;
				type = "text/plain;charset=UTF-8";
				body = ("not found: " + exchange.getRequestURI()).getBytes("UTF-8");
			} else if (answer instanceof Store.FileData) {
				type = ((Store.FileData) answer).type;
				body = ((Store.FileData) answer).bytes;
			} else {
				body = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8");
			}
		} catch (Exception e) {
			System.err.println("server: " + exchange.getRequestURI());
			e.printStackTrace();
			code = 500;
			type = "text/plain;charset=UTF-8";
			body = String.valueOf(e.getMessage()).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A request: query, urlencoded and multipart parameters (UTF-8), uploaded files, headers. */
	static class Req {
		private final HttpExchange exchange;
		private final Map<String, String> params = new HashMap<String, String>();
		private final Map<String, Store.FileData> files = new HashMap<String, Store.FileData>();
		// every uploaded file in order, also those sent under one name (applyCounselor's "upload"s)
		private final List<Store.FileData> uploads = new ArrayList<Store.FileData>();
		// the body as it came
		final byte[] body;

		Req(HttpExchange exchange) throws IOException {
			this.exchange = exchange;
			readForm(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			body = readAll(exchange.getRequestBody());
			if (type == null) {
				return;
			}
			if (type.startsWith("application/x-www-form-urlencoded")) {
				readForm(new String(body, "UTF-8"));
			} else if (type.startsWith("multipart/form-data")) {
				String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
				readMultipart(body, boundary);
			}
		}

		String param(String name) {
			return params.get(name);
		}

		/** the parameter as a number, or def when it was not sent */
		int intParam(String name, int def) {
			String value = params.get(name);
			return value == null || value.length() == 0 ? def : Integer.parseInt(value);
		}

		Store.FileData file(String name) {
			return files.get(name);
		}

		List<Store.FileData> files() {
			return uploads;
		}

		String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		private void readForm(String form) throws IOException {
			if (form == null || form.length() == 0) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void readMultipart(byte[] body, String boundary) throws IOException {
			byte[] delimiter = ("\r\n--" + boundary).getBytes("UTF-8");
			// the first delimiter has no line break before it
			int pos = indexOf(body, ("--" + boundary).getBytes("UTF-8"), 0) - 2;
			while (pos >= -2) {
				int start = pos + delimiter.length;
				if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
					break;
				}
				start += 2;
				int end = indexOf(body, delimiter, start);
				if (end < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), start);
				String name = null;
				String fileName = null;
				String type = "application/octet-stream";
				for (String line : new String(body, start, headEnd - start, "UTF-8").split("\r\n")) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-disposition:")) {
						name = attribute(line, "name");
						fileName = attribute(line, "filename");
					} else if (lower.startsWith("content-type:")) {
						type = line.substring(13).trim();
					}
				}
				byte[] content = new byte[end - headEnd - 4];
				System.arraycopy(body, headEnd + 4, content, 0, content.length);
				if (fileName != null) {
					files.put(name, new Store.FileData(fileName, type, content));
					uploads.add(files.get(name));
				} else {
					params.put(name, new String(content, "UTF-8"));
				}
				pos = end;
			}
		}

		private static String attribute(String header, String key) {
			// parameter names are case-insensitive (CounsellorApproveActivity writes fileName=)
			int at = header.toLowerCase().indexOf("; " + key + "=\"");
			if (at < 0) {
				return null;
			}
			int start = at + key.length() + 4;
			return header.substring(start, header.indexOf('"', start));
		}

		private static int indexOf(byte[] data, byte[] part, int from) {
			for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
				int j = 0;
				while (j < part.length && data[i + j] == part[j]) {
					j++;
				}
				if (j == part.length) {
					return i;
				}
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		}
	}
}

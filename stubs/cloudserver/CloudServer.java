// Stand-in for the cloud server: a JSON tree store, read from a data file and served on 127.0.0.1.
// GET walks the tree by path segments (lists keep the items that meet ?start=&end=, then ?limit=),
// PUT merges or creates, POST appends to a list, DELETE removes; 401 without an Authorization
// header, 404 for a missing path.
package cloudserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudServer implements HttpHandler {
	JSONObject mRoot;
	HttpServer mServer;

	// Port 0 takes any free port.
	public CloudServer(int port, String dataFile) throws Exception {
		mRoot = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.setExecutor(Executors.newCachedThreadPool());
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String[] path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
		boolean write = method.equals("PUT") || method.equals("POST");
		Object out = null;
		int status = 401;
		try {
			if(null != ex.getRequestHeaders().getFirst("Authorization")) {
				status = 404;
				Object body = write ? new JSONTokener(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).nextValue() : null;
				JSONObject node = mRoot;
				for(int i = 0; null != node && i < path.length - 1; i++) {
					if(write && null == node.optJSONObject(path[i])) node.put(path[i], new JSONObject());
					node = node.optJSONObject(path[i]);
				}
				String key = path[path.length - 1];
				Object old = (null == node) ? null : node.opt(key);
				if(null == node) {
				}else if(method.equals("GET")) {
					out = filter(old, ex.getRequestURI().getQuery());
				}else if(method.equals("DELETE")) {
					out = node.remove(key);
				}else if(method.equals("POST")) {
					if(!(old instanceof JSONArray)) node.put(key, new JSONArray());
					node.getJSONArray(key).put(body);
					out = body;
				}else if(old instanceof JSONObject && body instanceof JSONObject) {
					for(Iterator<String> it = ((JSONObject) body).keys(); it.hasNext(); ) {
						String k = it.next();
						((JSONObject) old).put(k, ((JSONObject) body).get(k));
					}
					out = old;
				}else{
					node.put(key, body);
					out = body;
				}
				if(null != out) status = 200;
			}
		} catch (Exception e) {
			status = 400;
		}
		byte[] b = (null == out) ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, (b.length == 0) ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static Object filter(Object node, String query) throws JSONException {
		if(!(node instanceof JSONArray) || null == query) return node;
		long start = Long.MIN_VALUE, end = Long.MAX_VALUE, limit = Long.MAX_VALUE;
		for(String p : query.split("&")) {
			String[] kv = p.split("=");
			long v = Long.parseLong(kv[1]);
			if(kv[0].equals("start")) start = v;
			if(kv[0].equals("end")) end = v;
			if(kv[0].equals("limit")) limit = v;
		}
		JSONArray in = (JSONArray) node, res = new JSONArray();
		for(int i = 0; i < in.length() && res.length() < limit; i++) {
			JSONObject o = in.getJSONObject(i);
			long time = o.optLong("time");
			if(o.optLong("start", time) <= end && o.optLong("end", time) >= start) res.put(o);
		}
		return res;
	}
}

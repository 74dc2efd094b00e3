package land.dict.dictionary.free.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the dictionary data server (www.dictionary-data.example, www.dictionary-mirror.example,
 * www.mirror-one.example, www.mirror-two.example), which can't be reached here. It builds dict.db
 * from the sample dictionary stubs/data/dictionary.sql with the sqlite3 command, zips it, and
 * serves over HTTPS on 127.0.0.1:443, to every one of those host names:
 *   /<appfolder>/<appid>/dictshortinfo.xml        version, sizes (of the files served) and ad settings
 *   /<appfolder>/<appid>/<dbversion>/dict.db.zip  the dictionary; "Range: bytes=N-" gets 206 and the rest
 * The JVM reaches it by those names through -Djdk.net.hosts.file=target/hosts and trusts its
 * certificate target/stub.jks through -Djavax.net.ssl.trustStore; build-android.sh makes both.
 */
public class DataServer {
	static final char[] PASSWORD = "changeit".toCharArray();
	static final File BASE = new File(System.getProperty("basedir", "."));

	/** The folder served: the request path is a file under it. */
	public final File root;
	public final File info, zip;
	public final int dbVersion;
	/** Host name -> text answered to every request for it instead of the files; "" answers 404. */
	public final Map<String, String> answers = new ConcurrentHashMap<>();
	/** Every request, as "host path Range-header". */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	/** Milliseconds to wait after each 1 KB of a file sent, for a slow download. */
	public volatile int delayMs;
	private HttpsServer server;
	private ExecutorService pool;

	public DataServer(String appFolder, String appId) throws IOException {
		root = new File(BASE, "target/dataserver");
		deleteTree(root);
		File app = new File(root, appFolder + "/" + appId);
		File db = new File(root, "dict.db");
		dbVersion = buildDb(db);
		zip = new File(app, dbVersion + "/dict.db.zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("dict.db"));
			Files.copy(db.toPath(), out);
		}
		long dbSize = 0, otherSize = 0;
		try (ZipFile z = new ZipFile(zip)) {
			for (ZipEntry e : Collections.list(z.entries())) {
				if (e.getName().equals("dict.db")) dbSize += e.getSize(); else otherSize += e.getSize();
			}
		}
		db.delete();
		info = new File(app, "dictshortinfo.xml");
		Files.writeString(info.toPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
				+ item("dbversion", dbVersion) + item("dictdbsize", dbSize) + item("dictdbzipsize", zip.length())
				+ item("imagessize", otherSize) + item("admobweight", 10) + item("mobfoxweight", 5)
				+ item("admobidandroid", "ca-app-pub-3940256099942544/6300978111")
				+ item("mobfoxidandroid", "stub-mobfox-inventory") + "</resources>\n");
	}

	/** Builds the sample dictionary into db with sqlite3 and returns its version (user_version). */
	public static int buildDb(File db) throws IOException {
		db.delete();
		db.getParentFile().mkdirs();
		sqlite(new ProcessBuilder("sqlite3", "-bail", db.getPath())
				.redirectInput(new File(BASE, "stubs/data/dictionary.sql")));
		return Integer.parseInt(sqlite(new ProcessBuilder("sqlite3", db.getPath(), "PRAGMA user_version;")).trim());
	}

	public synchronized void start() throws Exception {
		KeyStore keys = KeyStore.getInstance(new File(BASE, "target/stub.jks"), PASSWORD);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "data-server"); t.setDaemon(true); return t; });
		server.setExecutor(pool);
		server.start();
	}

	public synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
	}

	void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			String range = ex.getRequestHeaders().getFirst("Range");
			requests.add(host + " " + path + " " + range);
			File file = new File(root, path);
			String answer = answers.get(host);
			if (answer != null || path.contains("..") || !file.isFile()) {
				byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
				ex.getResponseBody().write(body);
				return;
			}
			long length = file.length(), from = 0;
			Matcher m = Pattern.compile("bytes=(\\d+)-.*").matcher(range == null ? "" : range);
			boolean partial = m.matches();
			if (partial) {
				from = Long.parseLong(m.group(1));
				if (from >= length) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
			}
			ex.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/zip");
			ex.sendResponseHeaders(partial ? 206 : 200, length - from);
			try (InputStream in = new FileInputStream(file); OutputStream out = ex.getResponseBody()) {
				in.skipNBytes(from);
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					if (delayMs > 0) Thread.sleep(delayMs);
				}
			} catch (IOException | InterruptedException e) {
				// the client went away (a cancelled download) or the server stopped
			}
		}
	}

	static String item(String name, Object value) {
		return "    <string name=\"" + name + "\">" + value + "</string>\n";
	}

	static String sqlite(ProcessBuilder pb) throws IOException {
		Process p = pb.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (p.waitFor() != 0) throw new IOException("sqlite3 failed: " + out);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return out;
	}

	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) deleteTree(c);
		f.delete();
	}

	/** Serves until the process ends: java ... DataServer [appfolder appid]. */
	public static void main(String[] args) throws Exception {
		DataServer s = args.length == 2 ? new DataServer(args[0], args[1]) : new DataServer("dictionaries", "enfr");
		s.start();
		System.out.println("Serving " + s.info + " and " + s.zip + " on https://127.0.0.1:443");
	}
}

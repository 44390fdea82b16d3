/*
 * Stand-in for the ad servers the app talks to: the banner server of com.ads.banner (getadinit.php,
 * gethousead.php) and the NorviVia ad server of com.norvivia (norvivia/: getad.php, res/, track,
 * sms). These are ad services and are not rebuilt: this is a plain local stand-in on the JDK's HTTP
 * server, bound to 127.0.0.1, that answers from its fields and from the files in norvivia/, and
 * logs each request.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdServer {
	/** Network list for getadinit.php, in the NAME:slot[:id] form RefreshTask parses. */
	public volatile String networks = "HOUSEAD:0:2;VPON:1:vpon-id;HDT:2:banner1;MOBWIN:3;WIYUN:4:wiyun-id;IZP:5:izp-id";
	/** Answer of gethousead.php: an HTML banner, or "NONE:n". */
	public volatile String houseAd = "<html><body style=\"margin:0;background:#1565c0\"><a href=\"http://127.0.0.1/house\" style=\"color:#fff\">Tea house ad</a></body></html>";
	/** One line a request: its path and its form fields. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * NorviVia files: the ad config of each space (SPACE.xml, "{BASE}" standing for this server's
	 * norvivia/ url), the images and the landing page under res/, and the folder of the HTML ad,
	 * served zipped as res/fullhtml.html.zip.
	 */
	static final Path NORVIVIA = Paths.get("stubs/standin/norvivia");
	private final byte[] htmlZip;
	private final HttpServer server;

	public AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ad/getadinit.php", exchange -> answer(exchange, networks.getBytes(StandardCharsets.UTF_8)));
		server.createContext("/ad/gethousead.php", exchange -> answer(exchange, houseAd.getBytes(StandardCharsets.UTF_8)));
		htmlZip = zip(NORVIVIA.resolve("fullhtml"), url() + "norvivia/");
		// A space without a config file gets an empty answer: no ad.
		server.createContext("/norvivia/getad.php", exchange -> {
			String space = "";
			for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
				if (pair.matches("spaceId=\\w+")) space = pair.substring("spaceId=".length());
			}
			Path file = NORVIVIA.resolve(space + ".xml");
			answer(exchange, !space.isEmpty() && Files.exists(file) ? Files.readString(file)
					.replace("{BASE}", url() + "norvivia/").getBytes(StandardCharsets.UTF_8) : new byte[0]);
		});
		server.createContext("/norvivia/res/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/norvivia/res/".length());
			if (name.equals("fullhtml.html.zip")) {
				answer(exchange, htmlZip);
			} else if (name.matches("\\w+\\.\\w+") && Files.exists(NORVIVIA.resolve("res/" + name))) {
				answer(exchange, Files.readAllBytes(NORVIVIA.resolve("res/" + name)));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		// Tracking pings and the SMS gateway: logged only.
		server.createContext("/norvivia/track", exchange -> answer(exchange, new byte[0]));
		server.createContext("/norvivia/sms", exchange -> answer(exchange, "OK".getBytes(StandardCharsets.UTF_8)));
		server.start();
	}

	/** The base url of this server, e.g. http://127.0.0.1:7500/ */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Logs the path with the query and the decoded form fields, then answers 200 with body. */
	protected void answer(HttpExchange exchange, byte[] body) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
				+ URLDecoder.decode((query == null ? "" : query + "&") + form, StandardCharsets.UTF_8));
		System.out.println("stand-in ad server: " + log.get(log.size() - 1));
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Folder dir and its (text) files with "{BASE}" replaced, zipped as "zip -r" does (the folder's
	 * entry first) and stored, so each entry header states its size.
	 */
	private static byte[] zip(Path dir, String base) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			String folder = dir.getFileName() + "/";
			zip.putNextEntry(stored(folder, new byte[0]));
			for (Path file : Files.list(dir).sorted().toArray(Path[]::new)) {
				byte[] data = Files.readString(file).replace("{BASE}", base).getBytes(StandardCharsets.UTF_8);
				zip.putNextEntry(stored(folder + file.getFileName(), data));
				zip.write(data);
			}
		}
		return bytes.toByteArray();
	}

	private static ZipEntry stored(String name, byte[] data) {
		ZipEntry entry = new ZipEntry(name);
		CRC32 crc = new CRC32();
		crc.update(data);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(data.length);
		entry.setCrc(crc.getValue());
		return entry;
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(Integer.parseInt(args[0]));
		System.out.println("stand-in ad server on " + server.url());
	}
}

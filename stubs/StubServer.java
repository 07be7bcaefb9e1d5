/*
 * 存根服务器：代替程序所连接、而在这里连不上的服务器，只在本机 127.0.0.1 的 80 与 443 端口监听。
 * 它代替：作者的签到服务器（www.signserver.example 与 www.server.example 的 /chaoxing/sign，
 * 其中的登陆只是简单的替身），课程平台（mooc1-api.chaoxing.com 的课程列表，mobilelearn.chaoxing.com
 * 的活动列表与签到，passport2.chaoxing.com 的二维码登陆，扫码确认代替手机），以及作者网站
 * www.author.example 的图片与更新文件（都是占位）。
 * 每个回复都由数据文件（默认 stubs/stub-data.properties，每次请求都重新读取）和请求算出。
 * 在仓库根目录启动：java stubs/StubServer.java [数据文件]
 * 第一次启动时用 keytool 为 stubs/hosts 里的主机名生成证书 stubs/stub-keystore.p12（口令 changeit）。
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static Path dataFile;
	/** 二维码登陆：uuid → 确认扫码的用户名（还在等待时为空串），按申请的先后 */
	private static final Map<String, String> qrLogins = Collections.synchronizedMap(new LinkedHashMap<>());
	/** 已签到的 活动id/uid */
	private static final Set<String> signed = Collections.synchronizedSet(new HashSet<>());

	public static void main(String[] args) throws Exception {
		dataFile = Paths.get(args.length > 0 ? args[0] : "stubs/stub-data.properties");
		Path keystore = Paths.get("stubs/stub-keystore.p12");
		if (!Files.exists(keystore)) {
			StringJoiner names = new StringJoiner(",dns:", "SAN=dns:", "");
			for (String line : Files.readAllLines(Paths.get("stubs/hosts"))) {
				String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
				for (int i = 1; i < parts.length; i++) {
					names.add(parts[i]);
				}
			}
			String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
			if (new ProcessBuilder(keytool, "-genkeypair", "-keystore", keystore.toString(), "-storetype", "PKCS12",
					"-storepass", "changeit", "-alias", "stub", "-keyalg", "RSA", "-validity", "3650",
					"-dname", "CN=stub", "-ext", names.toString()).inheritIO().start().waitFor() != 0) {
				throw new IllegalStateException("keytool 生成证书失败");
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keystore)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https }) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.out.println("存根已启动：127.0.0.1 的 80 与 443 端口，数据文件 " + dataFile);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body = null;
		try {
			Properties data = new Properties();
			try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
				data.load(in);
			}
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			String reply = null;
			switch (path) {
			case "/chaoxing/sign":
				if ("version".equals(params.get("action"))) {
					reply = json("status", data.getProperty("status"), "version", data.getProperty("version"),
							"text", data.getProperty("notice")).toString();
				} else {
					String[] account = account(data, 0, params.get("name"));
					reply = (account != null && account[1].equals(params.get("pwd"))
							? json("uid", account[2], "cookie", account[5], "realname", account[3], "schoolid", account[4])
							: json("error", "用户名或密码错误")).toString();
				}
				break;
			case "/mycourse/backclazzdata": {
				String[] account = account(data, 5, exchange.getRequestHeaders().getFirst("Cookie"));
				if (account == null) {
					reply = json("result", 0, "msg", "登陆已失效，请重新登陆").toString();
					break;
				}
				StringJoiner channels = new StringJoiner(",", "[", "]");
				for (String classId : account[6].split("\\s+")) {
					String[] clazz = fields(data, "class." + classId);
					StringJoiner course = new StringJoiner(",", "[", "]").add(json("id", clazz[0], "name", clazz[1], "teacherfactor", clazz[2]));
					channels.add(json("key", classId, "content", json("roletype", clazz.length > 3 ? Integer.valueOf(clazz[3]) : 3, "course", json("data", course))));
				}
				reply = json("result", 1, "channelList", channels).toString();
				break;
			}
			case "/ppt/activeAPI/taskactivelist": {
				String classId = params.get("classId");
				String[] account = account(data, 2, params.get("uid"));
				StringJoiner actives = new StringJoiner(",", "[", "]");
				if (data.getProperty("class." + classId) == null) {
					reply = json("activeList", actives, "count", 0, "errorMsg", "班级不存在").toString();
				} else if (account == null || !inClass(account, classId)) {
					reply = json("activeList", actives, "count", 0, "errorMsg", "您不是该班级的学生").toString();
				} else {
					int count = 0;
					for (String key : new TreeSet<>(data.stringPropertyNames())) {
						String[] active = key.startsWith("active.") ? fields(data, key) : null;
						if (active != null && active[0].equals(classId)) {
							actives.add(json("id", Integer.valueOf(key.substring(7)), "nameOne", active[1],
									"activeType", Integer.valueOf(active[2]), "status", Integer.valueOf(active[3])));
							count++;
						}
					}
					reply = json("activeList", actives, "count", count).toString();
				}
				break;
			}
			case "/pptSign/stuSignajax": {
				String activeId = params.get("activeId");
				String[] active = fields(data, "active." + activeId);
				String[] account = account(data, 2, params.get("uid"));
				if (active == null || account == null) {
					reply = "活动不存在";
				} else if (!inClass(account, active[0])) {
					reply = "您不是该班级的学生";
				} else if (!"2".equals(active[2])) {
					reply = "该活动不是签到活动";
				} else if (!"1".equals(active[3])) {
					reply = "签到已结束";
				} else {
					reply = signed.add(activeId + "/" + account[2]) ? "success" : "您已签到过了";
				}
				break;
			}
			case "/qrlogin/new": {
				String uuid = UUID.randomUUID().toString().replace("-", "");
				qrLogins.put(uuid, "");
				reply = json("uuid", uuid).toString();
				break;
			}
			case "/qrlogin/state": {
				String user = qrLogins.get(params.get("uuid"));
				String[] account = user == null || user.isEmpty() ? null : account(data, 0, user);
				reply = (user == null ? json("status", -1)
						: account == null ? json("status", 0)
						: json("status", 1, "uid", account[2], "cookie", account[5], "nickname", account[3])).toString();
				break;
			}
			case "/qrlogin/confirm": {
				// 代替手机扫码确认：确认最新一个还在等待的二维码
				String user = params.get("user");
				String uuid = null;
				synchronized (qrLogins) {
					for (Map.Entry<String, String> entry : qrLogins.entrySet()) {
						uuid = entry.getValue().isEmpty() ? entry.getKey() : uuid;
					}
				}
				if (account(data, 0, user) == null) {
					reply = "没有这个账号：" + user;
				} else if (uuid == null) {
					reply = "没有等待扫码的二维码";
				} else {
					qrLogins.put(uuid, user);
					reply = "已确认扫码：" + uuid + " → " + user;
				}
				break;
			}
			case "/qrlogin/img":
			case "/wechat.JPG":
			case "/1.JPG": {
				// Serves a blank white square for the QR and contact images. A real QR image would
				// encode its uuid, so only the 270-pixel size and the requested address can be
				// checked.
				BufferedImage image = new BufferedImage(270, 270, BufferedImage.TYPE_INT_RGB);
				Graphics graphics = image.getGraphics();
				graphics.setColor(Color.WHITE);
				graphics.fillRect(0, 0, 270, 270);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, path.endsWith(".JPG") ? "jpg" : "png", out);
				type = path.endsWith(".JPG") ? "image/jpeg" : "image/png";
				body = out.toByteArray();
				break;
			}
			case "/new.jar":
				type = "application/java-archive";
				// Replies with one line of text instead of a jar archive, although the
				// Content-Type names a Java archive; a downloaded new-<version>.jar therefore
				// cannot be run.
				reply = "存根的更新文件占位，版本 " + data.getProperty("version");
				break;
			default:
				code = 404;
				reply = "没有这个地址：" + path;
			}
			if (body == null) {
				body = reply.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** 一行的 JSON 对象：字符串加引号，其余（数字、嵌套的对象与数组）原样写出 */
	private static StringBuilder json(Object... pairs) {
		StringJoiner out = new StringJoiner(",", "{", "}");
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			out.add(quote((String) pairs[i]) + ":" + (value instanceof String ? quote((String) value) : String.valueOf(value)));
		}
		return new StringBuilder(out.toString());
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<>();
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** 数据文件里一项以逗号分隔的各值，没有这一项时为 null */
	private static String[] fields(Properties data, String key) {
		String value = data.getProperty(key);
		return value == null ? null : value.trim().split("\\s*,\\s*");
	}

	/** 第 field 项等于 value 的账号：用户名, 密码, uid, 姓名, schoolid, cookie, 所在班级 */
	private static String[] account(Properties data, int field, String value) {
		for (String key : data.stringPropertyNames()) {
			String[] account = key.startsWith("account.") ? fields(data, key) : null;
			if (account != null) {
				String[] withName = new String[account.length + 1];
				withName[0] = key.substring(8);
				System.arraycopy(account, 0, withName, 1, account.length);
				if (withName[field].equals(value)) {
					return withName;
				}
			}
		}
		return null;
	}

	private static boolean inClass(String[] account, String classId) {
		return Arrays.asList(account[6].split("\\s+")).contains(classId);
	}
}

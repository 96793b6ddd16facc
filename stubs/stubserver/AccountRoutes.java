/*
 * Stand-in for the account sign-in server that com.qihoo360.accounts talks to (an outside service):
 * one route, PATH, that takes the clients' form posts and branches on their "method" parameter.
 * It keeps in memory each name's password (set by the name's first sign-in), the Q/T sessions it
 * gave out and the captchas it drew.
 * - UserIntf.login answers the user and fresh Q/T tokens (in the JSON and as Q/T headers). A wrong
 *   password is an error and makes the name need a captcha (errno 5010) until a login carries the
 *   right answer to one; a wrong or unknown answer is errno 5011.
 * - UserIntf.getCaptcha answers a PNG of four digits and its token in the "sc" header.
 * - UserIntf.getUserInfo, an rpc call, answers the user of the Q/T session cookie; bad tokens and
 *   other methods answer an error.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class AccountRoutes {
	/** The route's path: ClientSettings.setServerUrl("http://127.0.0.1:" + port + PATH) */
	public static final String PATH = "/accounts";

	// 5010 and 5011 are the login client's; the others are this stand-in's own
	static final int WRONG_PASSWORD = 5009, NEED_CAPTCHA = 5010, WRONG_CAPTCHA = 5011,
			NOT_SIGNED_IN = 5101, NO_SUCH_METHOD = 5102;

	/** Digits 0-9 as 3x5 pixel masks, top row first, drawn in cells of 6 px, a column between two */
	public static final int[] DIGITS = {0x7b6f, 0x2c97, 0x73e7, 0x73cf, 0x5bc9, 0x79cf, 0x79ef, 0x7249, 0x7bef, 0x7bcf};

	private final Map<String, String> passwords = new ConcurrentHashMap<>();
	private final Map<String, String> qids = new ConcurrentHashMap<>();
	private final AtomicInteger lastQid = new AtomicInteger(10000);
	private final Set<String> needCaptcha = ConcurrentHashMap.newKeySet();
	private final Map<String, String> captchas = new ConcurrentHashMap<>(); // token -> answer
	private final Map<String, String> sessions = new ConcurrentHashMap<>(); // "Q=..;T=.." -> name
	private final SecureRandom random = new SecureRandom();

	public static void register(HttpServer server) {
		server.createContext(PATH, new AccountRoutes()::handle);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = AppServer.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8));
			String method = p.get("method");
			if ("UserIntf.getCaptcha".equals(method)) {
				String answer = String.format("%04d", random.nextInt(10000));
				String token = token();
				captchas.put(token, answer);
				ex.getResponseHeaders().set("sc", token);
				ex.getResponseHeaders().set("Content-Type", "image/png");
				send(ex, png(answer));
			} else if ("UserIntf.login".equals(method)) {
				send(ex, login(ex, p).toString().getBytes(UTF_8));
			} else if ("UserIntf.getUserInfo".equals(method)) {
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				String name = cookie == null ? null : sessions.get(cookie.replace(" ", ""));
				JSONObject reply = name == null ? error(NOT_SIGNED_IN, "not signed in")
						: error(0, "").put("data", user(name, null, null));
				send(ex, reply.toString().getBytes(UTF_8));
			} else {
				send(ex, error(NO_SUCH_METHOD, "no method " + method).toString().getBytes(UTF_8));
			}
		} catch (JSONException e) {
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private JSONObject login(HttpExchange ex, Map<String, String> p) throws JSONException {
		String name = p.get("username");
		String password = p.get("password");
		String known = passwords.putIfAbsent(name, password);
		if (p.containsKey("sc")) {
			String answer = captchas.remove(p.get("sc"));
			if (answer == null || !answer.equals(p.get("uc"))) {
				return error(WRONG_CAPTCHA, "wrong captcha");
			}
		} else if (needCaptcha.contains(name)) {
			return error(NEED_CAPTCHA, "captcha needed");
		}
		if (known != null && !known.equals(password)) {
			needCaptcha.add(name);
			return error(WRONG_PASSWORD, "wrong password");
		}
		needCaptcha.remove(name);
		String q = token();
		String t = token();
		sessions.put("Q=" + q + ";T=" + t, name);
		ex.getResponseHeaders().set("Q", q);
		ex.getResponseHeaders().set("T", t);
		return error(0, "").put("consume", 1).put("user", user(name, q, t));
	}

	private JSONObject user(String name, String q, String t) throws JSONException {
		String qid = qids.computeIfAbsent(name, n -> String.valueOf(lastQid.incrementAndGet()));
		JSONObject phone = new JSONObject().put("zone", "").put("number", "");
		return new JSONObject().put("qid", qid).put("username", name).put("nickname", name)
				.put("loginemail", "").put("q", q).put("t", t).put("head_pic", "").put("head_flag", 0)
				.put("secmobile", phone).put("secemail", "");
	}

	private static JSONObject error(int errno, String message) throws JSONException {
		return new JSONObject().put("errno", errno).put("errmsg", message);
	}

	private String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static byte[] png(String digits) throws IOException {
		int s = 6;
		BufferedImage img = new BufferedImage((digits.length() * 4 + 1) * s, 7 * s, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		for (int d = 0; d < digits.length(); d++) {
			int mask = DIGITS[digits.charAt(d) - '0'];
			for (int b = 0; b < 15; b++) {
				if ((mask >> (14 - b) & 1) != 0) {
					g.fillRect((d * 4 + 1 + b % 3) * s, (1 + b / 3) * s, s, s);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}
}

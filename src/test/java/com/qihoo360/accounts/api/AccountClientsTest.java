/*
 * Tests the login, RPC and captcha clients against a local HTTP server with stub account routes.
 * Each client is given the main looper and the shared `Events` recorder. A request's answer
 * arrives as a callback on that looper, and `events.next()` waits for it. The server is started on
 * a free port before each test and the clients are pointed at it through the static server URL.
 */
package com.qihoo360.accounts.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.accounts.config.ResponseType;
import com.qihoo360.accounts.config.api.result.CaptchaResult;
import com.qihoo360.accounts.config.api.result.LoginResult;
import com.qihoo360.accounts.listener.CaptchaListener;
import com.qihoo360.accounts.listener.LoginListener;
import com.qihoo360.accounts.listener.RpcListener;
import com.qihoo360.accounts.request.ClientSettings;
import com.qihoo360.accounts.response.DataResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AccountRoutes;

@RunWith(RobolectricTestRunner.class)
public class AccountClientsTest {

	/** Records every callback, in order, as the clients' callers would get them. */
	static class Events implements LoginListener, CaptchaListener, RpcListener {
		final List<Object> got = new ArrayList<>();
		public void onLoginSuccess(LoginResult r) { got.add(r); }
		public void onLoginNeedDynaminPwd(int errno, String type, JSONObject o) { got.add("dynamic " + errno); }
		public void onLoginNeedEmailActive(String name, String mail) { got.add("email " + name); }
		public void onLoginError(int code, int sysCode, String msg, JSONObject o) { got.add(code + " " + sysCode + " " + msg); }
		public void onRegNeedCaptcha() { got.add("need captcha"); }
		public void onRegWrongCaptcha() { got.add("wrong captcha"); }
		public void onCaptchaSuccess(CaptchaResult r) { got.add(r); }
		public void onCaptchaError(int code) { got.add("captcha " + code); }
		public void onRpcSuccess(DataResponse r) { got.add(r); }
		public void onRpcError(int code, int sysCode, String msg, DataResponse r) { got.add(code + " " + sysCode + " " + msg); }

		/**
		 * Runs the main looper and waits 10 ms per round for up to about ten seconds. If nothing
		 * arrived, `remove(0)` throws, so a missing callback fails the test.
		 */
		Object next() throws InterruptedException {
			for (int i = 0; i < 1000 && got.isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return got.remove(0);
		}
	}

	private HttpServer server;
	private final Events events = new Events();
	private final Context context = RuntimeEnvironment.getApplication();
	private final ClientSettings settings = new ClientSettings("remotecare", "secret");
	/**
	 * Callbacks are delivered on the main looper, which stays idle until `next` runs it.
	 */
	private final LoginClient login = new LoginClient(context, settings, Looper.getMainLooper(), events);

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free loopback port, which is read back for the URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		AccountRoutes.register(server);
		server.start();
		// The URL is static and is set again for every test. The last test changes it for its own
		// route.
		ClientSettings.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + AccountRoutes.PATH);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private LoginResult signIn(String name, String password) throws InterruptedException {
		login.login(name, password, null, null, "s");
		return (LoginResult) events.next();
	}

	@Test
	public void loginAnswersTheUserAndTokensAndRpcAnswersForThem() throws Exception {
		// The name is given with spaces around it and comes back as "amy", so the spaces are
		// trimmed somewhere between the client and the stub server.
		LoginResult user = signIn(" amy ", "pw");
		assertEquals("amy", user.userName);
		assertFalse(user.userId.isEmpty());
		assertFalse(user.q.isEmpty() || user.t.isEmpty());

		RpcClient rpc = new RpcClient(context, settings, Looper.getMainLooper(), events);
		Map<String, String> tokens = new HashMap<>();
		tokens.put("Q", user.q);
		tokens.put("T", user.t);
		// Sends the Q and T tokens from the login. The answer's "qid" must equal the user ID,
		// which shows the call ran as that user.
		rpc.call("UserIntf.getUserInfo", new ArrayList(), tokens, ResponseType.STRING, null);
		DataResponse info = (DataResponse) events.next();
		assertEquals(user.userId, new JSONObject(info.getStringData()).getString("qid"));

		tokens.put("T", "forged");
		// With a forged T the call fails with 10000, system code 5101 and "not signed in", and
		// `onRpcError` records it.
		rpc.call("UserIntf.getUserInfo", new ArrayList(), tokens, 0, null);
		assertEquals("10000 5101 not signed in", events.next());
	}

	@Test
	public void wrongPasswordThenCaptchaNeededThenWrongAnswer() throws Exception {
		signIn("bob", "pw");
		// After a successful sign-in, one wrong password makes the next attempt with the right
		// password ask for a captcha.
		login.login("bob", "nope", null, null, "s");
		assertEquals("10000 5009 wrong password", events.next());
		login.login("bob", "pw", null, null, "s");
		assertEquals("need captcha", events.next());

		new CaptchaClient(context, settings, Looper.getMainLooper(), events).requestCaptcha();
		CaptchaResult captcha = (CaptchaResult) events.next();
		// The captcha image starts with the PNG signature bytes.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(captcha.bytes, 4));
		assertTrue(captcha.sc.length() > 0);
		// The captcha's `sc` is sent back with the wrong answer "x", so the login reports a wrong
		// captcha.
		login.login("bob", "pw", captcha.sc, "x", "s");
		assertEquals("wrong captcha", events.next());
	}

	@Test
	public void loginKeepsTheHeaderTokensWhenTheJsonUserHasNone() throws Exception {
		// This route returns a user whose q and t are empty in the JSON but set in the Q and T
		// response headers. The login must keep the header values.
		server.createContext("/headers", ex -> {
			byte[] body = ("{\"errno\":0,\"user\":{\"qid\":\"7\",\"username\":\"cy\",\"q\":\"\",\"t\":\"\","
					+ "\"secmobile\":{}}}").getBytes("UTF-8");
			ex.getResponseHeaders().set("Q", "q1");
			ex.getResponseHeaders().set("T", "t1");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		ClientSettings.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/headers");
		LoginResult user = signIn("cy", "pw");
		assertEquals("q1", user.q);
		assertEquals("t1", user.t);
	}
}

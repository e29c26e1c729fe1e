/*
 * JUnit tests that run each Feedback against a JDK HttpServer on the loopback address, with a
 * fresh server per test from startServer that stopServer shuts down. The handler records the
 * method and UTF-8 body of every request in requests and answers with status. Tests can therefore
 * compare what was sent, set status before commit to force a refused answer, and check that no
 * request reached the server.
 */
package cn.cytavia.xing.feedback;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * 意见反馈测试，提交发往本机回环地址上的测试服务器
 */
public class FeedbackTest {
	
	/**
	 * Created anew by startServer for each test, so no state carries over.
	 */
	private HttpServer server;
	
	/**
	 * 服务器收到的请求：方法和UTF-8解码后的内容
	 */
	private final List<String> requests = new ArrayList<>();
	
	/**
	 * 服务器的返回码
	 */
	private int status = 200;
	
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which feedback() reads back from
		// getAddress(); backlog 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/feedback", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads until read returns -1, so bodies longer than the 1024-byte buffer are still
			// recorded whole.
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			// Recorded before the answer is sent, so the entry exists before the client receives
			// any status.
			requests.add(exchange.getRequestMethod() + " " + new String(body.toByteArray(), "UTF-8"));
			// A length of -1 sends no response body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
	}
	
	@After
	public void stopServer() {
		// A delay of 0 stops without waiting for open exchanges to finish.
		server.stop(0);
	}
	
	private Feedback feedback(String appName, String text, String deviceInfo) throws Exception {
		Feedback feedback = new Feedback(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/feedback"));
		feedback.setAppName(appName);
		feedback.setFeedback(text);
		feedback.setDeviceInfo(deviceInfo);
		return feedback;
	}
	
	@Test
	public void toJSONExportsTheThreeFields() throws Exception {
		JSONObject json = new JSONObject(feedback("app", "text", "device").toJSON());
		assertEquals("app", json.getString("app_name"));
		assertEquals("text", json.getString("feedback"));
		assertEquals("device", json.getString("device_info"));
	}
	
	@Test
	public void commitPostsTheJSONAsUTF8() throws Exception {
		// Non-ASCII values check the UTF-8 encoding; the recorded body must equal toJSON()
		// exactly.
		Feedback feedback = feedback("星", "按钮太小了", "Android 14");
		feedback.commit();
		assertEquals(1, requests.size());
		assertEquals("POST " + feedback.toJSON(), requests.get(0));
	}
	
	@Test
	public void commitRefusesAnEmptyFieldBeforeConnecting() throws Exception {
		// Ordered so that index i mod 3 selects the empty field: cases 0 and 3 the app name, 1 and
		// 4 the feedback, 2 and 5 the device info, each tried as null and as "".
		Feedback[] feedbacks = {
				feedback(null, "text", "device"), feedback("app", "", "device"), feedback("app", "text", null),
				feedback("", "text", "device"), feedback("app", null, "device"), feedback("app", "text", "")};
		String[] setters = {"setAppName", "setFeedback", "setDeviceInfo"};
		for (int i = 0; i < feedbacks.length; i++) {
			try {
				feedbacks[i].commit();
				fail("case " + i);
			} catch (FeedbackException e) {
				// For example, case 4 (null feedback) gives 4 % 3 = 1, so the message must contain
				// "setFeedback".
				assertTrue(e.getMessage(), e.getMessage().contains(setters[i % 3]));
			}
		}
		// An empty list shows that every check fails before any request is sent.
		assertTrue(requests.isEmpty());
	}
	
	@Test
	public void commitThrowsOnAnAnswerOtherThan200() throws Exception {
		// 201 is a success code, yet anything other than 200 must be refused, with the code in the
		// message.
		status = 201;
		try {
			feedback("app", "text", "device").commit();
			fail();
		} catch (FeedbackException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("201"));
		}
		// One request shows the failure came from the server's answer, not a check made earlier.
		assertEquals(1, requests.size());
	}
}

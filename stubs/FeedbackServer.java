/*
 * 意见反馈后端的替身（stand-in）：真正的后端不属于本项目，这里无法访问。
 * 在本机回环地址上监听，把 POST 到 /feedback 的内容按UTF-8读出，
 * 每条反馈打印成一行并返回200；其他路径由JDK返回404。
 * 用法：java stubs/FeedbackServer.java [端口]，默认8080
 */
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class FeedbackServer {
	
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/feedback", exchange -> {
			System.out.println(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("意见反馈后端替身已启动：http://localhost:" + port + "/feedback");
	}
}

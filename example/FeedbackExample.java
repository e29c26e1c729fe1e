/*
 * 意见反馈示例：java example/FeedbackExample.java 接口地址 应用名字 反馈意见 设备信息
 */
import java.net.URL;

import cn.cytavia.xing.feedback.Feedback;
import cn.cytavia.xing.feedback.FeedbackException;

public class FeedbackExample {
	
	public static void main(String[] args) throws Exception {
		// Arguments in order: endpoint URL, app name, feedback text, device info; fewer than four
		// throws ArrayIndexOutOfBoundsException.
		Feedback feedback = new Feedback(new URL(args[0]));
		feedback.setAppName(args[1]);
		feedback.setFeedback(args[2]);
		feedback.setDeviceInfo(args[3]);
		// Printed before commit, so the payload shows even when sending fails.
		System.out.println(feedback.toJSON());
		try {
			feedback.commit();
			System.out.println("反馈已发送");
		} catch (FeedbackException e) {
			// Only FeedbackException is handled here; other exceptions leave main.
			System.out.println(e.getMessage());
		}
	}
}

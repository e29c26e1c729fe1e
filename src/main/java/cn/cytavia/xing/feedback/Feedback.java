/*
 * Collects an app name, feedback text and device info, serializes them as a JSON object and POSTs
 * it to a feedback URL. Callers must set all three fields before commit(), which rejects null or
 * empty values with FeedbackException before opening any connection. The request body comes from
 * toJSON, sent as UTF-8. Any status other than 200 is reported as FeedbackException, and the
 * connection is disconnected either way.
 */
package cn.cytavia.xing.feedback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次意见反馈数据
 */
public class Feedback {
	
	/**
	 * 意见反馈接口地址
	 */
	private URL feedbackUrl;
	
	/**
	 * 应用名字
	 */
	private String appName;
	
	/**
	 * 反馈意见
	 */
	private String feedback;
	
	/**
	 * 设备信息
	 */
	private String deviceInfo;
	
	public Feedback(URL feedbackUrl) {
		this.feedbackUrl = feedbackUrl;
	}
	
	public Feedback() {
		try {
			this.feedbackUrl = new URL("http://feedback.example/feedback");
		} catch (MalformedURLException e) {
			// The exception is only printed, so feedbackUrl would stay null.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取应用名字
	 *
	 * @return 返回应用名字
	 */
	public String getAppName() {
		return appName;
	}
	
	/**
	 * 获取反馈意见
	 *
	 * @return 返回反馈意见
	 */
	public String getFeedback() {
		return feedback;
	}
	
	/**
	 * 获取设备信息
	 *
	 * @return 返回设备信息
	 */
	public String getDeviceInfo() {
		return deviceInfo;
	}
	
	/**
	 * 设置应用名字
	 *
	 * @param appName 应用名字
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	/**
	 * 设置反馈信息
	 *
	 * @param feedback 反馈信息
	 */
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	
	/**
	 * 设置设备信息
	 *
	 * @param deviceInfo 设备信息
	 */
	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	
	/**
	 * 导出成JSON格式
	 *
	 * @return JSON格式的反馈
	 */
	public String toJSON() {
		// In org.json, putting a null value omits that key, so unset fields are simply absent from
		// the output.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_name", appName);
			jsonObject.put("feedback", feedback);
			jsonObject.put("device_info", deviceInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * 提交反馈，服务器返回码不是200时抛出FeedbackException
	 *
	 * @return 目前始终返回null
	 */
	public String commit() throws IOException, FeedbackException {
		// The fields are checked in order, so only the first missing one is reported.
		if (appName == null || appName.equals("")) {
			throw new FeedbackException("请设置应用名字：setAppName(appName)");
		}
		if (feedback == null || feedback.equals("")) {
			throw new FeedbackException("请设置反馈内容名字：setFeedback(feedback)");
		}
		if (deviceInfo == null || deviceInfo.equals("")) {
			throw new FeedbackException("请设置设备信息名字：setDeviceInfo(deviceInfo)");
		}
		HttpURLConnection httpURLConnection = null;
		try {
			//打开连接
			httpURLConnection = (HttpURLConnection) feedbackUrl.openConnection();
			//使用POST方式发送信息
			httpURLConnection.setRequestMethod("POST");
			//允许发送数据
			httpURLConnection.setDoOutput(true);
			// Both timeouts are in milliseconds: 10 s to connect and 15 s to read. Expiry surfaces
			// as an IOException.
			httpURLConnection.setConnectTimeout(10000);
			httpURLConnection.setReadTimeout(15000);
			//设置发送的消息格式
			httpURLConnection.addRequestProperty("content-type", "application/x-www-form-urlencoded");
			httpURLConnection.connect();
			//发送提交数据
			OutputStream outputStream = httpURLConnection.getOutputStream();
			// The body looks like {"app_name":"A","feedback":"B","device_info":"C"}, though key
			// order is not guaranteed.
			outputStream.write(toJSON().getBytes("UTF-8"));
			outputStream.flush();
			outputStream.close();
			//发送完毕，获取服务器返回码
			int responseCode = httpURLConnection.getResponseCode();
			// A 500 response, for example, throws with a message ending in 500.
			if (HttpURLConnection.HTTP_OK != responseCode) {
				throw new FeedbackException("提交失败，服务器返回码：" + responseCode);
			}
		} finally {
			// The connection is null only if openConnection itself threw.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		// On success the response body is never read.
		return null;
	}
}

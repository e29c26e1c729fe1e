/*
 * Checked exception that only passes its message to Exception.
 */
package cn.cytavia.xing.feedback;

/**
 * 意见反馈异常：字段未设置或服务器返回码不是200时抛出
 */
public class FeedbackException extends Exception {
	
	/**
	 * @param message 异常信息
	 */
	public FeedbackException(String message) {
		super(message);
	}
}

/*
 * Holds one message as nine string fields set by the constructor. It shares HomeFourInfo's fields
 * and adds subject, but only content, to_url, datetime and subject can be read back.
 */
package com.example.vo;

public class MessageInfo {
	private String id;
	private String content;
	private String to_url;
	private String post_id;
	private String comment_id;
	private String create_time;
	private String is_read;
	private String datetime;
	/**
	 * subject is the one field HomeFourInfo lacks; it is the last constructor argument.
	 */
	private String subject;

	/**
	 * Parameters up to datetime follow HomeFourInfo's order, so converting between the two keeps
	 * the same argument sequence.
	 */
	public MessageInfo(String id, String content, String to_url, String post_id,
			String comment_id, String create_time, String is_read,
			String datetime, String subject) {
		super();
		this.id = id;
		this.content = content;
		this.to_url = to_url;
		this.post_id = post_id;
		this.comment_id = comment_id;
		this.create_time = create_time;
		this.is_read = is_read;
		this.datetime = datetime;
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public String getTo_url() {
		return to_url;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getSubject() {
		return subject;
	}
}

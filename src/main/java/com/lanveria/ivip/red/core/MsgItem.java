/*
 * Holds one message as SoapHelper.getMessages reads it from a MsgItem element; a missing ID gives
 * 0 and missing text an empty string.
 */
package com.lanveria.ivip.red.core;

/**
 * A push message: its ID, body and date.
 */
public class MsgItem {

	int ID = 0;
	public String MessageBody = "";
	public String MessageDate = "";

	public MsgItem(int _id, String _messageBody, String _messageDate) {
		this.ID = _id;
		this.MessageBody = _messageBody;
		this.MessageDate = _messageDate;
	}

	public int getID() {
		return ID;
	}

	public String getMessageBody() {
		return MessageBody;
	}

	public String getMessageDate() {
		return MessageDate;
	}
}

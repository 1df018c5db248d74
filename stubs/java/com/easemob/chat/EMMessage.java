// Stand-in for the Easemob chat SDK's EMMessage: one chat message, parcelable for the SDK's broadcasts.
package com.easemob.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	Type type;
	ChatType chatType = ChatType.Chat;
	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	String from;
	String to;
	String msgId = UUID.randomUUID().toString();
	long msgTime = System.currentTimeMillis();
	MessageBody body;
	Bundle attributes = new Bundle();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	/** The same message as its receiver holds it. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.chatType = chatType;
		copy.status = status;
		copy.from = from;
		copy.to = to;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.body = body instanceof ImageMessageBody ? ((ImageMessageBody) body).receivedCopy(msgId) : body;
		copy.attributes = new Bundle(attributes);
		return copy;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setAttribute(String name, String value) {
		attributes.putString(name, value);
	}

	public String getStringAttribute(String name, String defaultValue) {
		return attributes.getString(name, defaultValue);
	}

	/** The other party (or the group) of the conversation this message belongs to. */
	String getConversationName() {
		return direct == Direct.RECEIVE && chatType == ChatType.Chat ? from : to;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(chatType.name());
		dest.writeString(direct.name());
		dest.writeString(status.name());
		dest.writeInt(isAcked ? 1 : 0);
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(msgId);
		dest.writeLong(msgTime);
		dest.writeBundle(attributes);
		if (body instanceof TextMessageBody) {
			dest.writeString(((TextMessageBody) body).message);
		} else if (body instanceof CmdMessageBody) {
			dest.writeString(((CmdMessageBody) body).action);
		} else {
			dest.writeString(null);
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel source) {
			EMMessage message = new EMMessage(Type.valueOf(source.readString()), null);
			message.chatType = ChatType.valueOf(source.readString());
			message.direct = Direct.valueOf(source.readString());
			message.status = Status.valueOf(source.readString());
			message.isAcked = source.readInt() == 1;
			message.from = source.readString();
			message.to = source.readString();
			message.msgId = source.readString();
			message.msgTime = source.readLong();
			message.attributes = source.readBundle(EMMessage.class.getClassLoader());
			String content = source.readString();
			if (content != null) {
				message.body = message.type == Type.CMD ? new CmdMessageBody(content) : new TextMessageBody(content);
			}
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}

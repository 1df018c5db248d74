// Stand-in for the Easemob chat SDK's CmdMessageBody: a command message carrying an action name.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "cmd:\"" + action + "\"";
	}
}

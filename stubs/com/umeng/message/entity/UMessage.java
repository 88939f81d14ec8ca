// Stand-in for com.umeng.message.entity.UMessage of the Umeng push SDK (not served by any
// registry): a received push message, with the fields the project reads.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	/** Key/value extras sent with the message. */
	public Map<String, String> extra = new HashMap<String, String>();
	/** Body of a custom (non-notification) message. */
	public String custom;
}

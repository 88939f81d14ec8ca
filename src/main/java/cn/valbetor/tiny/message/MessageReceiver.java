package cn.valbetor.tiny.message;

/**
 * Receives every message MessageManager delivers.
 */
public interface MessageReceiver {
	public void onMessage(Message message);
}

package cn.valbetor.tiny.net;

/**
 * Listener for NetClient events (NetClient.addListener / notifyListeners).
 */
public interface NetRequest {
	public void onEvent(int result);

	public void onEvent(int result, Object obj);
}

package unnamed;

/**
 * Callbacks of the network worker: one success and one failure callback per
 * request kind, all answered by the screens (InputScreen).
 */
public interface ScreenListener {
	void onBack(int requestId);

	void openMenu(int requestId, IndexReader table, String filter, int start);

	void onTextSubmitted(int requestId, String nickname);

	void onCommandResponse(int requestId, int code);

	void onOptionsReceived(int requestId, String[] items);

	void onEmptyResult(int requestId);

	void onTextA(int requestId, int code, String text);

	void showNotice(int requestId);

	void onLoadFailed(int requestId, int code, String text);

	void onDetailLoaded(int requestId, String name, String text);

	void onIndexLoaded(int requestId, String text, int code);

	void onTimeout(int requestId, int rating);

	void onRefresh(int requestId);

	void setText(String nickname);
}

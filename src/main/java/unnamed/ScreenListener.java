package unnamed;

/**
 * Callbacks of the network worker: a success and mostly a failure callback
 * per request kind, and the nickname found, all answered by the screens
 * (InputScreen).
 */
public interface ScreenListener {
	void onLeaderboardFailed(int requestId);

	void onLeaderboardLoaded(int requestId, IndexReader table, String filter, int start);

	/**
	 * onNicknameFound and onNicknameFailed answer the same request.
	 */
	void onNicknameFound(int requestId, String nickname);

	void onNicknameFailed(int requestId, int code);

	void onRecommendations(int requestId, String[] items);

	void onRecommendationsFailed(int requestId);

	void onScoreSubmitted(int requestId, int code, String text);

	void onScoreFailed(int requestId);

	void onScoreResent(int requestId, int code, String text);

	void onRegistered(int requestId, String name, String text);

	void onRegisterFailed(int requestId, String text, int code);

	void onRated(int requestId, int rating);

	void onRateFailed(int requestId);

	/**
	 * Unlike the other callbacks, this carries no request id.
	 */
	void setNickname(String nickname);
}

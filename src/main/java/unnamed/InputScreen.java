/*
 * Holds the player's online state for a game screen: nickname, captions, leaderboard and score
 * submission. It turns the ScreenListener callbacks from a NetworkWorker into setState
 * transitions. activate creates the worker once, and submitScore and onScoreSubmitted work
 * together so that one score is in flight at a time. Saves go through the inherited persistence
 * methods.
 */
package unnamed;

import com.ixtatec.game.Gamelet;

public abstract class InputScreen extends TransitionScreen implements
		ScreenListener {
	public char[] nickname;
	public boolean modified;
	public NetworkWorker loader;
	public char[] caption;
	public int registerCode;
	public IndexReader leaderboard;
	/**
	 * Shared by all instances; set only by a non-empty recommendation reply.
	 */
	public static String recommendations[] = null;
	/**
	 * -1 marks no score in flight; nextScore holds one queued score, which a later submit
	 * replaces.
	 */
	public int pendingScore;
	public int nextScore;
	private String operatorCommunity;

	public final void activate() {
		if (loader == null) {
			loader = new NetworkWorker(Gamelet.getInstance());
		}
		modified = true;
	}

	public final void reloadLoader() {
		loader.stop();
		loader = new NetworkWorker(Gamelet.getInstance());
	}

	public final char[] getNickname(boolean isTruncated) {
		if (this.nickname == null) {
			this.nickname = "".toCharArray();
		}
		char text[] = this.nickname;
		// Example: a 15-character name returns its first 9 characters followed by "...", 12 in
		// all.
		if (isTruncated && this.nickname.length > 12) {
			text = new char[12];
			System.arraycopy(this.nickname, 0, text, 0, 12);
			System.arraycopy("...".toCharArray(), 0, text, 9, 3);
		}
		return text;
	}

	public final void onLeaderboardLoaded(int requestId, IndexReader table, String filter, int start) {
		this.leaderboard = table;
		setState(getDialogRequest());
	}

	public final void onLeaderboardFailed(int requestId) {
		this.setState(34);
	}

	public final void submitScore(int score) {
		// While a score is in flight, the new score waits in nextScore and the pending score is
		// requested again.
		if (this.pendingScore != -1) {
			this.nextScore = score;
			this.loader.requestSubmit(this.pendingScore, "", null, this);
		} else {
			this.pendingScore = score;
			this.loader.requestSubmit(score, "", null, this);
		}
	}

	public final void onScoreResent(int requestId, int code, String text) {
		this.pendingScore = -1;
	}

	public final void onScoreSubmitted(int requestId, int code, String text) {
		// A queued score becomes pending and is sent before any state change, so the dialog waits
		// for the last submission.
		if (this.nextScore != -1) {
			this.pendingScore = this.nextScore;
			this.nextScore = -1;
			this.loader.requestSubmit(this.pendingScore, "", null, this);
			return;
		}
		this.pendingScore = -1;
		this.caption = null;
		if (text != null) {
			this.caption = text.toCharArray();
		} else {
			this.caption = null;
		}
		String operator = this.getOperatorCommunity();
		// These operator communities continue the game directly instead of entering state 45.
		if (operator.equals("SPR") || operator.equals("CNG") || operator.equals("NXT")) 
		{
			continueGame();
			return;
		}
		setState(45);
	}

	public final void onScoreFailed(int requestId) {
		setState(44);
	}

	public final void onNicknameFound(int requestId, String nickname) {
		this.nickname = nickname.toCharArray();
		saveSettings(-1);
		storeProgress(-1);
		setState(24);
	}

	public final void onNicknameFailed(int requestId, int code) {
		// Code -40 goes to its own state; any other failure also sets modified.
		if (code == -40) {
			setState(25);
		} else {
			setState(29);
			modified = true;
		}
	}

	public final void onRated(int requestId, int rating) {
		setState(32);
	}

	public final void onRateFailed(int requestId) {
		setState(33);
	}

	public final void onRecommendations(int requestId, String items[]) {
		if (items == null || items.length == 0) {
			setState(37);
		} else {
			InputScreen.recommendations = items;
			setState(38);
		}
	}

	public final void onRecommendationsFailed(int requestId) {
		setState(39);
	}

	public final void onRegistered(int requestId, String name, String text) {
		// The registered name comes from the inherited input buffer, not from the name argument.
		this.nickname = inputBuffer;
		saveSettings(-1);
		storeProgress(-1);
		this.caption = text.toCharArray();
		setState(30);
		modified = false;
	}

	public final void onRegisterFailed(int requestId, String text, int code) {
		this.registerCode = code;
		this.caption = text.toCharArray();
		setState(28);
	}

	public final void setNickname(String nickname) {
		// Stores progress only when the name actually changes.
		if (nickname != null && !(new String(getNickname(false))).equals(nickname)) {
			this.nickname = nickname.toCharArray();
			storeProgress(-1);
		}
	}

	public abstract int getDialogRequest();

	public abstract boolean storeProgress(int i);

	public abstract void continueGame();

	public final boolean isOperatorCommunity() {
		return Gamelet.getInstance().getAppProperty("OPERATORCOMMUNITY") != null
				&& !isUnityDemoMode();
	}

	public final boolean isUnityDemoMode() {
		return Gamelet.getInstance().getAppProperty("UNITYDEMOMODE") != null;
	}

	public final String getOperatorCommunity() {
		// Read once and cached; a missing property stays null and is read again on the next call.
		if (operatorCommunity == null) {
			operatorCommunity = Gamelet.getInstance().getAppProperty(
					"OPERATORCOMMUNITY");
		}
		return operatorCommunity;
	}
}

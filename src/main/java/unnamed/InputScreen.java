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
	public static String recommendations[] = null;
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
		if (isTruncated && this.nickname.length > 12) {
			text = new char[12];
			System.arraycopy(this.nickname, 0, text, 0, 12);
			System.arraycopy("...".toCharArray(), 0, text, 9, 3);
		}
		return text;
	}

	public final void onLeaderboardLoaded(int i, IndexReader indexreader, String s, int j) {
		this.leaderboard = indexreader;
		setState(getDialogRequest());
	}

	public final void onLeaderboardFailed(int i) {
		this.setState(34);
	}

	public final void submitScore(int i) {
		if (this.pendingScore != -1) {
			this.nextScore = i;
			this.loader.requestSubmit(this.pendingScore, "", null, this);
		} else {
			this.pendingScore = i;
			this.loader.requestSubmit(i, "", null, this);
		}
	}

	public final void onScoreResent(int i, int j, String s) {
		this.pendingScore = -1;
	}

	public final void onScoreSubmitted(int i, int j, String s) {
		if (this.nextScore != -1) {
			this.pendingScore = this.nextScore;
			this.nextScore = -1;
			this.loader.requestSubmit(this.pendingScore, "", null, this);
			return;
		}
		this.pendingScore = -1;
		this.caption = null;
		if (s != null) {
			this.caption = s.toCharArray();
		} else {
			this.caption = null;
		}
		String s1 = this.getOperatorCommunity();
		if (s1.equals("SPR") || s1.equals("CNG") || s1.equals("NXT")) 
		{
			continueGame();
			return;
		}
		setState(45);
	}

	public final void onScoreFailed(int i) {
		setState(44);
	}

	public final void onNicknameFound(int i, String s) {
		this.nickname = s.toCharArray();
		saveSettings(-1);
		storeProgress(-1);
		setState(24);
	}

	public final void onNicknameFailed(int i, int j) {
		if (j == -40) {
			setState(25);
		} else {
			setState(29);
			modified = true;
		}
	}

	public final void onRated(int i, int j) {
		setState(32);
	}

	public final void onRateFailed(int i) {
		setState(33);
	}

	public final void onRecommendations(int i, String as[]) {
		if (as == null || as.length == 0) {
			setState(37);
		} else {
			InputScreen.recommendations = as;
			setState(38);
		}
	}

	public final void onRecommendationsFailed(int i) {
		setState(39);
	}

	public final void onRegistered(int i, String s, String s1) {
		this.nickname = inputBuffer;
		saveSettings(-1);
		storeProgress(-1);
		this.caption = s1.toCharArray();
		setState(30);
		modified = false;
	}

	public final void onRegisterFailed(int i, String s, int j) {
		this.registerCode = j;
		this.caption = s.toCharArray();
		setState(28);
	}

	public final void setNickname(String s) {
		if (s != null && !(new String(getNickname(false))).equals(s)) {
			this.nickname = s.toCharArray();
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
		if (operatorCommunity == null) {
			operatorCommunity = Gamelet.getInstance().getAppProperty(
					"OPERATORCOMMUNITY");
		}
		return operatorCommunity;
	}
}

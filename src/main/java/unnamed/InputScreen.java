package unnamed;

import com.ixtatec.game.Gamelet;

public abstract class InputScreen extends TransitionScreen implements
		ScreenListener {
	public char[] text2;
	public boolean modified;
	public NetworkWorker loader;
	public char[] caption;
	public int index;
	public IndexReader menu;
	public static String options[] = null;
	public int pendingId;
	public int nextId;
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

	public final char[] getTruncatedText(boolean isTruncated) {
		if (this.text2 == null) {
			this.text2 = "".toCharArray();
		}
		char text[] = this.text2;
		if (isTruncated && this.text2.length > 12) {
			text = new char[12];
			System.arraycopy(this.text2, 0, text, 0, 12);
			System.arraycopy("...".toCharArray(), 0, text, 9, 3);
		}
		return text;
	}

	public final void openMenu(int i, IndexReader indexreader, String s, int j) {
		this.menu = indexreader;
		setState(getMenuCode());
	}

	public final void onBack(int i) {
		this.setState(34);
	}

	public final void requestItem(int i) {
		if (this.pendingId != -1) {
			this.nextId = i;
			this.loader.requestPost(this.pendingId, "", null, this);
		} else {
			this.pendingId = i;
			this.loader.requestPost(i, "", null, this);
		}
	}

	public final void onLoadFailed(int i, int j, String s) {
		this.pendingId = -1;
	}

	public final void onTextA(int i, int j, String s) {
		if (this.nextId != -1) {
			this.pendingId = this.nextId;
			this.nextId = -1;
			this.loader.requestPost(this.pendingId, "", null, this);
			return;
		}
		this.pendingId = -1;
		this.caption = null;
		if (s != null) {
			this.caption = s.toCharArray();
		} else {
			this.caption = null;
		}
		String s1 = this.getOperatorCommunity();
		if (s1.equals("SPR") || s1.equals("CNG") || s1.equals("NXT")) 
		{
			loadData();
			return;
		}
		setState(45);
	}

	public final void showNotice(int i) {
		setState(44);
	}

	public final void onTextSubmitted(int i, String s) {
		this.text2 = s.toCharArray();
		saveSlotB(-1);
		boolean flag = canHandle(-1);
		setState(24);
	}

	public final void onCommandResponse(int i, int j) {
		if (j == -40) {
			setState(25);
		} else {
			setState(29);
			modified = true;
		}
	}

	public final void onTimeout(int i, int j) {
		setState(32);
	}

	public final void onRefresh(int i) {
		setState(33);
	}

	public final void onOptionsReceived(int i, String as[]) {
		if (as == null || as.length == 0) {
			setState(37);
		} else {
			InputScreen.options = as;
			setState(38);
		}
	}

	public final void onEmptyResult(int i) {
		setState(39);
	}

	public final void onDetailLoaded(int i, String s, String s1) {
		this.text2 = inputBuffer;
		saveSlotB(-1);
		boolean flag = canHandle(-1);
		this.caption = s1.toCharArray();
		setState(30);
		modified = false;
	}

	public final void onIndexLoaded(int i, String s, int j) {
		this.index = j;
		this.caption = s.toCharArray();
		setState(28);
	}

	public final void setText(String s) {
		if (s != null && !(new String(getTruncatedText(false))).equals(s)) {
			this.text2 = s.toCharArray();
			boolean flag = canHandle(-1);
		}
	}

	public abstract int getMenuCode();

	public abstract boolean canHandle(int i);

	public abstract void loadData();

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

/*
 * Pairs a push-state flag array with the moment it was last set; setPushState records the current
 * wall-clock time.
 */
package fr.fentefen.lefigarov3.data.model.livescore;

public class MatchPushSave {

	private boolean[] pushState;
	private long timestamp;

	public void setPushState(boolean[] pushState) {
		this.pushState = pushState;
		this.timestamp = System.currentTimeMillis();
	}

	public boolean[] getPushState() {
		return pushState;
	}

	public long getTimestamp() {
		return timestamp;
	}
}

package com.taldatec.network.api.download;

/**
 * State of one download; getState is the number stored in DownloadInfo.stateInt.
 */
public enum DownloadState {
	WAIT(0), DOWN(1), PAUSE(2), FINISH(3), ERROR(4);

	private final int state;

	DownloadState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public static DownloadState valueOf(int state) {
		for (DownloadState s : values()) {
			if (s.state == state) {
				return s;
			}
		}
		return WAIT;
	}
}

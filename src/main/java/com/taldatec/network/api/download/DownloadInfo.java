/*
 * Holds one download's key, address, file path, total and downloaded sizes, and state. The state
 * is stored as DownloadState's integer and read back through it.
 */
package com.taldatec.network.api.download;

/**
 * One download, a row of table DOWNLOAD_INFO in the common database (DownloadInfoDao): its key,
 * address, file, sizes and state.
 */
public class DownloadInfo {

	private String key;

	private String url;

	private String savePath;

	private long totalSize;

	private long downloadedSize;

	/**
	 * Holds DownloadState.getState's number. An unknown value reads back as WAIT through
	 * DownloadState.valueOf.
	 */
	private int stateInt;

	public DownloadInfo(String key, String url, String savePath, long totalSize, long downloadedSize, int stateInt) {
		this.key = key;
		this.url = url;
		this.savePath = savePath;
		this.totalSize = totalSize;
		this.downloadedSize = downloadedSize;
		this.stateInt = stateInt;
	}

	/**
	 * Leaves both sizes at 0 and stateInt at 0, which reads back as WAIT.
	 */
	public DownloadInfo() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getStateInt() {
		return stateInt;
	}

	public void setStateInt(int stateInt) {
		this.stateInt = stateInt;
	}

	/**
	 * Converts stateInt on every call, so setStateInt and setDownloadState both change what it
	 * returns.
	 */
	public DownloadState getDownloadState() {
		return DownloadState.valueOf(stateInt);
	}

	public void setDownloadState(DownloadState state) {
		this.stateInt = state.getState();
	}

	/**
	 * Alias of getDownloadState: both read the same stateInt.
	 */
	public DownloadState getState() {
		return getDownloadState();
	}
}

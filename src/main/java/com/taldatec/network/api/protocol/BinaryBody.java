package com.taldatec.network.api.protocol;

/**
 * Raw bytes sent as an application/octet-stream body.
 */
public class BinaryBody {

	private final byte[] content;

	public BinaryBody(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}

/*
 * Lists the two transports a ProtocolRequest can report through getTransport.
 */
package com.taldatec.network.api.protocol;

public enum HttpMethod {
	GET, POST
}

/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.taldatec.network.api.protocol;

public class ProtocolResponse {
}

/*
 * Uses the largest 1024-based unit the count reaches, with one decimal for K and two above it;
 * Locale.US keeps a decimal point, e.g. 1536 gives 1.5K.
 */
package com.taldatec.network.util;

import java.util.Locale;

/**
 * A byte count as text: "512B", "1.5K", "2.25M", "1.02G".
 */
public class SizeFormatter {

	public static String format(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024L * 1024) {
			return String.format(Locale.US, "%.1fK", bytes / 1024.0);
		}
		if (bytes < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fM", bytes / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fG", bytes / (1024.0 * 1024 * 1024));
	}
}

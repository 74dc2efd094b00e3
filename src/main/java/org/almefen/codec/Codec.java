package org.almefen.codec;

import android.util.Base64;

public class Codec {
	
	// Base64 of the bytes, on one line (no wrapping).
	public static byte[] encode(byte[] data) {
		// NO_WRAP means no line breaks even for long input; padding is kept.
		return Base64.encode(data, Base64.NO_WRAP);
	}
}

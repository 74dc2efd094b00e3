/*
 * Stores string keys mapped to byte values and packs them into one length-prefixed binary block.
 * putString stores text as UTF-8 bytes and get returns raw bytes. serialize writes each entry into
 * its own buffer first, so the total size is known before the header is written. Entries come out
 * in the Hashtable's key order, not insertion order.
 */
package org.almefen.codec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class Bundle2 {
	
	private Hashtable<String, byte[]> entries = new Hashtable<String, byte[]>();
	
	// Layout: int total size, short entry count, then per entry
	// short key length, key bytes, short value length, value bytes.
	public byte[] serialize() throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(result);
		Vector<byte[]> parts = new Vector<byte[]>();
		int size = 0;
		
		for(String key : entries.keySet()) {
			byte[] value = this.get(key);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream entryOut = new DataOutputStream(bytes);
			entryOut.writeShort(key.getBytes("utf8").length);			
			entryOut.write(key.getBytes("utf8"));
			
			entryOut.writeShort(value.length);
			entryOut.write(value);
			
			byte[] buff = bytes.toByteArray();
			parts.addElement(buff);
			
			entryOut.close();
			bytes.close();
			
			size += buff.length;
		}
		
		// The total counts the two-byte entry count and all entry bytes, but not the four-byte
		// size field itself: one entry with key "ab" and a 3-byte value gives 2+2+2+3 = 9, so size
		// is 11 and the output is 15 bytes.
		size += 2;
		
		out.writeInt(size);
		out.writeShort(entries.size());
		
		for(byte[] buff : parts) {
			out.write(buff);
		}
		
		return result.toByteArray();
	}
	
	public Object putString(String key, String value) {
		try {
			// Returns the bytes stored before under this key, or null; a null key or value throws
			// inside the try and also yields null.
			return entries.put(key, value.getBytes("utf8"));
		} catch(Exception e) {
			return null;
		}
	}
	
	public byte[] get(String key) {
		return entries.get(key);
	}
}

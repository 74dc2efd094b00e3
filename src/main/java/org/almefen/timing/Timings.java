package org.almefen.timing;

import java.util.Vector;

public class Timings {
	public Vector<Span> items;
	
	private int count;
	
	public int getTime(int index) {
		return items.get(index).getTime();
	}
	
	public int getDuration(int index) {
		return items.get(index).getEnd() - items.get(index).getStart();
	}
	
	/**
	 * Uses count, not items.size(); while count is 0 this returns -1.
	 */
	public int getLastIndex() {
		return count - 1;
	}
}

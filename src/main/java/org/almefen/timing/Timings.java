/*
 * Answers index-based queries on a public vector of spans: the time, the duration as end minus
 * start, and the last index.
 */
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
	 * -1 while there are none.
	 */
	public int getLastIndex() {
		return items.size() - 1;
	}
}

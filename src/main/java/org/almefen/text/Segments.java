/*
 * Answers index-based queries on a public vector of segments: the text, the length as end minus
 * start, and the last index.
 */
package org.almefen.text;

import java.util.Vector;

public class Segments {
	public Vector<Segment> segments;
	
	private int count;
	
	public String getText(int index) {
		return segments.get(index).getText();
	}
	
	public int getLength(int index) {
		return segments.get(index).getEnd() - segments.get(index).getStart();
	}
	
	/**
	 * -1 while there are none.
	 */
	public int getLastIndex() {
		return segments.size() - 1;
	}
}

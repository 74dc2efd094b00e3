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
	 * Uses count, not segments.size(); while count is 0 this returns -1.
	 */
	public int getLastIndex() {
		return count - 1;
	}
}

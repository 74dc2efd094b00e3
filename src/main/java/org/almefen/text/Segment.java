/*
 * Immutable holder for a piece of text with its start and end positions, fixed at construction.
 */
package org.almefen.text;

public class Segment {
	private String text;
	private int start;
	private int end;
	
	public Segment(String text, int start, int end) {
		this.text = text;
		this.start = start;
		this.end = end;
	}
	
	public String getText() {
		return text;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
}

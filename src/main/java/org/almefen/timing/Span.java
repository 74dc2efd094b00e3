/*
 * Immutable holder for a time value with start and end positions, all fixed at construction.
 */
package org.almefen.timing;

public class Span {
	private int time;
	private int start;
	private int end;
	
	public Span(int time, int start, int end) {
		this.time = time;
		this.start = start;
		this.end = end;
	}
	
	public int getTime() {
		return time;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
}

/*
 * Classifies how one span interval lies against another and derives interval difference and union
 * from that class. getRelation decides the case; substract and add switch on it and return freshly
 * built SpanInterval arrays of zero, one or two elements, never the inputs themselves. getInterval
 * reads a span's current offsets from an Editable.
 */
package com.velberia.email.widget.text.span;

import android.text.Editable;

public class SpanIntervalHelper {
	public static SpanInterval getInterval(Editable editable, Object span) {
		int start = editable.getSpanStart(span);
		int end = editable.getSpanEnd(span);
		SpanInterval interval = new SpanInterval(start, end);
		return interval;
	}
	
	/**
	 * Names where right lies relative to left: CONTAINING when left covers it, BELONGTO when left
	 * is inside it, LEFT_ or RIGHT_INTERSECTION when it overlaps left's start or end, LEFT_ or
	 * RIGHT_ADJACENCY when it only touches that end (an empty right at left's start or end
	 * counts), NONE_INTERSECTION when apart. Only right is checked for validity. E.g. left [3,8],
	 * right [1,5]: left starts and ends later, and 3 < 5, so LEFT_INTERSECTION.
	 */
	public static SpanInterval.RelationType getRelation(SpanInterval left, SpanInterval right) {
		SpanInterval.RelationType relation = SpanInterval.RelationType.UNKNOWN;
		if (!right.isValid()) {
			relation = SpanInterval.RelationType.UNKNOWN;
		}
		else if (left.start == right.start) {
			if (left.end == right.end) {
				relation = SpanInterval.RelationType.EQUAL;
			}
			else if (left.end > right.end) {
				if (right.isEmpty()) {
					relation = SpanInterval.RelationType.LEFT_ADJACENCY;
				}
				else {
					relation = SpanInterval.RelationType.CONTAINING;
				}
			}
			else if (left.end < right.end) {
				relation = SpanInterval.RelationType.BELONGTO;
			}
		}
		else if (left.start > right.start) {
			if (left.end == right.end) {
				relation = SpanInterval.RelationType.BELONGTO;
			}
			else if (left.end > right.end) {
				if (left.start == right.end) {
					relation = SpanInterval.RelationType.LEFT_ADJACENCY;
				}
				else if (left.start < right.end) {
					relation = SpanInterval.RelationType.LEFT_INTERSECTION;
				}
				else if (left.start > right.end) {
					relation = SpanInterval.RelationType.NONE_INTERSECTION;
				}
			}
			else if (left.end < right.end) {
				relation = SpanInterval.RelationType.BELONGTO;
			}
		}
		else if (left.start < right.start) {
			if (left.end == right.end) {
				if (right.isEmpty()) {
					relation = SpanInterval.RelationType.RIGHT_ADJACENCY;
				}
				else {
					relation = SpanInterval.RelationType.CONTAINING;
				}
			}
			else if (left.end > right.end) {
				relation = SpanInterval.RelationType.CONTAINING;
			}
			else if (left.end < right.end) {
				if (left.end == right.start) {
					relation = SpanInterval.RelationType.RIGHT_ADJACENCY;
				}
				else if (left.end < right.start) {
					relation = SpanInterval.RelationType.NONE_INTERSECTION;
				}
				else if (left.end > right.start) {
					relation = SpanInterval.RelationType.RIGHT_INTERSECTION;
				}
			}
		}
		return relation;
	}
	
	/**
	 * Returns left minus right. With left [0,10]: right [3,6] leaves [0,3] and [6,10]; right [0,4]
	 * leaves [4,10]; right [5,12] leaves [0,5]; a right covering left leaves nothing; a disjoint,
	 * touching or invalid right leaves a copy of left.
	 */
	public static SpanInterval[] substract(SpanInterval left, SpanInterval right) {
		SpanInterval[] substractResult = null;
		SpanInterval.RelationType leftRightRelation = getRelation(left, right);
		switch (leftRightRelation) {
		case CONTAINING:
			if (left.start == right.start) {
				substractResult = new SpanInterval[]{new SpanInterval(right.end, left.end)};
			}
			else if (left.end == right.end) {
				substractResult = new SpanInterval[]{new SpanInterval(left.start, right.start)};
			}
			else {
				substractResult = new SpanInterval[]{new SpanInterval(left.start, right.start), new SpanInterval(right.end, left.end)};
			}
			break;
		case LEFT_INTERSECTION:
			substractResult = new SpanInterval[]{new SpanInterval(right.end, left.end)};
			break;
		case RIGHT_INTERSECTION:
			substractResult = new SpanInterval[]{new SpanInterval(left.start, right.start)};
			break;
		case BELONGTO:
		case EQUAL:
			substractResult = new SpanInterval[0];
			break;
		case LEFT_ADJACENCY:
		case RIGHT_ADJACENCY:
		case NONE_INTERSECTION:
			substractResult = new SpanInterval[]{new SpanInterval(left.start, left.end)};
			break;
		case UNKNOWN:
			substractResult = new SpanInterval[]{new SpanInterval(left.start, left.end)};
			break;
		default:
			substractResult = new SpanInterval[0];
			break;
		}
		return substractResult;
	}
	
	/**
	 * Returns the union: one interval spanning both when they overlap or touch, the larger when
	 * one holds the other, both when apart, a copy of left when right is invalid. E.g. left [5,9],
	 * right [2,5] is LEFT_ADJACENCY and gives [2,9].
	 */
	public static SpanInterval[] add(SpanInterval left, SpanInterval right) {
		SpanInterval[] addResult = null;
		SpanInterval.RelationType leftRightRelation = getRelation(left, right);
		switch (leftRightRelation) {
		case CONTAINING:
		case EQUAL:
			addResult = new SpanInterval[]{new SpanInterval(left.start, left.end)};
			break;
		case LEFT_INTERSECTION:
		case LEFT_ADJACENCY:
			addResult = new SpanInterval[]{new SpanInterval(right.start, left.end)};
			break;
		case RIGHT_INTERSECTION:
		case RIGHT_ADJACENCY:
			addResult = new SpanInterval[]{new SpanInterval(left.start, right.end)};
			break;
		case BELONGTO:
			addResult = new SpanInterval[]{new SpanInterval(right.start, right.end)};
			break;
		case NONE_INTERSECTION:
			addResult = new SpanInterval[]{new SpanInterval(left.start, left.end), new SpanInterval(right.start, right.end)};
			break;
		case UNKNOWN:
			addResult = new SpanInterval[]{new SpanInterval(left.start, left.end)};
			break;
		default:
			addResult = new SpanInterval[0];
			break;
		}
		return addResult;
	}
}

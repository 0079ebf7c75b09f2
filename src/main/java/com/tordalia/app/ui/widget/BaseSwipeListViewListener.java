package com.tordalia.app.ui.widget;

/**
 * Callbacks of a SwipeListView; every method does nothing here, override the ones needed.
 */
public class BaseSwipeListViewListener {

	/** A row was swiped open */
	public void onOpened(int position, boolean toRight) {
	}

	/** A row was closed */
	public void onClosed(int position, boolean fromRight) {
	}

	/** List data changed (open rows are all closed) */
	public void onListChanged() {
	}

	/** Front view moved to x (offset from its original position) */
	public void onMove(int position, float x) {
	}

	public void onStartOpen(int position, int action, boolean right) {
	}

	public void onStartClose(int position, boolean right) {
	}

	/** A row's front view was clicked (while not open) */
	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	/** Dismissed rows, positions in descending order */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}

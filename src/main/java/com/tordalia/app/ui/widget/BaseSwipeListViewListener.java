package com.tordalia.app.ui.widget;

/**
 * Callbacks of a SwipeListView; every method does nothing here, override the ones needed.
 */
public class BaseSwipeListViewListener {

	/** 某行已滑开 */
	public void onOpened(int position, boolean toRight) {
	}

	/** 某行已合上 */
	public void onClosed(int position, boolean fromRight) {
	}

	/** 列表数据变了（滑开的行都已合上） */
	public void onListChanged() {
	}

	/** 前景视图移到了 x（相对原位置的偏移） */
	public void onMove(int position, float x) {
	}

	public void onStartOpen(int position, int action, boolean right) {
	}

	public void onStartClose(int position, boolean right) {
	}

	/** 点了行的前景视图（没有滑开时） */
	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	/** 被删掉的行，位置从大到小 */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}

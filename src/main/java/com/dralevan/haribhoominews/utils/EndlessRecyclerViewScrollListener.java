/*
 * Calls onLoadMore once each time the user scrolls within visibleThreshold items of the list's
 * end, then waits until the adapter's item count grows before it can fire again. State across
 * scroll events lives in currentPage, previousTotalItemCount and loading, and resetState puts them
 * back for a list that is refilled from scratch.
 */
package com.dralevan.haribhoominews.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
	private int visibleThreshold = 2;
	private int currentPage = 0;
	private int previousTotalItemCount = 0;
	private boolean loading = true;
	private int startingPageIndex = 0;
	RecyclerView.LayoutManager mLayoutManager;

	public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
		this.mLayoutManager = layoutManager;
		// The threshold counts rows, so it scales by span count: 3 spans give 2 * 3 = 6 items.
		visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
	}

	public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
		this.mLayoutManager = layoutManager;
	}

	public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
		this.mLayoutManager = layoutManager;
		visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
	}

	/**
	 * A staggered grid reports one last position per span, and the largest is used; an empty array
	 * gives 0.
	 */
	public int getLastVisibleItem(int[] lastVisibleItemPositions) {
		int maxSize = 0;
		for (int i = 0; i < lastVisibleItemPositions.length; i++) {
			if (i == 0) {
				maxSize = lastVisibleItemPositions[i];
			} else if (lastVisibleItemPositions[i] > maxSize) {
				maxSize = lastVisibleItemPositions[i];
			}
		}
		return maxSize;
	}

	@Override
	public void onScrolled(RecyclerView view, int dx, int dy) {
		int lastVisibleItemPosition = 0;
		int totalItemCount = mLayoutManager.getItemCount();

		if (mLayoutManager instanceof StaggeredGridLayoutManager) {
			int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
			// get maximum element within the list
			lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
		} else if (mLayoutManager instanceof LinearLayoutManager) {
			lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
		} else if (mLayoutManager instanceof GridLayoutManager) {
			lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
		}


		// A smaller count means the list was replaced, so paging restarts; at zero, loading stays
		// true until the first items arrive.
		if (totalItemCount < previousTotalItemCount) {
			this.currentPage = this.startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) this.loading = true;
		}
		if (loading && (totalItemCount > previousTotalItemCount)) {
			loading = false;
			previousTotalItemCount = totalItemCount;
		}
		// With 20 items and loading just cleared, last visible 18 gives 18 + 2 = 20, which is not
		// above 20. Last visible 19 gives 21, so page 1 is requested and loading blocks further
		// calls until the count exceeds 20.
		if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
			currentPage++;
			onLoadMore(currentPage, totalItemCount);
			loading = true;
		}
	}

	/** Starts again from the first page, for a list that starts again empty. */
	public void resetState() {
		currentPage = startingPageIndex;
		previousTotalItemCount = 0;
		loading = true;
	}

	public abstract void onLoadMore(int page, int totalItemsCount);
}

package com.handmark.pulltorefresh.library;

/** Stand-in for the pull-to-refresh library's loading header: shows when the list was last updated. */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}

// Stand-in for the pull-to-refresh library com.aspsine.swipetoloadlayout, which no registry serves.
// Written from this module's calls.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

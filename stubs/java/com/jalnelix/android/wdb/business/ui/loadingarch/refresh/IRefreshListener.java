// Stand-in for the maker's pull-to-refresh library: told when a refresh starts.
package com.jalnelix.android.wdb.business.ui.loadingarch.refresh;

public interface IRefreshListener {
    void onRefresh(IRefreshSender sender);
}

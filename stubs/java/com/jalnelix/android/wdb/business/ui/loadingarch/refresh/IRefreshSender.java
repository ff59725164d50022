// Stand-in for the maker's pull-to-refresh library: the layout that started a refresh.
package com.jalnelix.android.wdb.business.ui.loadingarch.refresh;

public interface IRefreshSender {
}

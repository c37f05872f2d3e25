// Stand-in for BaseRecyclerViewAdapterHelper: only the load-more callback interface the callers use.
package com.chad.library.adapter.base;

/**
 * Not generic and not a RecyclerView adapter, unlike the library's BaseQuickAdapter.
 */
public abstract class BaseQuickAdapter {
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}

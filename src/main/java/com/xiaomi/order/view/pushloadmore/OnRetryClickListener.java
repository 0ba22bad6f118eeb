/*
 * LoadMoreAdapter installs this callback on the load-more row and turns a retry into onLoadMore.
 */
package com.xiaomi.order.view.pushloadmore;

public interface OnRetryClickListener {
    void onRetry();
}

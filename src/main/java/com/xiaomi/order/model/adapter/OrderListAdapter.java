/*
 * Supplies a fixed set of five order-status pages to a view pager, each page a StatusOrderFragment
 * built for the status string OrderUtil maps from the page index. The page matching the index
 * given at construction receives true as the second argument, and all others receive false.
 */
package com.xiaomi.order.model.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.xiaomi.order.R;
import com.xiaomi.order.model.OrderUtil;
import com.xiaomi.order.model.StatusOrderFragment;
import com.xiaomi.plugin.XmPluginFragmentPagerAdapter;

public class OrderListAdapter extends XmPluginFragmentPagerAdapter {

    private Context context;
    private int selectedIndex = 0;

    public OrderListAdapter(Context context, FragmentManager fm, int selectedIndex) {
        super(fm);
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public Fragment getItem(int position) {
        return StatusOrderFragment.newInstance(OrderUtil.toStatusString(position), position == selectedIndex);
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by page index, so the string array needs at least five entries.
        return context.getResources().getStringArray(R.array.mishop_order_viewpager_title)[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}

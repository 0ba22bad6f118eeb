/*
 * Row of five tabs, "all" plus four others, kept in sync with a ViewPager. setViewPager wires each
 * tab to select page 0 through 4. A page-change listener highlights the matching tab whenever the
 * pager moves. A tab click also sends a local broadcast so receivers can refresh the list at that
 * index. Tab 1 sits in a group with a badge counter, updated through setBadgeCount. Tab clicks do
 * nothing until setViewPager is called, and each call adds one more page-change listener.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;

public class OrderTabView extends LinearLayout {

    private TextView allTab;
    /**
     * The group, not the tab1 text, receives clicks, so a tap on the badge also selects tab 1.
     */
    private View tab1Group;
    private TextView tab1;
    private TextView tab1Badge;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    private ViewPager viewPager;
    public OrderTabView(Context context) {
        this(context, null);
    }

    public OrderTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflaterManager.getInstance().getLayoutInflater(getContext()).inflate(R.layout.mishop_view_order_tab, this, true);
        allTab = (TextView) findViewById(R.id.mishop_order_tag_all);
        tab1Group = findViewById(R.id.mishop_order_tag_1_group);
        tab1 = (TextView) findViewById(R.id.mishop_order_tag_1);
        tab1Badge = (TextView) findViewById(R.id.mishop_order_tag_1_red);
        tab2 = (TextView) findViewById(R.id.mishop_order_tag_2);
        tab3 = (TextView) findViewById(R.id.mishop_order_tag_3);
        tab4 = (TextView) findViewById(R.id.mishop_order_tag_4);
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;

        allTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is set before the page changes. The resulting onPageSelected calls
                // setCurrentItem, which selects the same tab again.
                setTextViewSelected(allTab);
                selectPage(0);
            }
        });

        tab1Group.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewSelected(tab1);
                selectPage(1);
            }
        });

        tab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewSelected(tab2);
                selectPage(2);
            }
        });

        tab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewSelected(tab3);
                selectPage(3);
            }
        });

        tab4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextViewSelected(tab4);
                selectPage(4);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Matches the highlight to the pager's page at setup time. No broadcast is sent for this
        // initial state.
        setCurrentItem(viewPager.getCurrentItem());
    }

    /**
     * Positions outside 0 to 4 leave the current highlight untouched.
     */
    private void setCurrentItem(int index) {
        switch (index) {
            case 0:
                setTextViewSelected(allTab);
                break;
            case 1:
                setTextViewSelected(tab1);
                break;
            case 2:
                setTextViewSelected(tab2);
                break;
            case 3:
                setTextViewSelected(tab3);
                break;
            case 4:
                setTextViewSelected(tab4);
                break;
            default:
                break;
        }
    }

    /**
     * Compares by identity, so exactly one of the five tabs ends up selected. A view that is none
     * of them clears all five.
     */
    private void setTextViewSelected(TextView selectedTextView) {
        allTab.setSelected((allTab == selectedTextView));
        tab1.setSelected((tab1 == selectedTextView));
        tab2.setSelected((tab2 == selectedTextView));
        tab3.setSelected((tab3 == selectedTextView));
        tab4.setSelected((tab4 == selectedTextView));
    }

    /**
     * A count of 3 shows "3", 12 shows "9+", and zero or a negative number hides the badge.
     * INVISIBLE keeps its space, so the tab text does not shift.
     */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            tab1Badge.setVisibility(INVISIBLE);
        } else {
            tab1Badge.setVisibility(VISIBLE);
            if (count < 10) {
                // <10 显示 1、2等
                tab1Badge.setText(String.valueOf(count));
            } else {
                // ≥10显示 9+
                tab1Badge.setText("9+");
            }
        }
    }

    private void selectPage(int index) {
        viewPager.setCurrentItem(index);
        // Action "orderRefresh" carries the page index under "itemIndex". It goes through
        // LocalBroadcastManager, so only receivers registered in this process get it, and only for
        // tab clicks, never for page changes made elsewhere.
        Intent intent = new Intent("orderRefresh");
        intent.putExtra("itemIndex", index);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}

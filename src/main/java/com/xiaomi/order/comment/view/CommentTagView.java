/*
 * Holds the logistics and service star ratings and, for an aspect rated 1 or 2 stars, shows that
 * aspect's tags for selection in a flow-laid RecyclerView. Star changes set logisticsLow or
 * serviceLow, and refreshTags edits displayedTags in place, the list the adapter holds, keeping
 * logistics tags ahead of service tags. Tags given to setTags appear only at the next change of a
 * flag, because refreshTags returns early when neither flag changed. validate checks both ratings
 * and the tag selection.
 */
package com.xiaomi.order.comment.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.xiaomi.order.PluginToastManager;
import com.xiaomi.order.R;
import com.xiaomi.order.api.pojo.comment.TagsBean;
import com.xiaomi.order.comment.adapter.CommentTagAdapter;
import com.xiaomi.order.comment.adapter.FlowLayoutManager;
import com.xiaomi.order.comment.bean.CommentTag;
import com.xiaomi.pluginbase.LayoutInflaterManager;

import java.util.ArrayList;
import java.util.List;

public class CommentTagView extends RelativeLayout {

    private LayoutInflater inflater;

    /**
     * True for a rating of 3 or more, when that aspect's tags are hidden; the prev fields hold the
     * state refreshTags last applied.
     */
    private boolean logisticsLow = true;
    private boolean prevLogisticsLow = true;
    private boolean serviceLow = true;
    private boolean prevServiceLow = true;
    private List<CommentTag> logisticsTagList = new ArrayList<>();
    private List<CommentTag> serviceTagList = new ArrayList<>();
    /**
     * The list the adapter was built with, so it is changed in place and never replaced.
     */
    private List<CommentTag> displayedTags = new ArrayList<>();
    private StarViewGroup logisticsStars, serviceStars;

    private RecyclerView tagRecyclerView;
    private CommentTagAdapter adapter;



    public CommentTagView(Context context) {
        this(context, null);
    }

    public CommentTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflater = LayoutInflaterManager.getInstance().getLayoutInflater(getContext());
        inflater.inflate(R.layout.comment_tag, this, true);
        logisticsStars = findViewById(R.id.star_group_logistics);
        serviceStars = findViewById(R.id.star_group_service);
        bindStarListeners();
        initRecycler();
    }

    private void initRecycler() {
        tagRecyclerView = findViewById(R.id.tags);
        adapter = new CommentTagAdapter(displayedTags, getContext());
        tagRecyclerView.setAdapter(adapter);
        tagRecyclerView.setLayoutManager(new FlowLayoutManager(false));
        tagRecyclerView.setNestedScrollingEnabled(false);
        refreshTags();
    }

    public boolean hasRating() {
        return logisticsStars.getCurrentStar() != 0 ||
                serviceStars.getCurrentStar() != 0;
    }

    /**
     * Clears both lists first, so a null bean leaves no tags; displayedTags is not touched here.
     */
    public void setTags(TagsBean bean) {
        logisticsTagList.clear();
        serviceTagList.clear();
        if (bean == null) {
            return;
        }
        List<String> logisticsTags = bean.getLogistics_tag();
        if (logisticsTags != null) {
            for (String t : logisticsTags) {
                logisticsTagList.add(new CommentTag(t));
            }
        }
        List<String> serviceTags = bean.getService_tag();
        if (serviceTags != null) {
            for (String t : serviceTags) {
                serviceTagList.add(new CommentTag(t));
            }
        }
    }

    public int getLogisticsStore() {
        return logisticsStars.getCurrentStar();
    }

    public int getServiceStore() {
        return serviceStars.getCurrentStar();
    }

    /**
     * Returns null while logistics tags are hidden; otherwise the names of the selected tags,
     * possibly none.
     */
    public List<String> getLogisticsTags() {
        if (logisticsLow) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        for (CommentTag t : logisticsTagList) {
            if (t.isSelected()) {
                tags.add(t.getName());
            }
        }
        return tags;
    }

    /**
     * Returns null while service tags are hidden; otherwise the names of the selected tags,
     * possibly none.
     */
    public List<String> getServiceTags() {
        if (serviceLow) {
            return null;
        }
        List<String> tags = new ArrayList<>();
        for (CommentTag t : serviceTagList) {
            if (t.isSelected()) {
                tags.add(t.getName());
            }
        }
        return tags;
    }

    private void bindStarListeners() {
        logisticsStars = findViewById(R.id.star_group_logistics);
        logisticsStars.setOnStarChangeListener(new StarViewGroup.OnStarChangeListener() {
            @Override
            public void onStarChanged(int star) {
                // A rating of 3 or more hides the logistics tags; any lower rating shows them.
                logisticsLow = star >= 3;
                refreshTags();
            }
        });
        logisticsStars.setCurrentStar(0);


        serviceStars = findViewById(R.id.star_group_service);
        serviceStars.setOnStarChangeListener(new StarViewGroup.OnStarChangeListener() {
            @Override
            public void onStarChanged(int star) {
                // A rating of 3 or more hides the service tags; any lower rating shows them.
                serviceLow = star >= 3;
                refreshTags();
            }
        });
        serviceStars.setCurrentStar(0);
    }

    private void refreshTags() {
        // Nothing changed, so the list and the adapter are left alone.
        if (logisticsLow == prevLogisticsLow && serviceLow == prevServiceLow) {
            return;
        }

        // Logistics tags are put in front of any service tags already shown.
        if (prevLogisticsLow && !logisticsLow) {
            if (displayedTags.size() == 0) {
                displayedTags.addAll(logisticsTagList);
            } else {
                List<CommentTag> tail = new ArrayList<>(displayedTags);
                displayedTags.clear();
                displayedTags.addAll(logisticsTagList);
                displayedTags.addAll(tail);
            }
        }
        // Removes logistics tags from the front until only the service count is left. Example: 3
        // logistics and 2 service shown make 5, and three removals leave the 2 service tags.
        if (!prevLogisticsLow && logisticsLow) {
            if (displayedTags.size() == logisticsTagList.size()) {
                displayedTags.clear();
            } else {
                while (displayedTags.size() > serviceTagList.size()) {
                    displayedTags.remove(0);
                }
            }
        }

        // Service tags always go at the end.
        if (prevServiceLow && !serviceLow) {
            displayedTags.addAll(serviceTagList);
        }
        if (!prevServiceLow && serviceLow) {
            if (displayedTags.size() == serviceTagList.size()) {
                displayedTags.clear();
            } else {
                // Trims from the end until only the logistics tags remain.
                while (displayedTags.size() > logisticsTagList.size()) {
                    displayedTags.remove(displayedTags.size() - 1);
                }
            }
        }
        if (logisticsLow && serviceLow) {
            tagRecyclerView.setVisibility(GONE);
        } else {
            tagRecyclerView.setVisibility(VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Recorded only after the list is updated, so the next call compares against what is
        // shown.
        prevLogisticsLow = logisticsLow;
        prevServiceLow = serviceLow;
    }

    /**
     * Both ratings must be set. With no tags at all the check passes, and it fails on tags only
     * when both aspects show tags and neither has a selection. Example: logistics at 2 stars with
     * nothing picked and service at 5 stars passes.
     */
    public boolean validate() {
        // 检查物流评分
        if (logisticsStars.getCurrentStar() == 0) {
            PluginToastManager.getInstance().showToastResource(R.string.no_trans_score);
            return false;
        }
        if (serviceStars.getCurrentStar() == 0) {
            PluginToastManager.getInstance().showToastResource(R.string.no_service_score);
            return false;
        }
        if (serviceTagList.size() == 0 && logisticsTagList.size() == 0) {
            // 都没有标签，跳过
            return true;
        }
        // Each getter is called only after its flag is checked false, so neither returns null
        // here.
        if (!logisticsLow && getLogisticsTags().size() <= 0
                && !serviceLow && getServiceTags().size() <= 0) {
            PluginToastManager.getInstance().showToastResource(R.string.no_select_tag);
            return false;
        }
        return true;
    }
}

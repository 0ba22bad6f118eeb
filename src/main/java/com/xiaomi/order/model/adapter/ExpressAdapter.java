/*
 * Binds a list of express tracking traces to list rows, one row per ExpressTrace, keeping a view
 * holder in each row's tag so recycled rows skip inflation and view lookups. The list arrives
 * through setTraces, and getCount, getItem and getView all read that same list by position. Row 0
 * is drawn with the highlighted icon and colour, and every other row uses the normal icon with
 * grey text.
 */
package com.xiaomi.order.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.order.R;
import com.xiaomi.order.api.pojo.ExpressTrace;
import com.xiaomi.order.model.OrderUtil;
import com.xiaomi.pluginbase.LayoutInflaterManager;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdapter extends BaseAdapter {
    private List<ExpressTrace> traces = new ArrayList<ExpressTrace>();

    private Context context;

    public ExpressAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and triggers no redraw, so a refresh has to be
     * requested on the adapter after this call.
     */
    public void setTraces(List<ExpressTrace> datas) {
        this.traces = datas;
    }

    @Override
    public int getCount() {
        return traces.size();
    }

    @Override
    public Object getItem(int position) {
        return getTrace(position);
    }

    public ExpressTrace getTrace(int position) {
        return traces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressViewHolder holder;
        // A null convertView means a fresh row, so it is inflated and its three child views are
        // cached in a holder stored as the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ExpressViewHolder();
            convertView = LayoutInflaterManager.getInstance().getLayoutInflater(context).inflate(R.layout.mishop_item_express, parent, false);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.mishop_view_express_state);
            holder.detailText = (TextView) convertView.findViewById(R.id.mishop_view_express_detail);
            holder.dateText = (TextView) convertView.findViewById(R.id.mishop_view_express_date);
            convertView.setTag(holder);
        } else {
            holder = (ExpressViewHolder) convertView.getTag();
        }

        ExpressTrace trace = getTrace(position);
        holder.detailText.setText(trace.getTrack());
        holder.dateText.setText(OrderUtil.formatTraceTime(trace));

        // 0 表示最近的状态
        if (position == 0) {
            holder.stateIcon.setImageResource(R.drawable.address_select);
            holder.detailText.setTextColor(Color.parseColor("#90bd61"));
            holder.dateText.setTextColor(Color.parseColor("#90bd61"));
        } else {
            // Both branches set the icon and both text colours because rows are recycled; without
            // this, a row last used for position 0 would keep its highlight.
            holder.stateIcon.setImageResource(R.drawable.express_normal_state);
            holder.detailText.setTextColor(Color.parseColor("#666666"));
            holder.dateText.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }

    private class ExpressViewHolder {
        ImageView stateIcon;
        TextView detailText;
        TextView dateText;
    }
}

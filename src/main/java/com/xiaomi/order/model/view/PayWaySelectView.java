/*
 * Builds radio buttons for the pay ways the host lists, in the fixed order of PAY_TYPES whatever
 * the order of the given list, and keeps the chosen way's key in payType. Each button carries its
 * key as its tag, which onCheckedChanged reads back and passes to the listener.
 */
package com.xiaomi.order.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xiaomi.order.R;
import com.xiaomi.order.model.listener.OnPayWaySelectListener;

import java.util.List;

/**
 * One choice per pay way the host supports ("alipay", "wxpay", "norlatix", "unionpay"); the
 * first is chosen at start.
 */
public class PayWaySelectView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    /**
     * PAY_TYPES and PAY_LABELS are matched by index, so an entry added to or removed from one must
     * be added to or removed from the other.
     */
    private static final String[] PAY_TYPES = {"alipay", "wxpay", "norlatix", "unionpay"};
    private static final int[] PAY_LABELS = {R.string.common_pay_alipay, R.string.common_pay_wx,
            R.string.common_pay_norlatix, R.string.common_pay_union};

    private OnPayWaySelectListener listener;
    private String payType = "";

    public PayWaySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.white);
        setOnCheckedChangeListener(this);
    }

    public void setSupportPayWays(List<String> payWays) {
        removeAllViews();
        for (int i = 0; i < PAY_TYPES.length; i++) {
            if (payWays.contains(PAY_TYPES[i])) {
                RadioButton button = new RadioButton(getContext());
                button.setText(PAY_LABELS[i]);
                button.setTag(PAY_TYPES[i]);
                // Ids i + 1 are unique per pay way and start at 1; given wxpay and unionpay, the
                // buttons get ids 2 and 4.
                button.setId(i + 1);
                addView(button);
            }
        }
        if (getChildCount() > 0) {
            // Checking the first button fires onCheckedChanged, so payType is set here and only a
            // listener set before this call hears the first choice.
            check(getChildAt(0).getId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        payType = (String) findViewById(checkedId).getTag();
        if (listener != null) {
            listener.onPayWaySelect(payType);
        }
    }

    public void setListener(OnPayWaySelectListener listener) {
        this.listener = listener;
    }

    public String getPayType() {
        return payType;
    }
}

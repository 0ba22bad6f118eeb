/*
 * Static helpers that turn order data into display text and codes. They format epoch-second
 * timestamps and countdowns to payment closing, wrap prices and shipping fees in string resources,
 * and join address parts. They also map order status strings to numeric codes and back, build an
 * express logo URL from a carrier name, and map UI pay types to host payment channels. No state is
 * kept between calls.
 */
package com.xiaomi.order.model;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.order.R;
import com.xiaomi.order.api.pojo.Express;
import com.xiaomi.order.api.pojo.ExpressTrace;
import com.xiaomi.order.api.pojo.Order;
import com.xiaomi.order.api.pojo.OrderStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class OrderUtil {

    /**
     * Takes epoch seconds and multiplies by 1000 for Date; the pattern puts two spaces between the
     * date and the time.
     */
    public static String formatDateTime(long seconds) {
        Date date = new Date(seconds * 1000);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.CHINA);
        return fmt.format(date);
    }

    /**
     * ttl is absolute epoch seconds, so the remaining time is ttl*1000 minus the current millis.
     * For example, 3725 s remaining gives 1 hour and (3725-3600)/60 = 2 minutes, so the hour and
     * minute units are both written. 150 s truncates to 2 minutes, and 59 s stays in seconds. Zero
     * or past time gives the close-soon text.
     */
    public static String formatPayDeadline(Context context, long ttl) {
        long time = (ttl * 1000) - System.currentTimeMillis();
        if (time <= 0) {
            return context.getString(R.string.mishop_order_unpaid_close_soon);
        } else {
            int seconds = (int) (time / 1000);
            String deadline;
            if (seconds < 60) {
                deadline = seconds + "秒";
            } else if (seconds < 3600) {
                deadline = seconds / 60 + "分钟";
            } else {
                int hours = seconds / 3600;
                int minutes = (seconds - hours * 3600) / 60;
                if (minutes == 0) {
                    deadline = hours + "小时";
                } else {
                    deadline = hours + "小时" + minutes + "分钟";
                }
            }
            return context.getString(R.string.mishop_order_unpaid_deadline, deadline);
        }
    }

    /**
     * Same countdown as formatPayDeadline, but the result goes into the pay-close-time resource
     * instead of the deadline one.
     */
    public static String formatPayCloseTime(Context context, long ttl) {
        long time = (ttl * 1000) - System.currentTimeMillis();
        if (time <= 0) {
            return context.getString(R.string.mishop_order_unpaid_close_soon);
        } else {
            int seconds = (int) (time / 1000);
            String deadline;
            if (seconds < 60) {
                deadline = seconds + "秒";
            } else if (seconds < 3600) {
                deadline = seconds / 60 + "分钟";
            } else {
                int hours = seconds / 3600;
                int minutes = (seconds - hours * 3600) / 60;
                if (minutes == 0) {
                    deadline = hours + "小时";
                } else {
                    deadline = hours + "小时" + minutes + "分钟";
                }
            }
            return context.getString(R.string.mishop_order_pay_close_time, deadline);
        }
    }

    public static String formatProductTotalPrice(Context context, String price) {
        return context.getString(R.string.mishop_order_product_total_price, price);
    }

    public static String formatShipmentFee(Context context, String fee) {
        // Only the exact string "0" counts as free shipping; a value such as "0.00" goes to the
        // normal branch.
        if ("0".equals(fee)) {
            return context.getString(R.string.mishop_order_shipment_zero);
        } else {
            return context.getString(R.string.mishop_order_shipment_normal, context.getString(R.string.mishop_order_product_total_price, fee));
        }
    }

    /**
     * Joins the country, province, city and district names with single spaces, then the street
     * address.
     */
    public static String formatAddress(Order order) {
        return order.getCountry().getName() + " "
                + order.getProvince().getName() + " "
                + order.getCity().getName() + " "
                + order.getDistrict().getName() + " "
                + order.getAddress();
    }

    public static String formatFullAddress(Order order) {
        // Appends the zip code in parentheses, then the consignee and phone, after formatAddress.
        return formatAddress(order) + "(" + order.getZipcode() + ") " + order.getConsignee() + " " + order.getTel();
    }

    public static String formatTraceTime(ExpressTrace trace) {
        return formatDateTime(trace.getTime());
    }

    /**
     * UNPAID gives 1, PAID 2, RECEIVED 3 and REQUEST_REFUND 4; any other status gives 0.
     * toStatusString maps these codes back, and 0 or any unknown code becomes ALL.
     */
    public static int toStatusCode(@OrderStatus.Type String status) {
        switch (status) {
            case OrderStatus.UNPAID:
                return 1;
            case OrderStatus.PAID:
                return 2;
            case OrderStatus.RECEIVED:
                return 3;
            case OrderStatus.REQUEST_REFUND:
                return 4;
            default:
                return 0;
        }
    }

    public static
    @OrderStatus.Type
    String toStatusString(int status) {
        switch (status) {
            case 1:
                return OrderStatus.UNPAID;
            case 2:
                return OrderStatus.PAID;
            case 3:
                return OrderStatus.RECEIVED;
            case 4:
                return OrderStatus.REQUEST_REFUND;
            default:
                return OrderStatus.ALL;
        }
    }

    /**
     * True for ids of 16 or more characters.
     */
    public static boolean isLongOrderId(Order order) {
        return order.getOrderId().length() >= 16;
    }

    public static boolean hasSaledServicePhone(Order order) {
        return order.getSaledServiceInfo() != null
                && !TextUtils.isEmpty(order.getSaledServiceInfo().getPhone());
    }

    /**
     * Requires exactly one product, a non-null cf and that product's price string equal to "1".
     */
    public static boolean isSingleProductOneYuan(Order order) {
        return order.getProducts() != null
                && order.getProducts().size() == 1
                && order.getCf() != null && "1".equals(order.getProducts().get(0).getPrice());
    }

    public static boolean hasStatusAndProducts(Order order) {
        return order.getStatusInfo() != null && order.getProducts() != null;
    }

    public static String getExpressLogoUrl(Express express) {
        String expressName = "";
        // Only a name containing "(" gives a logo; text before it, such as "X(abc)" or "X (abc)"
        // giving "X", is used as the id. A name starting with "(" yields an empty name and no URL.
        int position = express.getExpressName().indexOf(" (");
        if (position < 0) {
            position = express.getExpressName().indexOf("(");
        }
        if (position > 0) {
            expressName = express.getExpressName().substring(0, position);
        }
        if (TextUtils.isEmpty(expressName)) {
            return "";
        } else {
            return
                    "http://static.store.example/app/shop/file?id-express/" + expressName +
                            ".png";
        }
    }

    /**
     * Maps the pay type selected in the UI to the channel name sent with pay success or failure
     * records; unmatched types give an empty string.
     */
    public static String payTypeToChannel(String payType){
        switch (payType){
            case "wxpay":
                return "wxpay";
            case "alipay":
                return "alipaysecurity_v11";
            case "norlatix":
                return "micash_app";
            case "unionpay":
                return "unionpaynative";
            default:
                return "";
        }
    }
}

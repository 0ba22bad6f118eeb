/*
 * Shows one comment card per order item fetched for the order id in the launching intent, or only
 * the card whose pid matches a given pid. onCreate reads the intent extras and calls loadComments,
 * which closes the screen when offline or when the fetch fails, and otherwise builds cards through
 * showComments and addCommentItem. Each card's listener sends picture picking and preview through
 * this activity and remembers the requesting card in pendingItemView, so onActivityResult can hand
 * the result back to it. A submit removes that pid from uncommentedPids; once the set is empty the
 * activity finishes, otherwise the submitted card becomes read-only and moves up. finish sends a
 * JS event to the host when at least one comment was submitted.
 */
package com.xiaomi.order.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xiaomi.order.NetworkCallback;
import com.xiaomi.order.OrderRouter;
import com.xiaomi.order.R;
import com.xiaomi.order.ToastManager;
import com.xiaomi.order.api.OrderApi;
import com.xiaomi.order.api.pojo.GetOrderCommentData;
import com.xiaomi.order.api.pojo.OrderComment;
import com.xiaomi.order.comment.utils.NetWorkUtil;
import com.xiaomi.order.comment.utils.PublishImageManager;
import com.xiaomi.order.comment.utils.Utils;
import com.xiaomi.order.comment.view.PublishCommentItemView;
import com.xiaomi.plugin.XmPluginBaseActivity;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.smarthome.common.ui.dialog.MLAlertDialog;
import com.xiaomi.smarthome.common.ui.widget.XMTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PublishCommentActivity extends XmPluginBaseActivity {

    private View loadingView;

    private ScrollView scrollWrapper;
    private LinearLayout commentGroup;

    /**
     * Values from the intent extras: a non-empty pid limits the list to the one matching item, and
     * instance is sent back in the JS event from finish.
     */
    private String orderId, pid, instance;
    private List<OrderComment> comments;

    /**
     * Every card in the order it was added; reattachItem reorders the layout but not this list,
     * and onBackPressed scans it for unsaved content.
     */
    private ArrayList<PublishCommentItemView> itemViews = new ArrayList<>(1);
    /**
     * Pixel gap placed above every card except the one added with index 0.
     */
    private int itemTopMargin = 0;
    /**
     * Pids whose comment was null when bound; when a submit empties the set the activity finishes
     * instead of reattaching. Duplicate pids collapse into one entry.
     */
    private HashSet<String> uncommentedPids = new HashSet<>();
    /**
     * Set by any submit, and read and cleared by finish so the JS event fires at most once per
     * set.
     */
    private boolean commentPublished = false;
    /**
     * Card that started the latest picker or preview; onActivityResult delivers to it and then
     * clears it.
     */
    private PublishCommentItemView pendingItemView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.publish_comments);

        itemTopMargin = getResources().getDimensionPixelSize(R.dimen.size_4dp);
        loadingView = findViewById(R.id.loading_page);
        scrollWrapper = (ScrollView) findViewById(R.id.wrapper_view);
        commentGroup = (LinearLayout) findViewById(R.id.publish_comment_group);

        XMTitleBar titleBar = (XMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        XmPluginHostApi.instance().setTitleBarPadding(titleBar);

        orderId = getIntent().getStringExtra("orderId");
        pid = getIntent().getStringExtra("pid");
        instance = getIntent().getStringExtra("instance");

        loadComments();
    }

    private void loadComments() {
        // Offline is checked before any request: a toast is shown and the screen closes.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            ToastManager.getInstance().showMessageRes(R.string.common_error_hint);
            finish();
            return;
        }

        OrderApi.fetchOrderComments(orderId, new NetworkCallback<List<OrderComment>, GetOrderCommentData>() {
            @Override
            public void onData(List<OrderComment> comments, boolean isDataValid) {
                // A null list is handled as an error, which toasts get_comment_error and finishes;
                // this check comes before isFinishing, so that path still closes the screen.
                if (comments == null) {
                    onError(-1, getResources().getString(R.string.get_comment_error));
                    return;
                }

                // The response can arrive after the activity started closing, so views are left
                // alone then.
                if (isFinishing()) return;

                loadingView.setVisibility(View.GONE);

                showComments(comments);
            }

            @Override
            public void onError(int code, String msg) {
                Log.e("Comment", "order error:" + msg);
                // An empty message falls back to the generic string resource.
                if (TextUtils.isEmpty(msg)){
                    ToastManager.getInstance().showMessageRes(R.string.get_comment_error);
                } else {
                    ToastManager.getInstance().showMessage(msg);
                }
                finish();
            }
        });
    }

    /**
     * Makes the card read-only and reinserts it right after the leading run of non-editable cards,
     * so submitted cards gather above those still editable. Example: children [A read-only, B
     * editable, C editable]; submitting C removes it, the scan stops at B (index 1), and C goes in
     * there, giving [A, C, B].
     */
    private void reattachItem(PublishCommentItemView itemView) {
        itemView.makeReadOnly();

        // Removal skips a layout pass; the addView below requests layout anyway.
        commentGroup.removeViewInLayout(itemView);

        int childCount = commentGroup.getChildCount();

        int index = 0;

        // The cast holds because addCommentItem is the only code adding children to commentGroup.
        while (index < childCount && !((PublishCommentItemView) commentGroup.getChildAt(index)).isEditable()) {
            ++index;
        }

        commentGroup.addView(itemView, index);

        scrollWrapper.scrollTo(0, 0);
    }

    /**
     * With pid empty every comment gets a card at its list index; with pid set only the first
     * match gets a card, at index 0 with no top margin, and the loop stops. No match leaves the
     * group empty with loading already hidden.
     */
    private void showComments(List<OrderComment> comments) {
        this.comments = comments;

        int count = comments.size();
        for (int i = 0; i < count; i++) {
            OrderComment comment = comments.get(i);

            if (!TextUtils.isEmpty(pid)) {
                if (pid.equals(comment.getPid())) {
                    addCommentItem(comment, 0);
                    break;
                }
                continue;
            }

            addCommentItem(comment, i);
        }
    }

    private void addCommentItem(OrderComment orderComment, int index) {
        // A null comment marks the item as not yet commented.
        boolean isEdited = orderComment.getComment() != null;

        if (!isEdited) {
            uncommentedPids.add(orderComment.getPid());
        }

        final PublishCommentItemView itemView = new PublishCommentItemView(this);
        itemView.setCommentImageOperListener(new PublishCommentItemView.CommentImageOperListener() {
            @Override
            public void onImageAddClick(PublishCommentItemView itemView, int count) {
                // Remembering the card lets onActivityResult route the picked images to it; pick
                // uses request code 100 and preview 101.
                pendingItemView = itemView;
                OrderRouter.startPicturePick(PublishCommentActivity.this, count, 100);
            }

            @Override
            public void onImagePreview(PublishCommentItemView itemView, Intent intent) {
                pendingItemView = itemView;
                OrderRouter.startImagePreview(PublishCommentActivity.this, intent, 101);
            }

            @Override
            public Activity getActivity() {
                return PublishCommentActivity.this;
            }

            @Override
            public void onCommentSubmit(final PublishCommentItemView itemView, String itemPid, int score) {
                commentPublished = true;

                uncommentedPids.remove(itemPid);

                // With a score of four or more, Utils.showCommentDialogIfNeeded may show a dialog
                // first, and the next step runs on its dismissal. When it returns false, the next
                // step runs right away.
                if (score >= 4) {
                    if (!Utils.showCommentDialogIfNeeded(activity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishOrReattach(itemView);
                        }
                    })) {
                        finishOrReattach(itemView);
                    }
                } else {
                    finishOrReattach(itemView);
                }
            }

            // Example: with two uncommented items, the first submit leaves one pid, so the card is
            // reattached; the second empties the set and the activity finishes.
            private void finishOrReattach(PublishCommentItemView itemView) {
                if (uncommentedPids.size() <= 0) {
                    finish();
                } else {
                    reattachItem(itemView);
                }
            }
        });
        itemView.bindData(orderId, orderComment, isEdited);

        commentGroup.addView(itemView);

        itemViews.add(itemView);

        // The cast holds because addView gives a child without params LinearLayout's default
        // params, which extend MarginLayoutParams, so the margin is set only after adding.
        if (index != 0) {
            ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin = itemTopMargin;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result, whatever its request or result code, goes to the pending card, which is then
        // cleared.
        if (pendingItemView != null) {
            pendingItemView.onActivityResult(requestCode, resultCode, data);
            pendingItemView = null;
        }
    }

    @Override
    public void onBackPressed() {
        hideSoftInput(this);

        // The loop stops at the first card with content, so unsavedCount is only ever 0 or 1; then
        // the dialog's negative button just closes it and the positive one finishes.
        int count = itemViews.size();
        if (count > 0) {
            int unsavedCount = 0;

            for (int i = 0; i < count; i++) {
                if (itemViews.get(i).hasContent()) {
                    ++unsavedCount;
                    break;
                }
            }

            if (unsavedCount > 0) {
                new MLAlertDialog.Builder(this)
                        .setTitle(R.string.publish_comment_tip)
                        .setMessage(R.string.publish_comment_message)
                        .setNegativeButton(R.string.continue_comment, null)
                        .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Does nothing when no view has focus; otherwise hides the keyboard using the focused view's
     * window token.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Both the submit path and the back path end here, and clearing the flag keeps a repeated
        // finish call from sending the event again.
        if (commentPublished) {
            Map<String, String> params = new HashMap<>(1);
            params.put("instance", instance);
            XmPluginHostApi.instance().sendJsEvent("nativeMsg_onGoodsEvaluatedOver", params);
            commentPublished = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PublishImageManager.cancelAll();
    }
}

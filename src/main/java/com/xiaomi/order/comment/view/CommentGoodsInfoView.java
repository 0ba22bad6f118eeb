/*
 * Shows a product card with its thumbnail, title and an editable star rating, plus a text label
 * for the current rating. The constructor inflates the layout, wires a star-change listener and
 * sets the rating to a default of five. The listener looks up a description string resource for
 * the current rating and shows it, or hides the label when there is none. getScore returns
 * whatever rating the user has left, and the default stands if the stars are never touched.
 */
package com.xiaomi.order.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.xiaomi.order.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.xiaomi.smarthome.common.plug.utils.FrescoUtils;
import com.xiaomi.smarthome.common.ui.widget.StarViewGroup;

/**
 * 单品评价UI组件
 */
public class CommentGoodsInfoView extends RelativeLayout {

    private SimpleDraweeView goodsImage;
    private TextView goodsTitle;
    private StarViewGroup starGroup;
    private TextView starDescView;
    private LayoutInflater inflater;

    public CommentGoodsInfoView(Context context) {
        this(context, null);
    }

    public CommentGoodsInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentGoodsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setGoodsInfo(String title, String imageUrl) {
        goodsTitle.setText(title);
        // The image is decoded at a 56dp square, matching the thumbnail slot, rather than at full
        // source size.
        int size = getResources().getDimensionPixelSize(R.dimen.size_56dp);
        ResizeOptions options = new ResizeOptions(size, size);
        FrescoUtils.loadImage(goodsImage, imageUrl, options);
    }

    //带星级的商品评价
    public void setGoodsInfoWithStar(String title, String imageUrl, int star) {
        setGoodsInfo(title, imageUrl);
        starGroup.setCurrentStar(star);
        // refreshStars is called after setCurrentStar, so the stars are redrawn for the new
        // rating.
        starGroup.refreshStars();
    }

    private void initViews() {
        inflater = LayoutInflaterManager.getInstance().getLayoutInflater(getContext());
        inflater.inflate(R.layout.comment_info, this, true);
        goodsImage = (SimpleDraweeView) findViewById(R.id.goods_image);
        goodsTitle = (TextView) findViewById(R.id.goods_title);
        starGroup = (StarViewGroup) findViewById(R.id.star_group);
        starDescView = (TextView) findViewById(R.id.star_desp);
        // The listener must be bound after starDescView is resolved, because the callback writes
        // to it.
        bindStarListener();
    }

    /**
     * 为星星控件设置监听事件
     */
    private void bindStarListener() {
        starGroup = (StarViewGroup) findViewById(R.id.star_group);
        starGroup.setOnStarChangeListener(new StarViewGroup.OnStarChangeListener() {
            @Override
            public void onStarChange(int star) {
                // getStarDesp returns a string resource id; 0 means no description, and the label
                // is hidden.
                if (starGroup.getStarDesp() != 0) {
                    starDescView.setText(getResources().getString(starGroup.getStarDesp()));
                    // The label is shown only if the resolved text is non-empty; an empty string
                    // leaves its visibility unchanged.
                    if (!TextUtils.isEmpty(starDescView.getText().toString())) {
                        starDescView.setVisibility(VISIBLE);
                    }
                } else {
                    starDescView.setVisibility(GONE);
                }
            }
        });
        //设置默认为5星
        starGroup.setCurrentStar(5);
    }

    /**
     * Returns the rating set in bindStarListener (5) unless the user or setGoodsInfoWithStar
     * changed it.
     */
    public int getScore() {
        return starGroup.getCurrentStar();
    }
}

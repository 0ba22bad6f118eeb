/*
 * Describes one product line of an order for the comment screen, filled by Gson from the keys
 * named in each SerializedName, with getters only.
 */
package com.xiaomi.order.api.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A product of an order with its comment state; fee is in cents, comment is null while
 * uncommented, and status 1 means open for comments.
 */
public class OrderComment {
    @SerializedName("pid")
    private String pid;
    /**
     * The field keeps its JSON-style name and getOrder_item_id mirrors it, so a rename must change
     * both.
     */
    @SerializedName("order_item_id")
    private String order_item_id;
    @SerializedName("img")
    private String img;
    @SerializedName("name")
    private String name;
    /**
     * Whole cents as an int, so 1999 stands for 19.99 yuan.
     */
    @SerializedName("fee")
    private int fee;
    @SerializedName("status")
    private int status;
    @SerializedName("comment")
    private CommentBean comment;

    public String getPid() {
        return pid;
    }

    public String getOrder_item_id() {
        return order_item_id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getFee() {
        return fee;
    }

    public int getStatus() {
        return status;
    }

    public CommentBean getComment() {
        return comment;
    }

    /**
     * The written comment: a score and its text.
     */
    public static class CommentBean {
        @SerializedName("score")
        private int score;
        @SerializedName("txt")
        private String txt;

        public int getScore() {
            return score;
        }

        public String getTxt() {
            return txt;
        }
    }
}

/*
 * Carries a single ResourceBean under resource, whose int settings start at fixed defaults and
 * whose complaint_items list starts null. Every field is read and written only through its getter
 * and setter pair, so a caller that never sets a value gets the default declared on the field.
 */
package com.xiaomi.order.comment.pojo;

import java.util.List;

public class AppStoreCommentData {
    private ResourceBean resource;

    public ResourceBean getResource() {
        return resource;
    }

    public void setResource(ResourceBean resource) {
        this.resource = resource;
    }

    /**
     * Groups the numeric settings and the complaint list. Each int keeps its declared starting
     * value until its setter overwrites it, for example comment_stars 5 and nocomment_days 30.
     */
    public static class ResourceBean {

        private int comment_stars = 5;

        private int comment_star_level = 5;

        private int comment_star_count = 2;

        private int untoast_days = 7;

        private int noremind_days = 90;

        private int nocomment_days = 30;

        /**
         * Stays null until setComplaint_items is called, so readers must allow for null.
         */
        private List<String> complaint_items;

        public int getComment_stars() {
            return comment_stars;
        }

        public void setComment_stars(int comment_stars) {
            this.comment_stars = comment_stars;
        }

        public int getComment_star_level() {
            return comment_star_level;
        }

        public void setComment_star_level(int comment_star_level) {
            this.comment_star_level = comment_star_level;
        }

        public int getComment_star_count() {
            return comment_star_count;
        }

        public void setComment_star_count(int comment_star_count) {
            this.comment_star_count = comment_star_count;
        }

        public int getUntoast_days() {
            return untoast_days;
        }

        public void setUntoast_days(int untoast_days) {
            this.untoast_days = untoast_days;
        }

        public int getNoremind_days() {
            return noremind_days;
        }

        public void setNoremind_days(int noremind_days) {
            this.noremind_days = noremind_days;
        }

        public int getNocomment_days() {
            return nocomment_days;
        }

        public void setNocomment_days(int nocomment_days) {
            this.nocomment_days = nocomment_days;
        }

        public List<String> getComplaint_items() {
            return complaint_items;
        }

        public void setComplaint_items(List<String> complaint_items) {
            this.complaint_items = complaint_items;
        }
    }
}

/*
 * Holds one page of products: next_page_url links to the following page and DataBean is one
 * product row. Only the follow and cart flags have setters, so a list can change them on one row
 * in place while the other fields stay as filled.
 */
package com.NorlaVo.Masane3Online.Model;

// A page of products; rows are parsed from its `data` array.
public class ShopModel {

    private String next_page_url;

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String image;
        /**
         * Text as received; nothing here parses it as a number.
         */
        private String price;
        private boolean is_follow;
        private boolean has_cart;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getPrice() {
            return price;
        }

        public boolean isIs_follow() {
            return is_follow;
        }

        /**
         * Changes only this row in memory; nothing here sends the change anywhere.
         */
        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }

        public boolean isHas_cart() {
            return has_cart;
        }

        public void setHas_cart(boolean has_cart) {
            this.has_cart = has_cart;
        }
    }
}

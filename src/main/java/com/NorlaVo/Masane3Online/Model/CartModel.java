/*
 * Holds three cart totals with getters only, and in ProductsBean one cart line whose quantity and
 * is_follow can be changed after it is built, so a line can be updated without being rebuilt.
 */
package com.NorlaVo.Masane3Online.Model;

// Cart totals (carts `data`); the `products` rows are parsed separately.
public class CartModel {

    /**
     * All three totals are strings, so a caller must parse them before doing arithmetic.
     */
    private String delivery;
    private String total;
    private String sum;

    public String getDelivery() {
        return delivery;
    }

    public String getTotal() {
        return total;
    }

    public String getSum() {
        return sum;
    }

    public static class ProductsBean {

        private int id;
        private String name;
        private String image;
        private String price;
        private String seller;
        private int quantity;
        private boolean is_follow;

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

        public String getSeller() {
            return seller;
        }

        public int getQuantity() {
            return quantity;
        }

        /**
         * No range check: zero or negative quantities are stored as given.
         */
        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public boolean isIs_follow() {
            return is_follow;
        }

        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }
    }
}

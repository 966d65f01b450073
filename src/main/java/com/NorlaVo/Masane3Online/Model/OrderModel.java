/*
 * Holds one page of orders: next_page_url links to the following page and DataBean is one order
 * summary. All fields are read-only once filled; OrderDetailModel holds the full order.
 */
package com.NorlaVo.Masane3Online.Model;

// A page of orders; rows are parsed from its `data` array.
public class OrderModel {

    private String next_page_url;

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class DataBean {

        private int id;
        private String condition;
        private String payment;
        /**
         * Text as received; nothing here parses it as a number.
         */
        private String total;
        private int quantity;
        private long date;

        public int getId() {
            return id;
        }

        public String getCondition() {
            return condition;
        }

        public String getPayment() {
            return payment;
        }

        public String getTotal() {
            return total;
        }

        public int getQuantity() {
            return quantity;
        }

        public long getDate() {
            return date;
        }
    }
}

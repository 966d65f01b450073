/*
 * Splits an order reply into the order header and its product lines. OrdersBean holds the delivery
 * address (street, city, place), the phone, payment, quantity, date and money fields of the order,
 * and ProductsBean is one ordered item with its own price and quantity. Both beans are read-only
 * once filled.
 */
package com.NorlaVo.Masane3Online.Model;

// An order (order-info `data`); the `products` rows are parsed separately.
public class OrderDetailModel {

    /**
     * Nothing in the class creates this bean, so it stays null unless the reply filled it.
     */
    private OrdersBean orders;

    public OrdersBean getOrders() {
        return orders;
    }

    public static class OrdersBean {

        private int id;
        private String name;
        private String street;
        private String city;
        private String place;
        private String phone;
        /**
         * An int here, while every money value below is kept as a String.
         */
        private int quantity;
        private String condition;
        private long date;
        private String payment;
        /**
         * total, sum and delivery are all text; nothing here adds them up or checks that they
         * agree.
         */
        private String total;
        private String sum;
        private String delivery;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getPlace() {
            return place;
        }

        public String getPhone() {
            return phone;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getCondition() {
            return condition;
        }

        public long getDate() {
            return date;
        }

        public String getPayment() {
            return payment;
        }

        public String getTotal() {
            return total;
        }

        public String getSum() {
            return sum;
        }

        public String getDelivery() {
            return delivery;
        }
    }

    public static class ProductsBean {

        private String name;
        private String image;
        private String company_name;
        private String price;
        /**
         * Quantity of this one item, separate from the order-level quantity in OrdersBean.
         */
        private int quantity;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }
    }
}

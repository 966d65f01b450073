/*
 * Holds one page of favourites: next_page_url points to the following page and DataBean is one
 * row. Company fields (category, sub_category, city) and product fields (price, seller) sit in the
 * same bean, and every field is read-only once filled.
 */
package com.NorlaVo.Masane3Online.Model;

// A page of favourites (companies and products); rows are parsed from its `data` array.
public class FavouritModel {

    private String next_page_url;

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class DataBean {

        private int id;
        /**
         * A String here, while the list rows in FactoryModel, JopModel and NewsFactoryModel use an
         * int type.
         */
        private String type;
        private String name;
        private String image;
        private String category;
        private String sub_category;
        private String city;
        /**
         * Kept as text as received; nothing here turns it into a number.
         */
        private String price;
        private String seller;

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getCategory() {
            return category;
        }

        public String getSub_category() {
            return sub_category;
        }

        public String getCity() {
            return city;
        }

        public String getPrice() {
            return price;
        }

        public String getSeller() {
            return seller;
        }
    }
}

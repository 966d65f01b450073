/*
 * Holds one page of jobs: next_page_url links to the following page and DataBean is one job row.
 * The row fields have no setters, so a row keeps what the reply gave it; for the full job,
 * JobDetailModel is used.
 */
package com.NorlaVo.Masane3Online.Model;

// A page of jobs; rows are parsed from its `data` array.
public class JopModel {

    private String next_page_url;

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String image;
        /**
         * A String in list rows, unlike JobDetailModel, where company is an int id.
         */
        private String company;
        private String categpry;
        private String city;
        /**
         * A long, the same type as JobDetailModel.date, so both can go through ResourceUtil's date
         * helpers.
         */
        private long date;
        private int type;
        private boolean hasAds;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getCompany() {
            return company;
        }

        public String getCategpry() {
            return categpry;
        }

        public String getCity() {
            return city;
        }

        public long getDate() {
            return date;
        }

        public int getType() {
            return type;
        }

        public boolean isHasAds() {
            return hasAds;
        }
    }
}

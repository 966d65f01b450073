/*
 * Holds one page of news or information: next_page_url links to the following page and DataBean is
 * one row with title, image, company name and creation time. All row fields are read-only once
 * filled.
 */
package com.NorlaVo.Masane3Online.Model;

// A page of news or information; rows are parsed from its `data` array.
public class NewsFactoryModel {

    private String next_page_url;

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class DataBean {

        private int id;
        private String title;
        private String image;
        private String company_name;
        /**
         * A long, like the other timestamps here, so it can be passed straight to
         * ResourceUtil.getDate or getCompleteDate.
         */
        private long created_at;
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

        public String getCompany_name() {
            return company_name;
        }

        public long getCreated_at() {
            return created_at;
        }

        public int getType() {
            return type;
        }

        public boolean isHasAds() {
            return hasAds;
        }
    }
}

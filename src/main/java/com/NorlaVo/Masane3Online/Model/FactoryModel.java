/*
 * Holds one page of a company list: next_page_url links to the following page and DataBean is one
 * company row. No constructor or setter assigns the fields, so they keep Java defaults (null, 0,
 * false) until a parser fills them. Only the follow flag can change after that, through
 * setIs_follow, so a list can flip one row's follow state in place without reloading the page.
 */
package com.NorlaVo.Masane3Online.Model;

// A page of factories or suppliers; rows are parsed from its `data` array.
public class FactoryModel {

    /**
     * No setter exists, so this stays null unless the reply filled it.
     */
    private String next_page_url;

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String image;
        private String category;
        private String sub_category;
        private String city;
        private int type;
        private boolean hasAds;
        private boolean special;
        /**
         * The only field with a setter, so it is the only value a row can change after it is
         * filled.
         */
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

        public String getCategory() {
            return category;
        }

        public String getSub_category() {
            return sub_category;
        }

        public String getCity() {
            return city;
        }

        public int getType() {
            return type;
        }

        public boolean isHasAds() {
            return hasAds;
        }

        public boolean isSpecial() {
            return special;
        }

        public boolean isIs_follow() {
            return is_follow;
        }

        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }
    }
}

/*
 * Keeps only the next page URL from a page object; DataBean is one read-only employee row.
 */
package com.NorlaVo.Masane3Online.Model;

// A page of employees; rows are parsed from its `data` array.
public class EmployeeModel {

    private String next_page_url;

    public String getNext_page_url() {
        return next_page_url;
    }

    /**
     * Every field has a getter and no setter; categpry, type and hasAds are returned exactly as
     * stored, with no range or null checks.
     */
    public static class DataBean {

        private int id;
        private String name;
        private String image;
        private String categpry;
        private String city;
        private String age;
        private int type;
        private boolean hasAds;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getCategpry() {
            return categpry;
        }

        public String getCity() {
            return city;
        }

        public String getAge() {
            return age;
        }

        public int getType() {
            return type;
        }

        public boolean isHasAds() {
            return hasAds;
        }
    }
}

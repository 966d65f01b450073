/*
 * Describes one product in detail: its images list and its seller company (id, name, type).
 * has_cart is the only product field with a setter. SimilarProductsBean carries settable follow
 * and cart flags with the same fields as ShopModel.DataBean, so both flags can change in place.
 */
package com.NorlaVo.Masane3Online.Model;

import java.util.ArrayList;

// A product page (product-info `data.products`); `similar_products` rows are parsed separately.
public class ShopDetailModel {

    private int id;
    private String name;
    private String desc;
    private String price;
    private String image;
    /**
     * A String here, while the dates in the other models are longs.
     */
    private String time;
    /**
     * Numeric id of the seller; company_name and company_type describe the same company.
     */
    private int company_id;
    private String company_name;
    private String company_type;
    private boolean has_cart;
    /**
     * Declared as ArrayList rather than List, so whatever fills it must supply an ArrayList.
     */
    private ArrayList<ImagesBean> images;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_type() {
        return company_type;
    }

    public boolean isHas_cart() {
        return has_cart;
    }

    /**
     * The only setter on the product itself; every other field keeps what it was filled with.
     */
    public void setHas_cart(boolean has_cart) {
        this.has_cart = has_cart;
    }

    public ArrayList<ImagesBean> getImages() {
        return images;
    }

    public static class ImagesBean {

        private String image;

        public String getImage() {
            return image;
        }
    }

    /**
     * Same fields and setters as ShopModel.DataBean but a separate class, so code written for one
     * type does not accept the other.
     */
    public static class SimilarProductsBean {

        private int id;
        private String name;
        private String image;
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

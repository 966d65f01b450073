/*
 * Stores contact, management, location and flag fields, each read through a getter. is_follow is
 * the only field with a setter, so following can be toggled on a loaded profile without rebuilding
 * it. suggestionsList carries rows of FactoryModel.DataBean.
 */
package com.NorlaVo.Masane3Online.Model;

import java.util.ArrayList;
import java.util.List;

// A factory's or supplier's profile (`data.factory` / `data.supplier`).
public class FactoryInfoModel {

    private int id;
    private String name;
    private String image;
    private String share_url;
    private String description;
    private String activities;
    private String category;
    private String sub_category;
    private String city;
    private String ceo;
    private String general_manager;
    private String sales_manager;
    private String address;
    /**
     * A single phone is kept next to the phones list; neither is filled from the other.
     */
    private String phone;
    private ArrayList<String> phones;
    private String whats;
    private String email;
    private String facebook;
    private String instagram;
    private String website;
    /**
     * Primitive doubles, so coordinates never assigned read 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private boolean is_follow;
    private boolean has_jobs;
    private boolean has_product;
    /**
     * Suggestions reuse the factory list row type rather than a type of their own.
     */
    private List<FactoryModel.DataBean> suggestionsList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getDescription() {
        return description;
    }

    public String getActivities() {
        return activities;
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

    public String getCeo() {
        return ceo;
    }

    public String getGeneral_manager() {
        return general_manager;
    }

    public String getSales_manager() {
        return sales_manager;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this
     * profile; the same holds for getSuggestionsList.
     */
    public ArrayList<String> getPhones() {
        return phones;
    }

    public String getWhats() {
        return whats;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getWebsite() {
        return website;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isHas_jobs() {
        return has_jobs;
    }

    public boolean isHas_product() {
        return has_product;
    }

    public List<FactoryModel.DataBean> getSuggestionsList() {
        return suggestionsList;
    }
}

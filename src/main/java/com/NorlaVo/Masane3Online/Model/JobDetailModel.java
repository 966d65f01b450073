/*
 * Describes one job in full and links to its company by numeric id, while also carrying that
 * company's name and type as text. All fields are read-only once filled.
 */
package com.NorlaVo.Masane3Online.Model;

// A job page (job-info `data.jobs`); here `company` is the company id.
public class JobDetailModel {

    private int id;
    private String title;
    /**
     * An int here, while JopModel.DataBean.company is a String.
     */
    private int company;
    private String company_name;
    private String company_type;
    private String category;
    private String city;
    private String desc;
    private String image;
    private String share_url;
    /**
     * Kept as a long, the type that ResourceUtil.getDate and getCompleteDate take.
     */
    private long date;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCompany() {
        return company;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_type() {
        return company_type;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getShare_url() {
        return share_url;
    }

    public long getDate() {
        return date;
    }
}

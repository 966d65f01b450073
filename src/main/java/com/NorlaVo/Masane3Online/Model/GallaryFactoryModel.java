package com.NorlaVo.Masane3Online.Model;

import java.io.Serializable;

// A page of a company gallery (`data.gallery`); rows are parsed from its `data` array.
public class GallaryFactoryModel {

    private String next_page_url;

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class DataBean implements Serializable {

        private String image;

        public String getImage() {
            return image;
        }
    }
}

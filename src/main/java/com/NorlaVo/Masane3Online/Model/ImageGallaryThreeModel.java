/*
 * Groups gallery images into rows of up to three. The slots are set only by the constructor and
 * have no setters, so a row never changes after it is built.
 */
package com.NorlaVo.Masane3Online.Model;

// One gallery row of up to three images; missing slots are null.
public class ImageGallaryThreeModel {

    private GallaryFactoryModel.DataBean img1;
    private GallaryFactoryModel.DataBean img2;
    private GallaryFactoryModel.DataBean img3;

    /**
     * Callers reading img2 or img3 must check for null, since a short last row leaves those slots
     * empty.
     */
    public ImageGallaryThreeModel(GallaryFactoryModel.DataBean img1, GallaryFactoryModel.DataBean img2, GallaryFactoryModel.DataBean img3) {
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
    }

    public GallaryFactoryModel.DataBean getImg1() {
        return img1;
    }

    public GallaryFactoryModel.DataBean getImg2() {
        return img2;
    }

    public GallaryFactoryModel.DataBean getImg3() {
        return img3;
    }
}

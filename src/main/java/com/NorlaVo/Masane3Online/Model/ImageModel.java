package com.NorlaVo.Masane3Online.Model;

import android.graphics.Bitmap;

// A picked picture held in memory before upload.
public class ImageModel {

    private Bitmap bitmap;

    public ImageModel(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

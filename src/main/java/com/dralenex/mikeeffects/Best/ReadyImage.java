/*
 * Pairs a ready-category name with an image string as plain mutable state; the constructor sets
 * both, and each has its own getter and setter.
 */
package com.dralenex.mikeeffects.Best;

public class ReadyImage {
    String CategoryReady;
    String Images;

    public ReadyImage(String categoryReady, String images) {
        CategoryReady = categoryReady;
        Images = images;
    }

    public String getCategoryReady() {
        return CategoryReady;
    }

    public void setCategoryReady(String categoryReady) {
        CategoryReady = categoryReady;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}

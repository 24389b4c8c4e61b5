/*
 * Holds a category name and an image string as a mutable pair; the constructor sets both, and each
 * value has its own getter and setter.
 */
package com.dralenex.mikeeffects.Best;

public class AbcImage {
    String CategoryName;
    String Images;

    public AbcImage(String categoryName, String images) {
        CategoryName = categoryName;
        Images = images;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}

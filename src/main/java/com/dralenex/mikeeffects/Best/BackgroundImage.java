package com.dralenex.mikeeffects.Best;

/**
 * One background picture: its category name and the image file name inside that category.
 */
public class BackgroundImage {
    String CategoryName;
    String ImageName;

    /**
     * Stored untrimmed; GridAdapter trims the category and image names before building paths.
     */
    public BackgroundImage(String categoryName, String imageName) {
        CategoryName = categoryName;
        ImageName = imageName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getImageName() {
        return ImageName;
    }
}

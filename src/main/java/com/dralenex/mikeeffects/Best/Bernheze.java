/*
 * Wraps one int value, which is read and replaced through getImages and setImages.
 */
package com.dralenex.mikeeffects.Best;

public class Bernheze {
    int Images;

    public Bernheze(int images) {
        Images = images;
    }

    public int getImages() {
        return Images;
    }

    public void setImages(int images) {
        Images = images;
    }
}

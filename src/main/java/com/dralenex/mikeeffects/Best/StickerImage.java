/*
 * Pairs a sticker category name with an image file name. The adapters trim getSticker to form a
 * folder under the sticker directory, and StickerAdapter reads getImages as the file inside it.
 */
package com.dralenex.mikeeffects.Best;

public class StickerImage {
    String Sticker;
    String Images;

    public StickerImage(String sticker, String images) {
        Sticker = sticker;
        Images = images;
    }

    public String getSticker() {
        return Sticker;
    }

    public void setSticker(String sticker) {
        Sticker = sticker;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}

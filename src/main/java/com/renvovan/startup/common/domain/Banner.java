package com.renvovan.startup.common.domain;

/**
 * One page of a BannerView: the image it shows.
 */
public class Banner {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

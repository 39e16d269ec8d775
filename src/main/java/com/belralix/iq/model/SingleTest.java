package com.belralix.iq.model;

/**
 * One row of the single-player list: game name, category, level label, game icon, cup icon and
 * award icon.
 */
public class SingleTest {

    private String name;
    private String category;
    private String mode;
    private int img;
    private int imCup;
    private int imAward;

    public SingleTest(String name, String category, String mode, int img, int imCup, int imAward) {
        this.name = name;
        this.category = category;
        this.mode = mode;
        this.img = img;
        this.imCup = imCup;
        this.imAward = imAward;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getMode() {
        return mode;
    }

    public int getImg() {
        return img;
    }

    public int getImCup() {
        return imCup;
    }

    public int getImAward() {
        return imAward;
    }
}

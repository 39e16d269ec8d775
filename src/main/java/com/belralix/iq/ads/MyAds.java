/*
 * Holds the values of one promotion, set once by the constructor and only read back through
 * getters, so an instance does not change after it is built.
 */
package com.belralix.iq.ads;

/**
 * One in-house promotion shown by DialogAds: title, icon, background (0 for none), description,
 * player count, store package name and rating.
 */
public class MyAds {

    private String title;
    private int icon;
    private int background;
    private String mota;
    private int luotTai;
    private String link;
    private float rate;

    /**
     * No argument is checked, so null strings, zero ids and any rating are stored and returned
     * exactly as given.
     */
    public MyAds(String title, int icon, int background, String mota, int luotTai, String link, float rate) {
        this.title = title;
        this.icon = icon;
        this.background = background;
        this.mota = mota;
        this.luotTai = luotTai;
        this.link = link;
        this.rate = rate;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public String getMota() {
        return mota;
    }

    public int getLuotTai() {
        return luotTai;
    }

    public String getLink() {
        return link;
    }

    public float getRate() {
        return rate;
    }
}

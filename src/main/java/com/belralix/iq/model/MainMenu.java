package com.belralix.iq.model;

/**
 * One row of the home menu and the daily list: a drawable id, a name and a line of text.
 */
public class MainMenu {

    private int img;
    private String name;
    private String day;

    public MainMenu(int img, String name, String day) {
        this.img = img;
        this.name = name;
        this.day = day;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }
}

package com.brarenix.joinapplication;

/**
 * Plain holder for one hobby (or profession) row in a selectable list: title, image, date and id.
 * Callers pass the JSON "name" as the title. Every field is a String, and none is checked.
 */
public class HobbieFilterClass {

    private String title,image,date,id;

    /**
     * Callers pass the JSON "name" first, so the order is title, image, date, id.
     */
    public HobbieFilterClass(String title, String image, String date, String id) {
        this.title = title;
        this.image = image;
        this.date = date;
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public String getImage() {
        return image;
    }
    public String getId() {
        return id;
    }
}

package com.brarenix.joinapplication;

/**
 * Plain holder for one profession row in the profession list: title, image, date and id.
 * Callers pass the JSON "name" as the title. Every field is a String, and none is checked.
 */
public class ProfessionFilterClass {

    private String title,image,date,id;

    /**
     * Arguments go title, image, date, id; all are Strings, so a swap compiles.
     */
    public ProfessionFilterClass(String title, String image, String date, String id) {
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

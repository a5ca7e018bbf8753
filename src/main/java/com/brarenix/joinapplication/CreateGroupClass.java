package com.brarenix.joinapplication;

/**
 * Plain holder for one user row when creating or editing a group: title, image, date ("admin",
 * "details" or empty) and selected ("true" or "false"), and id. Every field is a String, and
 * none is checked.
 */
public class CreateGroupClass {

    private String title,image,date,selected,id;

    /**
     * Arguments are stored by position: title, image, date, selected, id.
     */
    public CreateGroupClass(String title, String image, String date, String selected, String id) {
        this.title = title;
        this.image = image;
        this.date = date;
        this.selected = selected;
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public String getImage() {
        return image;
    }
    public String getDate() {
        return date;
    }
    public String getSelected() {
        return selected;
    }
    /**
     * Selected is the only field with a setter, so a row's check state can be toggled in place
     * without rebuilding the row.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }
    public String getId() {
        return id;
    }
}

package com.brarenix.joinapplication;

/**
 * Plain holder for one notification row: sender's name and image, date, id, sender's active flag,
 * message, status, what it is for, sender's user id, read flag, time, points and the id of what it
 * is for. Every field is a String, and none is checked.
 */
public class NotificationClass {

    /**
     * The flags, time and point stay as the server's text, so no value is parsed and a bad one
     * cannot make construction fail.
     */
    private String name,image,date,id,isActive,message,status,for_what,sender_user_id,is_read,time,point,for_what_id;

    /**
     * Thirteen Strings in a fixed order; swapping two arguments still compiles, so callers must
     * keep this exact order. There are no setters, so a row never changes once built.
     */
    public NotificationClass(String name, String image, String date, String id, String isActive, String message, String status, String for_what, String sender_user_id, String is_read, String time, String point, String for_what_id) {
        this.name = name;
        this.image = image;
        this.date = date;
        this.id = id;
        this.isActive = isActive;
        this.message = message;
        this.status = status;
        this.for_what = for_what;
        this.sender_user_id = sender_user_id;
        this.is_read = is_read;
        this.time = time;
        this.point = point;
        this.for_what_id = for_what_id;
    }
    public String getName() {
        return name;
    }
    public String getImage() {
        return image;
    }
    public String getDate() {
        return date;
    }
    public String getId() {
        return id;
    }
    public String getIsActive() {
        return isActive;
    }
    public String getMessage() {
        return message;
    }
    public String getStatus() {
        return status;
    }
    public String getFor_what() {
        return for_what;
    }
    public String getSender_user_id() {
        return sender_user_id;
    }
    public String getIs_read() {
        return is_read;
    }
    public String getTime() {
        return time;
    }
    public String getPoint() {
        return point;
    }
    public String getFor_what_id() {
        return for_what_id;
    }
}

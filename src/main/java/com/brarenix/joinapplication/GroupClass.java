/*
 * Holds the data for one group as eight String fields, each with a getter and a setter. The
 * no-argument constructor leaves every field null so the setters can fill them in later. The
 * eight-argument constructor sets all fields at once.
 */
package com.brarenix.joinapplication;

public class GroupClass {

    private String name;
    /**
     * unreadMessage is kept as a String, so any numeric use of it needs parsing first.
     */
    private String image,unreadMessage,latestMessage,date,id,latestMessagePersonNameTextView,who_are_you;

    public GroupClass() {
    }

    /**
     * Arguments are assigned by position. Because all eight are String, swapping two of them, such
     * as date and id, compiles without any error.
     */
    public GroupClass(String name, String image, String unreadMessage, String latestMessage, String date,String id,String latestMessagePersonNameTextView,String who_are_you) {
        this.name = name;
        this.image = image;
        this.unreadMessage = unreadMessage;
        this.latestMessage = latestMessage;
        this.date = date;
        this.id = id;
        this.latestMessagePersonNameTextView=latestMessagePersonNameTextView;
        this.who_are_you=who_are_you;
    }
    public String getName() {
        return name;
    }
    public void setName(String name)    {
        this.name = name;
    }
    public String getWho_are_you()      {
        return who_are_you;
    }
    public void setWho_are_you(String who_are_you)    {
        this.who_are_you = who_are_you;
    }
    public String getImage() {
        return image;
    }
    /**
     * The parameter is named location, but it sets the image field.
     */
    public void setImage(String location) {
        image = location;
    }
    public String getUnreadMessage() {
        return unreadMessage;
    }
    public void setUnreadMessage(String unreadMessage) {
        this.unreadMessage = unreadMessage;
    }
    public String getLatestMessage() {
        return latestMessage;
    }
    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date)
    {
        this.date = date;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getLatestMessagePersonNameTextView() {
        return latestMessagePersonNameTextView;
    }
    public void setLatestMessagePersonNameTextView(String latestMessagePersonNameTextView) {
        this.latestMessagePersonNameTextView = latestMessagePersonNameTextView;
    }

}

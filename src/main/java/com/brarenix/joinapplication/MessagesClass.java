package com.brarenix.joinapplication;

/**
 * Plain holder for one conversation row in the message list: the other party's name and image,
 * unread count, latest message, its date and the other party's id. Every field is a String, and
 * none is checked.
 */
public class MessagesClass {

    private String name,image,unreadMessage,latestMessage,date,id;

    /**
     * Arguments are stored by position: name, image, unreadMessage, latestMessage, date, id.
     */
    public MessagesClass(String name, String image, String unreadMessage, String latestMessage, String date, String id) {
        this.name = name;
        this.image = image;
        this.unreadMessage = unreadMessage;
        this.latestMessage = latestMessage;
        this.date = date;
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public String getImage() {
        return image;
    }
    /**
     * The unread count is kept as text. A caller must parse it before comparing or adding.
     */
    public String getUnreadMessage() {
        return unreadMessage;
    }
    public String getLatestMessage() {
        return latestMessage;
    }
    public String getDate() {
        return date;
    }
    public String getId() {
        return id;
    }
}

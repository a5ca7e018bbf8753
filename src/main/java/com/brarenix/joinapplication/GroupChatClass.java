package com.brarenix.joinapplication;

/**
 * Plain holder for one message in a group chat: text, date, id, who ("sender" or "receiver")
 * and the sender's user name. Every field is a String, and none is checked.
 */
public class GroupChatClass {

    private String message,date,id,who,user_name;

    /**
     * Arguments are stored by position: message, date, id, who, user_name.
     */
    public GroupChatClass(String message, String date, String id, String who, String user_name) {
        this.message = message;
        this.date = date;
        this.id = id;
        this.who = who;
        this.user_name = user_name;
    }
    public String getMessage() {
        return message;
    }
    public String getDate() {
        return date;
    }
    public String getWho() {
        return who;
    }
    /**
     * This is the sender's name, which one-to-one ChatClass rows do not carry.
     */
    public String getUser_name() {
        return user_name;
    }
}

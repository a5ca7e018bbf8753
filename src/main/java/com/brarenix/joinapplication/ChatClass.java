package com.brarenix.joinapplication;

/**
 * Plain holder for one message in a one-to-one chat: text, date, id and who ("sender" or
 * "receiver"). Every field is a String, and none is checked.
 */
public class ChatClass {

    private String message,date,id,who;

    /**
     * Arguments are kept in call order: message, date, id, who.
     */
    public ChatClass(String message, String date, String id, String who) {
        this.message = message;
        this.date = date;
        this.id = id;
        this.who = who;
    }
    public String getMessage() {
        return message;
    }
    public String getDate() {
        return date;
    }
    /**
     * This is "sender" or "receiver" when built from the chat list. Any other value is returned
     * unchanged.
     */
    public String getWho() {
        return who;
    }
}

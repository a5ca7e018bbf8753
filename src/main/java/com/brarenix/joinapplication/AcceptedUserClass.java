package com.brarenix.joinapplication;

/**
 * Plain holder for one user row in the accepted-user and friend lists: name, image, availability,
 * date, id, win or loss ("2", "1", "0" or empty) and block state. Every field is a String, and
 * none is checked.
 */
public class AcceptedUserClass {

    /**
     * Every field is set once by the constructor and has no setter, so a row cannot change after
     * it is built.
     */
    private String name,image,availability,date,id,win_or_loss,block;

    /**
     * Arguments are stored in the order given, and all seven are Strings, so passing win_or_loss
     * and block the wrong way round still compiles.
     */
    public AcceptedUserClass(String name, String image, String availability, String date, String id, String win_or_loss, String block) {
        this.name = name;
        this.image = image;
        this.availability = availability;
        this.date = date;
        this.id = id;
        this.win_or_loss = win_or_loss;
        this.block = block;
    }
    public String getName() {
        return name;
    }
    public String getImage() {
        return image;
    }
    public String getAvailability() {
        return availability;
    }
    public String getDate() {
        return date;
    }
    public String getId() {
        return id;
    }
    public String getWin_or_loss() {
        return win_or_loss;
    }
    public String getBlock() {
        return block;
    }
}

package com.brarenix.joinapplication;

/**
 * Plain holder for one of the user's own challenges: name, image, hobby, price, availability,
 * date, challenge id, description, accepted count, maximum accepters, accepted user ids and
 * winner user ids. Every field is a String, and none is checked.
 */
public class MyChallengeClass {

    /**
     * This is like ChallengeClass but carries winner_user_ids, and has no poster id, location,
     * radius or points.
     */
    private String name,image,hobby,price,availability,date,id,description,are_you_accepted,max_accepteres,available_user_id,winner_user_ids;

    /**
     * The twelve arguments are all Strings and are stored by position. Shifting any one still
     * compiles but fills the wrong fields.
     */
    public MyChallengeClass(String name, String image, String hobby, String price, String availability, String date, String id, String description, String are_you_accepted, String max_accepteres, String available_user_id, String winner_user_ids) {
        this.name = name;
        this.image = image;
        this.hobby = hobby;
        this.price = price;
        this.availability = availability;
        this.date = date;
        this.id = id;
        this.description = description;
        this.are_you_accepted = are_you_accepted;
        this.max_accepteres = max_accepteres;
        this.available_user_id = available_user_id;
        this.winner_user_ids = winner_user_ids;
    }
    public String getName() {
        return name;
    }
    public String getImage() {
        return image;
    }
    public String getHobby() {
        return hobby;
    }
    public String getPrice() {
        return price;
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
    public String getDescription() {
        return description;
    }
    /**
     * This returns the accepted user ids exactly as stored. Splitting them is left to the caller.
     */
    public String getAvailable_user_id() {
        return available_user_id;
    }
    /**
     * This returns the winner ids exactly as stored. Their format is not checked here.
     */
    public String getWinner_user_ids() {
        return winner_user_ids;
    }
}

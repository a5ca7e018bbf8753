package com.brarenix.joinapplication;

/**
 * Plain holder for one challenge row: poster's name and image, hobby, price, availability, date,
 * challenge id, description, accepted count, maximum accepters, accepted user ids, poster's user
 * id, location, radius and points. Every field is a String, and none is checked.
 */
public class ChallengeClass {

    /**
     * Each value is kept exactly as the caller passed it. No number inside is parsed or
     * range-checked here.
     */
    private String name,image,hobby,price,availability,date,id,description,are_you_accepted,max_accepteres,available_user_id,user_id,location,radius,point;

    /**
     * The fifteen arguments are all Strings and are stored by position. A caller that shifts one
     * slot, for example radius and point, still compiles but fills the wrong fields.
     */
    public ChallengeClass(String name, String image, String hobby, String price, String availability, String date, String id, String description, String are_you_accepted, String max_accepteres, String available_user_id, String user_id, String location, String radius, String point) {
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
        this.user_id = user_id;
        this.location = location;
        this.radius = radius;
        this.point = point;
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
     * This returns the accepted count described above, kept as text.
     */
    public String getAre_you_accepted() {
        return are_you_accepted;
    }
    public String getMax_accepteres() {
        return max_accepteres;
    }
    /**
     * This returns the accepted user ids exactly as stored. Any splitting is left to the caller.
     */
    public String getAvailable_user_id() {
        return available_user_id;
    }
    public String getUser_id() {
        return user_id;
    }
    public String getPoint() {
        return point;
    }
}

package com.brarenix.joinapplication;

/**
 * Plain holder for one user row in the availability list: name, image, location, distance,
 * availability, date and id. Every field is a String, and none is checked.
 * CheckUserAvailabilityActivity passes full_name in the location slot.
 */
public class CheckUserAvailabilityClass {

    private String name,image,location,distance,availability,date,id;

    /**
     * The third argument fills location whatever it holds.
     */
    public CheckUserAvailabilityClass(String name, String image, String location, String distance, String availability, String date, String id) {
        this.name = name;
        this.image = image;
        this.location = location;
        this.distance = distance;
        this.availability = availability;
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
     * CheckUserAvailabilityActivity passes full_name in this slot, so this value need not be a
     * place.
     */
    public String getLocation() {
        return location;
    }
    public String getDistance() {
        return distance;
    }
    public String getAvailability() {
        return availability;
    }
}

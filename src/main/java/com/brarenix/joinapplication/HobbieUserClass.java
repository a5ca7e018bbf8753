package com.brarenix.joinapplication;

/**
 * Plain holder for one user row in the hobby and profession user lists: name, image, distance,
 * availability, date, id and connection status. Every field is a String, and none is checked.
 */
public class HobbieUserClass {

    private String name,image,distance,availability,date,id,connectionStatus;

    /**
     * The seven Strings are stored by position. Swapping distance and availability, for example,
     * still compiles.
     */
    public HobbieUserClass(String name, String image, String distance, String availability, String date, String id, String connectionStatus) {
        this.name = name;
        this.image = image;
        this.distance = distance;
        this.availability = availability;
        this.date = date;
        this.id = id;
        this.connectionStatus = connectionStatus;
    }
    public String getName() {
        return name;
    }
    public String getImage() {
        return image;
    }
    /**
     * The distance is kept as the caller passed it. Nothing here computes or parses it.
     */
    public String getDistance() {
        return distance;
    }
    public String getAvailability() {
        return availability;
    }
    public String getId() {
        return id;
    }
    /**
     * The status is returned as given, with no fixed set of values enforced here.
     */
    public String getConnectionStatus() {
        return connectionStatus;
    }
}

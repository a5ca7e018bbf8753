package com.brarenix.joinapplication;

/**
 * Plain holder for one phone contact in the invite list: name, mobile number and invite status
 * ("invited", "installed" or empty). Every field is a String, and none is checked. Instances
 * sort by name, ignoring case.
 */
public class InviteClass implements Comparable<InviteClass> {

    private String name,mobile,status;

    public InviteClass(String name, String mobile, String status) {
        this.name = name;
        this.mobile = mobile;
        this.status = status;
    }
    public String getName() {
        return name;
    }
    public String getMobile() {
        return mobile;
    }
    public String getStatus() {
        return status;
    }
    /**
     * Status is the only mutable field, so a contact can become "invited" in place.
     */
    public void setStatus(String status) {
        this.status = status;
    }
    @Override
    public int compareTo(InviteClass other) {
        // Names compare ignoring case, so "anna" sorts before "Bob". A null name throws
        // NullPointerException when sorting.
        return name.compareToIgnoreCase(other.name);
    }
}

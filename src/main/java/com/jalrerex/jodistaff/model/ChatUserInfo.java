/*
 * Holds a chat user's id, names, birth date, photo, gender code and featured flag, through getters
 * and setters that store and return values unchanged. Strings start empty and ints start at 0.
 */
package com.jalrerex.jodistaff.model;

public class ChatUserInfo {
    private String dob = "";
    /**
     * gender is an int code here, not text, and any int is accepted.
     */
    private int gender;
    private int id;
    private String photo = "";
    private String fName = "";
    private String lName = "";

    public String getDob() {
        return dob;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    /**
     * Declared after the methods but still an ordinary field, starting at 0 like the others.
     */
    private int isFeatured;

    public int getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(int isFeatured) {
        this.isFeatured = isFeatured;
    }
}

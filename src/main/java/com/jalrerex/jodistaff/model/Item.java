package com.jalrerex.jodistaff.model;

/**
 * One option (id and name) of a member's multi-choice fields, such as languages and hobbies.
 */
public class Item {
    private String id = "";
    private String name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

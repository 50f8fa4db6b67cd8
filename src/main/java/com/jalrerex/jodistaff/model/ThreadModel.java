/*
 * Mutable holder for one conversation thread: its name, creator id, two user lists held as single
 * strings, the last message text and its sender's id, open, archived and featured flags as ints, a
 * picture string, and created, updated and archived stamps as strings. It has only getters and
 * setters; nothing parses the user strings or stamps, and no field is derived from another.
 */
package com.jalrerex.jodistaff.model;

public class ThreadModel {
    private int archived;
    private String archivedOn = "";
    /**
     * Its getter sits at the end of the class, apart from its setter; users and connectedUsers are
     * separate fields, and setting one leaves the other unchanged.
     */
    private String connectedUsers = "";
    private String created = "";
    private int creator;
    private int id;
    private int isOpen;
    private String lastMessage = "";
    private int lastMessageUserId;
    private String name = "";
    private String updated = "";
    private String users = "";

    public int getArchived() {
        return archived;
    }

    public String getArchivedOn() {
        return archivedOn;
    }

    public String getCreated() {
        return created;
    }

    public int getCreator() {
        return creator;
    }

    public int getId() {
        return id;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getLastMessageUserId() {
        return lastMessageUserId;
    }

    public String getName() {
        return name;
    }

    public String getUpdated() {
        return updated;
    }

    public String getUsers() {
        return users;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public void setArchivedOn(String archivedOn) {
        this.archivedOn = archivedOn;
    }

    public void setConnectedUsers(String connectedUsers) {
        this.connectedUsers = connectedUsers;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageUserId(int lastMessageUserId) {
        this.lastMessageUserId = lastMessageUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    /**
     * Declared among the methods but an ordinary field like the rest; it starts non-null, while
     * userFeatured below starts at 0 until set.
     */
    private String picture = "";

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    private int userFeatured;

    public int getUserFeatured() {
        return userFeatured;
    }

    public void setUserFeatured(int userFeatured) {
        this.userFeatured = userFeatured;
    }

    public String getConnectedUsers() {
        return connectedUsers;
    }
}

/*
 * Carries one option record as mutable fields with paired getters and setters and no validation;
 * strings default to "" and ints to 0.
 */
package com.jalrerex.jodistaff.model;

public class Options {
    /**
     * createdOn and updatedOn are raw strings kept in whatever format the setter receives, and
     * nothing here parses or compares them.
     */
    private String createdOn = "";
    private int id;
    private int isArchived;
    private String optionText = "";
    /**
     * A plain int: nothing here checks it against any Questions record, so an option can name a
     * question id that no question has.
     */
    private int questionId;
    private String updatedOn = "";

    public String getCreatedOn() {
        return createdOn;
    }

    public int getId() {
        return id;
    }

    public int getIsArchived() {
        return isArchived;
    }

    public String getOptionText() {
        return optionText;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsArchived(int isArchived) {
        this.isArchived = isArchived;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}

/*
 * Holds a question definition and an attached answer in one mutable object. The fields declared
 * first describe the question and its audit data; those declared after the first setters carry
 * answer details. Each field has a getter and a setter, and no logic connects the two groups.
 */
package com.jalrerex.jodistaff.model;

public class Questions {
    private int createdBy;
    private String createdOn = "";
    /**
     * id and questionId are separate fields with separate setters; nothing keeps them equal, so
     * code that reads one does not see a value written to the other.
     */
    private int id;
    private int isArchived;
    /**
     * An int, not a boolean: it defaults to 0 and accepts any int without a check.
     */
    private int isRequired;
    private String question = "";
    private int updatedBy;
    private String updatedOn = "";

    public int getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getId() {
        return id;
    }

    public int getIsArchived() {
        return isArchived;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public String getQuestion() {
        return question;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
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

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    private String answer = "";
    private int answerId;

    /**
     * Defaults to 0 and has no range check, so zero and negative positions are stored as given.
     */
    private int answerPosition;

    private int questionId;

    /**
     * The options arrive as one raw String; this class does not parse them into Options objects,
     * so any conversion is left to the code that reads it.
     */
    private String optionsObject = "";

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getAnswerId() {
        return answerId;
    }

    public int getAnswerPosition() {
        return answerPosition;
    }

    public void setAnswerPosition(int answerPosition) {
        this.answerPosition = answerPosition;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getOptionsObject() {
        return optionsObject;
    }

    public void setOptionsObject(String optionsObject) {
        this.optionsObject = optionsObject;
    }
}

/*
 * Holds one message of a thread as a mutable data holder. Each field has a getter and a setter
 * that read or overwrite it with no validation or side effects, and toString writes most of the
 * fields out in a single line for logging or debugging. The class has no explicit constructor, so
 * callers start from the implicit no-argument one and fill it through setters in any order.
 * Numeric ids default to 0 and text fields to "", except isInQueue, which starts at 1.
 */
package com.jalrerex.jodistaff.model;

/**
 * Fields have package-private access, so classes in the same package can change them without the
 * setters.
 */
public class ThreadMessage {
    /**
     * localId and id are separate ints that both start at 0. Nothing here assigns either of them
     * or keeps them in step, so each holds only what the caller sets.
     */
    int localId = 0;
    int id = 0;
    int appId = 0;
    int threadId = 0;
    int sourceType = 0;
    /**
     * sourceTypeText is stored apart from sourceType, and neither setter updates the other, so the
     * two can disagree if only one is set.
     */
    String sourceTypeText = "";
    String message = "";
    int isFromSupport = 0;
    int replyTo = 0;
    String replyInfo = "";
    int creator = 0;
    /**
     * isInQueue is the only field whose initializer is not 0 or "". A freshly built message
     * therefore reports getIsInQueue() == 1 until setIsInQueue changes it.
     */
    int isInQueue = 1;
    String created = "";
    int archived = 0;
    /**
     * failedCount holds whatever the caller sets; no method here increments it or caps it.
     */
    int failedCount = 0;
    String archivedOn = "";
    String creatorInfo = "";
    /**
     * attachment and attachments are two distinct String fields with separate accessors, so
     * setting one leaves the other unchanged.
     */
    String attachment = "";
    int broadcastId = 0;
    String broadcastInfo = "";
    String attachments = "";
    String localUrl = "";
    int attachmentType = 0;
    int likeType = 0;
    String likeUrl = "";
    String likeAnswer = "";
    String likeQuestion = "";
    /**
     * ip is held as an int. Nothing here parses, formats or checks it.
     */
    int ip = 0;
    int requestType = 0;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public String getLikeUrl() {
        return likeUrl;
    }

    public void setLikeUrl(String likeUrl) {
        this.likeUrl = likeUrl;
    }

    public String getLikeAnswer() {
        return likeAnswer;
    }

    public void setLikeAnswer(String likeAnswer) {
        this.likeAnswer = likeAnswer;
    }

    public String getLikeQuestion() {
        return likeQuestion;
    }

    public void setLikeQuestion(String likeQuestion) {
        this.likeQuestion = likeQuestion;
    }

    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceTypeText() {
        return sourceTypeText;
    }

    public void setSourceTypeText(String sourceTypeText) {
        this.sourceTypeText = sourceTypeText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(int replyTo) {
        this.replyTo = replyTo;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public int getIsInQueue() {
        return isInQueue;
    }

    public void setIsInQueue(int isInQueue) {
        this.isInQueue = isInQueue;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getArchived() {
        return archived;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public String getArchivedOn() {
        return archivedOn;
    }

    public void setArchivedOn(String archivedOn) {
        this.archivedOn = archivedOn;
    }

    public String getCreatorInfo() {
        return creatorInfo;
    }

    public void setCreatorInfo(String creatorInfo) {
        this.creatorInfo = creatorInfo;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public int getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(int broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getBroadcastInfo() {
        return broadcastInfo;
    }

    public void setBroadcastInfo(String broadcastInfo) {
        this.broadcastInfo = broadcastInfo;
    }

    public String getReplyInfo() {
        return replyInfo;
    }

    public void setReplyInfo(String replyInfo) {
        this.replyInfo = replyInfo;
    }

    public int getIsFromSupport() {
        return isFromSupport;
    }

    public void setIsFromSupport(int isFromSupport) {
        this.isFromSupport = isFromSupport;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    /**
     * Builds the text by string concatenation in field order. String values are wrapped in single
     * quotes and ints are left bare, and requestType is the only field that is not written. For a
     * fresh instance the output begins "ThreadMessage{localId=0, id=0, appId=0, threadId=0,
     * sourceType=0, sourceTypeText='', message=''" and shows isInQueue=1. A null String field
     * prints as null inside the quotes, for example message='null', and the method never throws on
     * it.
     */
    @Override
    public String toString() {
        return "ThreadMessage{" +
                "localId=" + localId +
                ", id=" + id +
                ", appId=" + appId +
                ", threadId=" + threadId +
                ", sourceType=" + sourceType +
                ", sourceTypeText='" + sourceTypeText + '\'' +
                ", message='" + message + '\'' +
                ", isFromSupport=" + isFromSupport +
                ", replyTo=" + replyTo +
                ", replyInfo='" + replyInfo + '\'' +
                ", creator=" + creator +
                ", isInQueue=" + isInQueue +
                ", created='" + created + '\'' +
                ", archived=" + archived +
                ", failedCount=" + failedCount +
                ", archivedOn='" + archivedOn + '\'' +
                ", creatorInfo='" + creatorInfo + '\'' +
                ", attachment='" + attachment + '\'' +
                ", broadcastId=" + broadcastId +
                ", broadcastInfo='" + broadcastInfo + '\'' +
                ", attachments='" + attachments + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", attachmentType=" + attachmentType +
                ", likeType=" + likeType +
                ", likeUrl='" + likeUrl + '\'' +
                ", likeAnswer='" + likeAnswer + '\'' +
                ", likeQuestion='" + likeQuestion + '\'' +
                ", ip=" + ip +
                '}';
    }
}

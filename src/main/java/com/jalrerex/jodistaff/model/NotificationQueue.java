/*
 * Holds one notification record as plain mutable state: eleven private fields, each read and
 * written only through its own getter and setter, with no logic between them. String fields start
 * as "" and numeric ones as 0, so a new instance reads as empty text and zeros until its setters
 * are called.
 */
package com.jalrerex.jodistaff.model;

public class NotificationQueue {
    /**
     * archived and isOpen are int flags, not booleans: their setters accept any int without a
     * range check, and both start at 0.
     */
    private int archived;
    private String content = "";
    private String extra = "";
    private int isOpen;
    private int memberId;
    private String memberName = "";
    private String memberPicture = "";
    private int tid;
    /**
     * The only long field, so it can hold values above Integer.MAX_VALUE (2,147,483,647) that the
     * int fields here could not; no unit or range is enforced.
     */
    private long time;
    private String title = "";
    private String type = "";

    public int getArchived() {
        return archived;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMemberPicture() {
        return memberPicture;
    }

    public int getTid() {
        return tid;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    /**
     * String setters store the argument as given with no null check, so passing null replaces the
     * "" default and the matching getter then returns null.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMemberPicture(String memberPicture) {
        this.memberPicture = memberPicture;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}

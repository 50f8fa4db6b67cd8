package com.jalrerex.jodistaff.model;

/**
 * One entry of a picker list: an option id with its shown name. checked and eventTime are used
 * by the multi-select list.
 */
public class GlobalItem {
    private String id = "";
    private String name = "";
    private boolean checked;
    private String eventTime = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getEventTime() {
        return eventTime;
    }
}

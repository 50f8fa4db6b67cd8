/*
 * Holds one employee record: names, contact numbers, dates, bank and identity numbers, address and
 * location, role flags, permissions, sync and failure status, and audit fields. Methods only store
 * or return single fields, with no validation, formatting or cross-field logic, so setters may run
 * in any order and never change another value. String fields start as empty strings and int fields
 * at 0. A new object therefore yields "" or 0 rather than null until a setter stores something
 * else, including null.
 */
package com.jalrerex.jodistaff.model;

public class Employee {
    /**
     * Identity and bank numbers are plain strings kept exactly as given. No checksum, length or
     * format is enforced, and leading zeros survive because no number conversion happens.
     */
    private String aadharNumber = "";
    /**
     * Dates such as accessValidTill, dateOfJoining and dateofBirth are text with no fixed format.
     * Nothing here parses or compares them, so checking whether access has lapsed needs parsing
     * first.
     */
    private String accessValidTill = "";
    private String address = "";
    private String anniversaryDate = "";
    private int archived;
    private String archivedAt = "";
    /**
     * createdBy, updatedBy and archivedBy default to 0 when not set.
     */
    private int archivedBy;
    private String bankAccountNumber = "";
    private String bankName = "";
    private String bloodGroup = "";
    private String branchName = "";
    /**
     * countryCode and mobileNumber are separate strings, as are landlineCountryCode and
     * landlineNumber, and no method joins them into one dialable number.
     */
    private String countryCode = "";
    /**
     * createdAt, updatedAt and archivedAt are text timestamps, and no setter updates them
     * automatically when other fields change.
     */
    private String createdAt = "";
    private int createdBy;
    private String dateOfJoining = "";
    private String dateOfResignation = "";
    private String dateofBirth = "";
    private String designation = "";
    private String emailId = "";
    /**
     * failed and failureMessage are independent: setting failed to 1 does not require a message,
     * and the message is kept even if failed returns to 0.
     */
    private int failed;
    private String failureMessage = "";
    private String firstName = "";
    private String gender = "";
    private int id;
    private String ifscCode = "";
    /**
     * isAdmin, isPastor and isSuperAdmin are separate ints with no 0-or-1 check and no rule
     * between them, so an employee can have isSuperAdmin 1 with isAdmin 0.
     */
    private int isAdmin;
    private int isPastor;
    private int isSuperAdmin;
    /**
     * label and remark are free text with no length limit here.
     */
    private String label = "";
    private String landlineCountryCode = "";
    private String landlineNumber = "";
    private String lastName = "";
    /**
     * localImageUrl and picture are distinct strings, and setting one never updates the other.
     */
    private String localImageUrl = "";
    private String locationId = "";
    private String locationInfo = "";
    private String locationName = "";
    private String maritalStatus = "";
    private String middleName = "";
    /**
     * mircCode and ifscCode are stored as text exactly as set, with no format check.
     */
    private String mircCode = "";
    private String mobileNumber = "";
    private String panNumber = "";
    /**
     * The permissions are one string stored as given, and nothing here splits or interprets it.
     */
    private String permissions = "";
    private String picture = "";
    private String remark = "";
    private String salutation = "";
    /**
     * sync is an int rather than a boolean, so any value can be stored, and a new object reports
     * 0.
     */
    private int sync;
    private String updatedAt = "";
    private int updatedBy;
    /**
     * userType is a bare int code with no set of allowed values, and an unset object returns 0.
     */
    private int userType;

    public String getAadharNumber() {
        return aadharNumber;
    }

    public String getAccessValidTill() {
        return accessValidTill;
    }

    public String getAddress() {
        return address;
    }

    public String getAnniversaryDate() {
        return anniversaryDate;
    }

    public int getArchived() {
        return archived;
    }

    public String getArchivedAt() {
        return archivedAt;
    }

    public int getArchivedBy() {
        return archivedBy;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public String getDateOfResignation() {
        return dateOfResignation;
    }

    public String getDateofBirth() {
        return dateofBirth;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public int getIsPastor() {
        return isPastor;
    }

    public int getIsSuperAdmin() {
        return isSuperAdmin;
    }

    public String getLabel() {
        return label;
    }

    public String getLandlineCountryCode() {
        return landlineCountryCode;
    }

    public String getLandlineNumber() {
        return landlineNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMircCode() {
        return mircCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public String getPermissions() {
        return permissions;
    }

    public String getPicture() {
        return picture;
    }

    public String getRemark() {
        return remark;
    }

    public String getSalutation() {
        return salutation;
    }

    public int getSync() {
        return sync;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUpdatedBy() {
        return updatedBy;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Returns the same sync field as getSync, still as an int. It does not convert to a boolean,
     * so callers test the number themselves.
     */
    public int isSync() {
        return sync;
    }

    /**
     * Setters store their argument unchanged and replace the old value. A null argument makes the
     * matching getter return null instead of the empty-string default.
     */
    public void setAadharNumber(String aadharNumber) {
        this.aadharNumber = aadharNumber;
    }

    public void setAccessValidTill(String accessValidTill) {
        this.accessValidTill = accessValidTill;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAnniversaryDate(String anniversaryDate) {
        this.anniversaryDate = anniversaryDate;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public void setArchivedAt(String archivedAt) {
        this.archivedAt = archivedAt;
    }

    public void setArchivedBy(int archivedBy) {
        this.archivedBy = archivedBy;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Nothing checks that dateOfResignation falls after dateOfJoining, because each date setter is
     * independent.
     */
    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public void setDateOfResignation(String dateOfResignation) {
        this.dateOfResignation = dateOfResignation;
    }

    public void setDateofBirth(String dateofBirth) {
        this.dateofBirth = dateofBirth;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setIsPastor(int isPastor) {
        this.isPastor = isPastor;
    }

    public void setIsSuperAdmin(int isSuperAdmin) {
        this.isSuperAdmin = isSuperAdmin;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLandlineCountryCode(String landlineCountryCode) {
        this.landlineCountryCode = landlineCountryCode;
    }

    public void setLandlineNumber(String landlineNumber) {
        this.landlineNumber = landlineNumber;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Stores any text as the marital status, since no list of allowed values is checked.
     */
    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMircCode(String mircCode) {
        this.mircCode = mircCode;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    /**
     * Sets the value that both getSync and isSync return.
     */
    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Any int is accepted as the user type, including negatives.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public int getFailed() {
        return failed;
    }

    /**
     * Declared after the methods yet an ordinary field: it starts as an empty string, and
     * getCountry returns it.
     */
    private String country = "";

    public String getCountry() {
        return country;
    }
}

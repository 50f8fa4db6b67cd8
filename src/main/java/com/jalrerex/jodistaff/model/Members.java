package com.jalrerex.jodistaff.model;

public class Members {
    private int addedSuccessStroy;
    private int archived;
    private String archivedAt = "";
    private String countryCodeMobile = "";
    private String createdAt = "";
    private int employeeSelectedPastorId;
    private int failed;
    private String failureMessage = "";
    private String featuredExpDate = "";
    private String firstName = "";
    private String flatBuildingNo = "";
    private int gender;
    private int id;
    private String imageUrl = "";
    private int isAnswersVerified;
    private int isBasicInfoVerified;
    private int isCreateFailed;
    private int isEmailVerified;
    private int isPastorVerified;
    private int isPhotosVerified;
    private String lastName = "";
    private String memberEmail = "";
    private String memberMobileNumber = "";
    private String memberSubmittedChurchLocation = "";
    private String memberSubmittedChurchName = "";
    private String memberSubmittedChurchPhone = "";
    private String memberSubmittedPastorName = "";
    private String middleName = "";
    private String picture = "";
    private String pinZipCode = "";
    private String salutation = "";
    private int sync;
    private int unverifiedDocCount;
    private String updatedAt = "";
    private int verified;
    private String aboutMe = "";
    private String annualIncome = "";
    private String archivedBy = "";
    private String bloodGroup = "";
    private String bodyType = "";
    private String childrenLivingStatus = "";
    private String college = "";
    private String createdBy = "";
    private String dateofBirth = "";
    private String denomination = "";
    private String diet = "";
    private String disability = "";
    private String drink = "";
    private String educationdtls = "";
    private String familyLocationLat = "";
    private String familyLocationLon = "";
    private String familyLocationName = "";
    private String familyLocationPlace = "";
    private String familyType = "";
    private String familyValue = "";
    private String fatherStatus = "";
    private String height = "";
    private int localId;
    private String locationLat = "";
    private String locationLon = "";
    private String locationName = "";
    private String locationPlace = "";
    private String maritalStatus = "";
    private String motherStatus = "";
    private String motherTongue = "";
    private String nativePlace = "";
    private String nativePlaceLat = "";
    private String nativePlaceLon = "";
    private String nativePlaceName = "";
    private String noOfChildren = "";
    private String noOfSiblingsBrother = "";
    private String noOfSiblingsSister = "";
    private String occupation = "";
    private String profileCreatedBy = "";
    private String referenceBy = "";
    private String religiousValues = "";
    private String skinTone = "";
    private String smoking = "";
    private String subCast = "";
    private int updatedTimeStamp;
    private String weight = "";

    public String getAboutMe() {
        return aboutMe;
    }

    public int getAddedSuccessStroy() {
        return addedSuccessStroy;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public int getArchived() {
        return archived;
    }

    public String getArchivedAt() {
        return archivedAt;
    }

    public String getArchivedBy() {
        return archivedBy;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getChildrenLivingStatus() {
        return childrenLivingStatus;
    }

    public String getCollege() {
        return college;
    }

    public String getCountryCodeMobile() {
        return countryCodeMobile;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDateofBirth() {
        return dateofBirth;
    }

    public String getDenomination() {
        return denomination;
    }

    public String getDiet() {
        return diet;
    }

    public String getDisability() {
        return disability;
    }

    public String getDrink() {
        return drink;
    }

    public String getEducationdtls() {
        return educationdtls;
    }

    public int getEmployeeSelectedPastorId() {
        return employeeSelectedPastorId;
    }

    public int getFailed() {
        return failed;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public String getFamilyLocationLat() {
        return familyLocationLat;
    }

    public String getFamilyLocationLon() {
        return familyLocationLon;
    }

    public String getFamilyLocationName() {
        return familyLocationName;
    }

    public String getFamilyLocationPlace() {
        return familyLocationPlace;
    }

    public String getFamilyType() {
        return familyType;
    }

    public String getFamilyValue() {
        return familyValue;
    }

    public String getFatherStatus() {
        return fatherStatus;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFlatBuildingNo() {
        return flatBuildingNo;
    }

    public int getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsBasicInfoVerified() {
        return isBasicInfoVerified;
    }

    public int getIsCreateFailed() {
        return isCreateFailed;
    }

    public int getIsEmailVerified() {
        return isEmailVerified;
    }

    public int getIsPastorVerified() {
        return isPastorVerified;
    }

    public int getIsPhotosVerified() {
        return isPhotosVerified;
    }

    public String getLastName() {
        return lastName;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getLocationLat() {
        return locationLat;
    }

    public String getLocationLon() {
        return locationLon;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationPlace() {
        return locationPlace;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public String getMemberMobileNumber() {
        return memberMobileNumber;
    }

    public String getMemberSubmittedChurchLocation() {
        return memberSubmittedChurchLocation;
    }

    public String getMemberSubmittedChurchName() {
        return memberSubmittedChurchName;
    }

    public String getMemberSubmittedChurchPhone() {
        return memberSubmittedChurchPhone;
    }

    public String getMemberSubmittedPastorName() {
        return memberSubmittedPastorName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMotherStatus() {
        return motherStatus;
    }

    public String getMotherTongue() {
        return motherTongue;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getNativePlaceLat() {
        return nativePlaceLat;
    }

    public String getNativePlaceLon() {
        return nativePlaceLon;
    }

    public String getNativePlaceName() {
        return nativePlaceName;
    }

    public String getNoOfChildren() {
        return noOfChildren;
    }

    public String getNoOfSiblingsBrother() {
        return noOfSiblingsBrother;
    }

    public String getNoOfSiblingsSister() {
        return noOfSiblingsSister;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getPicture() {
        return picture;
    }

    public String getPinZipCode() {
        return pinZipCode;
    }

    public String getProfileCreatedBy() {
        return profileCreatedBy;
    }

    public String getReferenceBy() {
        return referenceBy;
    }

    public String getReligiousValues() {
        return religiousValues;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getSkinTone() {
        return skinTone;
    }

    public String getSmoking() {
        return smoking;
    }

    public String getSubCast() {
        return subCast;
    }

    public int getSync() {
        return sync;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUpdatedTimeStamp() {
        return updatedTimeStamp;
    }

    public void setUpdatedTimeStamp(int updatedTimeStamp) {
        this.updatedTimeStamp = updatedTimeStamp;
    }

    public int getVerified() {
        return verified;
    }

    public String getWeight() {
        return weight;
    }

    public void setAddedSuccessStroy(int addedSuccessStroy) {
        this.addedSuccessStroy = addedSuccessStroy;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public void setArchivedAt(String archivedAt) {
        this.archivedAt = archivedAt;
    }

    public void setCountryCodeMobile(String countryCodeMobile) {
        this.countryCodeMobile = countryCodeMobile;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setEmployeeSelectedPastorId(int employeeSelectedPastorId) {
        this.employeeSelectedPastorId = employeeSelectedPastorId;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public void setFailureMessage(String failureMessage) {
        this.failureMessage = failureMessage;
    }

    public void setFeaturedExpDate(String featuredExpDate) {
        this.featuredExpDate = featuredExpDate;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFlatBuildingNo(String flatBuildingNo) {
        this.flatBuildingNo = flatBuildingNo;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsAnswersVerified(int isAnswersVerified) {
        this.isAnswersVerified = isAnswersVerified;
    }

    public void setIsBasicInfoVerified(int isBasicInfoVerified) {
        this.isBasicInfoVerified = isBasicInfoVerified;
    }

    public void setIsCreateFailed(int isCreateFailed) {
        this.isCreateFailed = isCreateFailed;
    }

    public void setIsEmailVerified(int isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public void setIsPastorVerified(int isPastorVerified) {
        this.isPastorVerified = isPastorVerified;
    }

    public void setIsPhotosVerified(int isPhotosVerified) {
        this.isPhotosVerified = isPhotosVerified;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public void setMemberMobileNumber(String memberMobileNumber) {
        this.memberMobileNumber = memberMobileNumber;
    }

    public void setMemberSubmittedChurchLocation(String memberSubmittedChurchLocation) {
        this.memberSubmittedChurchLocation = memberSubmittedChurchLocation;
    }

    public void setMemberSubmittedChurchName(String memberSubmittedChurchName) {
        this.memberSubmittedChurchName = memberSubmittedChurchName;
    }

    public void setMemberSubmittedChurchPhone(String memberSubmittedChurchPhone) {
        this.memberSubmittedChurchPhone = memberSubmittedChurchPhone;
    }

    public void setMemberSubmittedPastorName(String memberSubmittedPastorName) {
        this.memberSubmittedPastorName = memberSubmittedPastorName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPinZipCode(String pinZipCode) {
        this.pinZipCode = pinZipCode;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setUnverifiedDocCount(int unverifiedDocCount) {
        this.unverifiedDocCount = unverifiedDocCount;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public int getUnverifiedDocCount() {
        return unverifiedDocCount;
    }

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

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
    private int bloodGroup;
    private String bodyType = "";
    private String childrenLivingStatus = "";
    private String college = "";
    private String createdBy = "";
    private String dateofBirth = "";
    private int denomination;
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
    private int maritalStatus;
    private String motherStatus = "";
    private int motherTongue;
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
    private int religiousValues;
    private String skinTone = "";
    private String smoking = "";
    private int subCast;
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

    public int getBloodGroup() {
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

    public int getDenomination() {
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

    public int getMaritalStatus() {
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

    public int getMotherTongue() {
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

    public int getReligiousValues() {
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

    public int getSubCast() {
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

    private String aboutMeTmp = "";

    public String getAboutMeTmp() {
        return aboutMeTmp;
    }

    public void setAboutMeTmp(String aboutMeTmp) {
        this.aboutMeTmp = aboutMeTmp;
    }

    private String birthLocationName = "";

    public String getBirthLocationName() {
        return birthLocationName;
    }

    public void setBirthLocationName(String birthLocationName) {
        this.birthLocationName = birthLocationName;
    }

    private String birthLocationNameTmp = "";

    public String getBirthLocationNameTmp() {
        return birthLocationNameTmp;
    }

    public void setBirthLocationNameTmp(String birthLocationNameTmp) {
        this.birthLocationNameTmp = birthLocationNameTmp;
    }

    private String birthLocationPlace = "";

    public String getBirthLocationPlace() {
        return birthLocationPlace;
    }

    public void setBirthLocationPlace(String birthLocationPlace) {
        this.birthLocationPlace = birthLocationPlace;
    }

    private String birthTime = "";

    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }

    private String birthTimeTmp = "";

    public String getBirthTimeTmp() {
        return birthTimeTmp;
    }

    public void setBirthTimeTmp(String birthTimeTmp) {
        this.birthTimeTmp = birthTimeTmp;
    }

    private String childrenLivingStatusTmp = "";

    public String getChildrenLivingStatusTmp() {
        return childrenLivingStatusTmp;
    }

    public void setChildrenLivingStatusTmp(String childrenLivingStatusTmp) {
        this.childrenLivingStatusTmp = childrenLivingStatusTmp;
    }

    private String collegeLable = "";

    public String getCollegeLable() {
        return collegeLable;
    }

    public void setCollegeLable(String collegeLable) {
        this.collegeLable = collegeLable;
    }

    private String collegeLableTmp = "";

    public String getCollegeLableTmp() {
        return collegeLableTmp;
    }

    public void setCollegeLableTmp(String collegeLableTmp) {
        this.collegeLableTmp = collegeLableTmp;
    }

    private String collegeTmp = "";

    public String getCollegeTmp() {
        return collegeTmp;
    }

    public void setCollegeTmp(String collegeTmp) {
        this.collegeTmp = collegeTmp;
    }

    private String countryCodeMobileTmp = "";

    public String getCountryCodeMobileTmp() {
        return countryCodeMobileTmp;
    }

    public void setCountryCodeMobileTmp(String countryCodeMobileTmp) {
        this.countryCodeMobileTmp = countryCodeMobileTmp;
    }

    private String countryCodeTmp = "";

    public String getCountryCodeTmp() {
        return countryCodeTmp;
    }

    public void setCountryCodeTmp(String countryCodeTmp) {
        this.countryCodeTmp = countryCodeTmp;
    }

    private String dateofBirthTmp = "";

    public String getDateofBirthTmp() {
        return dateofBirthTmp;
    }

    public void setDateofBirthTmp(String dateofBirthTmp) {
        this.dateofBirthTmp = dateofBirthTmp;
    }

    private String familyLocationNameTmp = "";

    public String getFamilyLocationNameTmp() {
        return familyLocationNameTmp;
    }

    public void setFamilyLocationNameTmp(String familyLocationNameTmp) {
        this.familyLocationNameTmp = familyLocationNameTmp;
    }

    private String firstNameTmp = "";

    public String getFirstNameTmp() {
        return firstNameTmp;
    }

    public void setFirstNameTmp(String firstNameTmp) {
        this.firstNameTmp = firstNameTmp;
    }

    private String flatBuildingNoTmp = "";

    public String getFlatBuildingNoTmp() {
        return flatBuildingNoTmp;
    }

    public void setFlatBuildingNoTmp(String flatBuildingNoTmp) {
        this.flatBuildingNoTmp = flatBuildingNoTmp;
    }

    private String hobbies = "";

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    private String hobbiesTmp = "";

    public String getHobbiesTmp() {
        return hobbiesTmp;
    }

    public void setHobbiesTmp(String hobbiesTmp) {
        this.hobbiesTmp = hobbiesTmp;
    }

    private String hobbiesValue = "";

    public String getHobbiesValue() {
        return hobbiesValue;
    }

    public void setHobbiesValue(String hobbiesValue) {
        this.hobbiesValue = hobbiesValue;
    }

    private String hobbiesValueTmp = "";

    public String getHobbiesValueTmp() {
        return hobbiesValueTmp;
    }

    public void setHobbiesValueTmp(String hobbiesValueTmp) {
        this.hobbiesValueTmp = hobbiesValueTmp;
    }

    private String languagesKnown = "";

    public String getLanguagesKnown() {
        return languagesKnown;
    }

    public void setLanguagesKnown(String languagesKnown) {
        this.languagesKnown = languagesKnown;
    }

    private String languagesKnownTmp = "";

    public String getLanguagesKnownTmp() {
        return languagesKnownTmp;
    }

    public void setLanguagesKnownTmp(String languagesKnownTmp) {
        this.languagesKnownTmp = languagesKnownTmp;
    }

    private String languagesKnownValue = "";

    public String getLanguagesKnownValue() {
        return languagesKnownValue;
    }

    public void setLanguagesKnownValue(String languagesKnownValue) {
        this.languagesKnownValue = languagesKnownValue;
    }

    private String languagesKnownValueTmp = "";

    public String getLanguagesKnownValueTmp() {
        return languagesKnownValueTmp;
    }

    public void setLanguagesKnownValueTmp(String languagesKnownValueTmp) {
        this.languagesKnownValueTmp = languagesKnownValueTmp;
    }

    private String lastNameTmp = "";

    public String getLastNameTmp() {
        return lastNameTmp;
    }

    public void setLastNameTmp(String lastNameTmp) {
        this.lastNameTmp = lastNameTmp;
    }

    private String locationNameTmp = "";

    public String getLocationNameTmp() {
        return locationNameTmp;
    }

    public void setLocationNameTmp(String locationNameTmp) {
        this.locationNameTmp = locationNameTmp;
    }

    private String locationPlaceTmp = "";

    public String getLocationPlaceTmp() {
        return locationPlaceTmp;
    }

    public void setLocationPlaceTmp(String locationPlaceTmp) {
        this.locationPlaceTmp = locationPlaceTmp;
    }

    private String memberEmailTmp = "";

    public String getMemberEmailTmp() {
        return memberEmailTmp;
    }

    public void setMemberEmailTmp(String memberEmailTmp) {
        this.memberEmailTmp = memberEmailTmp;
    }

    private String memberMobileNumberTmp = "";

    public String getMemberMobileNumberTmp() {
        return memberMobileNumberTmp;
    }

    public void setMemberMobileNumberTmp(String memberMobileNumberTmp) {
        this.memberMobileNumberTmp = memberMobileNumberTmp;
    }

    private String memberSubmittedChurchCountryCode = "";

    public String getMemberSubmittedChurchCountryCode() {
        return memberSubmittedChurchCountryCode;
    }

    public void setMemberSubmittedChurchCountryCode(String memberSubmittedChurchCountryCode) {
        this.memberSubmittedChurchCountryCode = memberSubmittedChurchCountryCode;
    }

    private String memberSubmittedChurchCountryCodeTmp = "";

    public String getMemberSubmittedChurchCountryCodeTmp() {
        return memberSubmittedChurchCountryCodeTmp;
    }

    public void setMemberSubmittedChurchCountryCodeTmp(String memberSubmittedChurchCountryCodeTmp) {
        this.memberSubmittedChurchCountryCodeTmp = memberSubmittedChurchCountryCodeTmp;
    }

    private String memberSubmittedChurchLocationTmp = "";

    public String getMemberSubmittedChurchLocationTmp() {
        return memberSubmittedChurchLocationTmp;
    }

    public void setMemberSubmittedChurchLocationTmp(String memberSubmittedChurchLocationTmp) {
        this.memberSubmittedChurchLocationTmp = memberSubmittedChurchLocationTmp;
    }

    private String memberSubmittedChurchNameTmp = "";

    public String getMemberSubmittedChurchNameTmp() {
        return memberSubmittedChurchNameTmp;
    }

    public void setMemberSubmittedChurchNameTmp(String memberSubmittedChurchNameTmp) {
        this.memberSubmittedChurchNameTmp = memberSubmittedChurchNameTmp;
    }

    private String memberSubmittedChurchPhoneTmp = "";

    public String getMemberSubmittedChurchPhoneTmp() {
        return memberSubmittedChurchPhoneTmp;
    }

    public void setMemberSubmittedChurchPhoneTmp(String memberSubmittedChurchPhoneTmp) {
        this.memberSubmittedChurchPhoneTmp = memberSubmittedChurchPhoneTmp;
    }

    private String memberSubmittedPastorNameTmp = "";

    public String getMemberSubmittedPastorNameTmp() {
        return memberSubmittedPastorNameTmp;
    }

    public void setMemberSubmittedPastorNameTmp(String memberSubmittedPastorNameTmp) {
        this.memberSubmittedPastorNameTmp = memberSubmittedPastorNameTmp;
    }

    private String middleNameTmp = "";

    public String getMiddleNameTmp() {
        return middleNameTmp;
    }

    public void setMiddleNameTmp(String middleNameTmp) {
        this.middleNameTmp = middleNameTmp;
    }

    private String nativePlaceNameTmp = "";

    public String getNativePlaceNameTmp() {
        return nativePlaceNameTmp;
    }

    public void setNativePlaceNameTmp(String nativePlaceNameTmp) {
        this.nativePlaceNameTmp = nativePlaceNameTmp;
    }

    private String noOfChildrenTmp = "";

    public String getNoOfChildrenTmp() {
        return noOfChildrenTmp;
    }

    public void setNoOfChildrenTmp(String noOfChildrenTmp) {
        this.noOfChildrenTmp = noOfChildrenTmp;
    }

    private String noOfSiblingsBrotherTmp = "";

    public String getNoOfSiblingsBrotherTmp() {
        return noOfSiblingsBrotherTmp;
    }

    public void setNoOfSiblingsBrotherTmp(String noOfSiblingsBrotherTmp) {
        this.noOfSiblingsBrotherTmp = noOfSiblingsBrotherTmp;
    }

    private String noOfSiblingsSisterTmp = "";

    public String getNoOfSiblingsSisterTmp() {
        return noOfSiblingsSisterTmp;
    }

    public void setNoOfSiblingsSisterTmp(String noOfSiblingsSisterTmp) {
        this.noOfSiblingsSisterTmp = noOfSiblingsSisterTmp;
    }

    private String pinZipCodeTmp = "";

    public String getPinZipCodeTmp() {
        return pinZipCodeTmp;
    }

    public void setPinZipCodeTmp(String pinZipCodeTmp) {
        this.pinZipCodeTmp = pinZipCodeTmp;
    }

    private String planExpireOn = "";

    public String getPlanExpireOn() {
        return planExpireOn;
    }

    public void setPlanExpireOn(String planExpireOn) {
        this.planExpireOn = planExpireOn;
    }

    private String profileCreatedByTmp = "";

    public String getProfileCreatedByTmp() {
        return profileCreatedByTmp;
    }

    public void setProfileCreatedByTmp(String profileCreatedByTmp) {
        this.profileCreatedByTmp = profileCreatedByTmp;
    }

    private String salutationTmp = "";

    public String getSalutationTmp() {
        return salutationTmp;
    }

    public void setSalutationTmp(String salutationTmp) {
        this.salutationTmp = salutationTmp;
    }

    private int annualIncomeTmp;

    public int getAnnualIncomeTmp() {
        return annualIncomeTmp;
    }

    public void setAnnualIncomeTmp(int annualIncomeTmp) {
        this.annualIncomeTmp = annualIncomeTmp;
    }

    private int bloodGroupTmp;

    public int getBloodGroupTmp() {
        return bloodGroupTmp;
    }

    public void setBloodGroupTmp(int bloodGroupTmp) {
        this.bloodGroupTmp = bloodGroupTmp;
    }

    private int bodyTypeTmp;

    public int getBodyTypeTmp() {
        return bodyTypeTmp;
    }

    public void setBodyTypeTmp(int bodyTypeTmp) {
        this.bodyTypeTmp = bodyTypeTmp;
    }

    private int denominationTmp;

    public int getDenominationTmp() {
        return denominationTmp;
    }

    public void setDenominationTmp(int denominationTmp) {
        this.denominationTmp = denominationTmp;
    }

    private int dietTmp;

    public int getDietTmp() {
        return dietTmp;
    }

    public void setDietTmp(int dietTmp) {
        this.dietTmp = dietTmp;
    }

    private int disabilityTmp;

    public int getDisabilityTmp() {
        return disabilityTmp;
    }

    public void setDisabilityTmp(int disabilityTmp) {
        this.disabilityTmp = disabilityTmp;
    }

    private int drinkTmp;

    public int getDrinkTmp() {
        return drinkTmp;
    }

    public void setDrinkTmp(int drinkTmp) {
        this.drinkTmp = drinkTmp;
    }

    private int educationdtlsTmp;

    public int getEducationdtlsTmp() {
        return educationdtlsTmp;
    }

    public void setEducationdtlsTmp(int educationdtlsTmp) {
        this.educationdtlsTmp = educationdtlsTmp;
    }

    private int familyTypeTmp;

    public int getFamilyTypeTmp() {
        return familyTypeTmp;
    }

    public void setFamilyTypeTmp(int familyTypeTmp) {
        this.familyTypeTmp = familyTypeTmp;
    }

    private int familyValueTmp;

    public int getFamilyValueTmp() {
        return familyValueTmp;
    }

    public void setFamilyValueTmp(int familyValueTmp) {
        this.familyValueTmp = familyValueTmp;
    }

    private int fatherStatusTmp;

    public int getFatherStatusTmp() {
        return fatherStatusTmp;
    }

    public void setFatherStatusTmp(int fatherStatusTmp) {
        this.fatherStatusTmp = fatherStatusTmp;
    }

    private int genderTmp;

    public int getGenderTmp() {
        return genderTmp;
    }

    public void setGenderTmp(int genderTmp) {
        this.genderTmp = genderTmp;
    }

    private int heightTmp;

    public int getHeightTmp() {
        return heightTmp;
    }

    public void setHeightTmp(int heightTmp) {
        this.heightTmp = heightTmp;
    }

    private int maritalStatusTmp;

    public int getMaritalStatusTmp() {
        return maritalStatusTmp;
    }

    public void setMaritalStatusTmp(int maritalStatusTmp) {
        this.maritalStatusTmp = maritalStatusTmp;
    }

    private int motherStatusTmp;

    public int getMotherStatusTmp() {
        return motherStatusTmp;
    }

    public void setMotherStatusTmp(int motherStatusTmp) {
        this.motherStatusTmp = motherStatusTmp;
    }

    private int motherTongueTmp;

    public int getMotherTongueTmp() {
        return motherTongueTmp;
    }

    public void setMotherTongueTmp(int motherTongueTmp) {
        this.motherTongueTmp = motherTongueTmp;
    }

    private int occupationTmp;

    public int getOccupationTmp() {
        return occupationTmp;
    }

    public void setOccupationTmp(int occupationTmp) {
        this.occupationTmp = occupationTmp;
    }

    private int religiousValuesTmp;

    public int getReligiousValuesTmp() {
        return religiousValuesTmp;
    }

    public void setReligiousValuesTmp(int religiousValuesTmp) {
        this.religiousValuesTmp = religiousValuesTmp;
    }

    private int skinToneTmp;

    public int getSkinToneTmp() {
        return skinToneTmp;
    }

    public void setSkinToneTmp(int skinToneTmp) {
        this.skinToneTmp = skinToneTmp;
    }

    private int smokingTmp;

    public int getSmokingTmp() {
        return smokingTmp;
    }

    public void setSmokingTmp(int smokingTmp) {
        this.smokingTmp = smokingTmp;
    }

    private int subCastTmp;

    public int getSubCastTmp() {
        return subCastTmp;
    }

    public void setSubCastTmp(int subCastTmp) {
        this.subCastTmp = subCastTmp;
    }

    private int weightTmp;

    public int getWeightTmp() {
        return weightTmp;
    }

    public void setWeightTmp(int weightTmp) {
        this.weightTmp = weightTmp;
    }

    private int familyIncome;

    public int getFamilyIncome() {
        return familyIncome;
    }

    public void setFamilyIncome(int familyIncome) {
        this.familyIncome = familyIncome;
    }

    private int familyIncomeTmp;

    public int getFamilyIncomeTmp() {
        return familyIncomeTmp;
    }

    public void setFamilyIncomeTmp(int familyIncomeTmp) {
        this.familyIncomeTmp = familyIncomeTmp;
    }

    private int jodiPlanId;

    public int getJodiPlanId() {
        return jodiPlanId;
    }

    public void setJodiPlanId(int jodiPlanId) {
        this.jodiPlanId = jodiPlanId;
    }

    private java.util.List<Photos> imageUrlList = new java.util.ArrayList<>();

    public java.util.List<Photos> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(java.util.List<Photos> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    private java.util.List<Questions> questionsList = new java.util.ArrayList<>();

    public java.util.List<Questions> getQuestionsList() {
        return questionsList;
    }

    public void setQuestionsList(java.util.List<Questions> questionsList) {
        this.questionsList = questionsList;
    }

    private Preferences preferences;

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public String getFeaturedExpDate() {
        return featuredExpDate;
    }
}

/*
 * Holds one member profile as a flat bean of private fields with public getters and setters and no
 * logic beyond storage. Many profile values appear twice, as a plain field and a partner with a
 * Tmp suffix, and the two are written independently, so setting one never changes the other.
 * Several plain fields are Strings filled from int setters through String.valueOf, while their Tmp
 * partners stay ints. Two lists start empty, preferences starts null, and every other setter keeps
 * exactly what it is given, including null and a shared list reference.
 */
package com.jalrerex.jodistaff.model;

public class Members {
    /**
     * Int fields in this block start at 0, so a flag or count that was never set reads the same as
     * one set to 0; the String fields start as empty text, which lets a caller tell an unset
     * String apart from one that was given a value.
     */
    private int addedSuccessStroy;
    private int archived;
    /**
     * archivedAt, createdAt and updatedAt are kept as raw text; nothing here parses them, so any
     * format check or ordering by time must happen in the caller.
     */
    private String archivedAt = "";
    private String countryCodeMobile = "";
    private String createdAt = "";
    /**
     * employeeSelectedPastorId has a Tmp partner, employeeSelectedPastorIdTmp; both are ints set
     * through separate setters, so changing one leaves the other as it was.
     */
    private int employeeSelectedPastorId;
    private int failed;
    /**
     * failureMessage is independent of failed and isCreateFailed: setting a message does not raise
     * either flag, and resetting a flag to 0 does not empty the message.
     */
    private String failureMessage = "";
    private String featuredExpDate = "";
    private String firstName = "";
    private String flatBuildingNo = "";
    /**
     * gender and genderTmp are both ints, so unlike bodyType and bodyTypeTmp they compare directly
     * with ==; 0 is both the default and a value a caller can set.
     */
    private int gender;
    /**
     * id, localId and memberId are three separate ints with no link between them; each starts at 0
     * and changes only through its own setter, and memberId has no setter at all.
     */
    private int id;
    private String imageUrl = "";
    private int isAnswersVerified;
    private int isBasicInfoVerified;
    private int isCreateFailed;
    private int isEmailVerified;
    /**
     * isBasicInfoVerified, isEmailVerified, isPastorVerified, isPhotosVerified and
     * isAnswersVerified are separate ints, and verified is not computed from them, so the overall
     * value and the individual ones can disagree unless the caller sets them together.
     */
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
    /**
     * picture, imageUrl and imageUrlList are three separate stores; setting imageUrl does not add
     * anything to imageUrlList, and replacing the list does not change picture or imageUrl.
     */
    private String picture = "";
    private String pinZipCode = "";
    private String salutation = "";
    /**
     * sync, failed and verified are plain ints with no range check, so any number, negatives
     * included, is stored and returned unchanged.
     */
    private int sync;
    /**
     * unverifiedDocCount is stored exactly as given; nothing derives it from imageUrlList or any
     * other field, so it can disagree with the documents the member actually holds.
     */
    private int unverifiedDocCount;
    private String updatedAt = "";
    private int verified;
    private String aboutMe = "";
    private int annualIncome;
    /**
     * archivedBy is a String although its only setter, setArchivedBy, takes an int; the value is
     * built with String.valueOf, so setArchivedBy(12) leaves getArchivedBy returning "12".
     */
    private String archivedBy = "";
    private int bloodGroup;
    /**
     * bodyType, diet, disability, drink, familyType, familyValue, fatherStatus, height,
     * motherStatus, skinTone, smoking and weight follow the same pattern: String fields whose
     * setters take an int and store its decimal text, while the matching Tmp fields stay ints.
     */
    private String bodyType = "";
    private String childrenLivingStatus = "";
    private String college = "";
    private String createdBy = "";
    /**
     * dateofBirth is stored as text with no parsing or format check; its partner dateofBirthTmp is
     * also a String, so the two can be compared with equals directly.
     */
    private String dateofBirth = "";
    private int denomination;
    private String diet = "";
    private String disability = "";
    private String drink = "";
    private int educationdtls;
    /**
     * Coordinates such as familyLocationLat and familyLocationLon, and the matching location and
     * nativePlace pairs, are kept as Strings; nothing converts them to numbers, so "12.5" and
     * "12.50" count as different values under equals.
     */
    private String familyLocationLat = "";
    private String familyLocationLon = "";
    private String familyLocationName = "";
    private String familyLocationPlace = "";
    private String familyType = "";
    private String familyValue = "";
    private String fatherStatus = "";
    /**
     * height holds the decimal text of an int; getHeight returns "" before any setHeight call and
     * "0" after setHeight(0), which is the only way a caller can tell an unset height from a zero
     * one.
     */
    private String height = "";
    /**
     * localId is kept apart from id: setLocalId writes only this field, so a member can hold a
     * localId with an id of 0, or the reverse.
     */
    private int localId;
    private String locationLat = "";
    private String locationLon = "";
    private String locationName = "";
    private String locationPlace = "";
    /**
     * maritalStatus, like denomination, motherTongue, occupation, religiousValues and subCast, is
     * an int in both its plain and Tmp forms, so these pairs compare with == and need no
     * conversion.
     */
    private int maritalStatus;
    private String motherStatus = "";
    private int motherTongue;
    private String nativePlace = "";
    private String nativePlaceLat = "";
    private String nativePlaceLon = "";
    private String nativePlaceName = "";
    /**
     * noOfChildren and the two sibling counts are Strings rather than ints, so arithmetic on them
     * needs parsing, and the empty default has to be handled first because "" does not parse as a
     * number.
     */
    private String noOfChildren = "";
    private String noOfSiblingsBrother = "";
    private String noOfSiblingsSister = "";
    private int occupation;
    private String profileCreatedBy = "";
    private String referenceBy = "";
    private int religiousValues;
    private String skinTone = "";
    private String smoking = "";
    private int subCast;
    /**
     * updatedTimeStamp is a 32-bit int, so it holds values only up to 2147483647; a larger number
     * must be narrowed by the caller before setUpdatedTimeStamp accepts it.
     */
    private int updatedTimeStamp;
    private String weight = "";

    public String getAboutMe() {
        return aboutMe;
    }

    public int getAddedSuccessStroy() {
        return addedSuccessStroy;
    }

    public int getAnnualIncome() {
        return annualIncome;
    }

    public int getArchived() {
        return archived;
    }

    public String getArchivedAt() {
        return archivedAt;
    }

    /**
     * Returns text, not an int: "" until setArchivedBy runs, then the decimal form of whatever int
     * was passed, so a caller wanting a number must parse it and handle the empty case first.
     */
    public String getArchivedBy() {
        return archivedBy;
    }

    public int getBloodGroup() {
        return bloodGroup;
    }

    /**
     * Returns the text stored by setBodyType, for example "4" after setBodyType(4); comparing it
     * with getBodyTypeTmp needs one side converted, since the Tmp partner is an int.
     */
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

    public int getEducationdtls() {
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

    public int getOccupation() {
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

    /**
     * Accepts any int, negatives included, with no check against the current value, so a later
     * call can replace it with a smaller number.
     */
    public void setUpdatedTimeStamp(int updatedTimeStamp) {
        this.updatedTimeStamp = updatedTimeStamp;
    }

    public int getVerified() {
        return verified;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * The setters from here on assign their argument directly with no validation; passing null to
     * a String setter stores null, after which the matching getter returns null rather than the
     * empty default.
     */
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

    /**
     * Second group of fields, mostly Tmp partners; every initializer is a constant or a new empty
     * list, so where a field is declared in the class has no effect on construction.
     */
    private String aboutMeTmp = "";
    private int annualIncomeTmp;
    private String birthLocationName = "";
    private String birthLocationNameTmp = "";
    private String birthLocationPlace = "";
    private String birthLocationPlaceTmp = "";
    private int bloodGroupTmp;
    /**
     * bodyTypeTmp, like dietTmp, disabilityTmp, drinkTmp, familyTypeTmp, familyValueTmp,
     * fatherStatusTmp, heightTmp, motherStatusTmp, skinToneTmp, smokingTmp and weightTmp, is an
     * int even though its plain partner is a String, so a value of 3 reads as 3 here and as "3"
     * from the plain getter.
     */
    private int bodyTypeTmp;
    private String childrenLivingStatusTmp = "";
    /**
     * collegeId, collegeLable and college are three separate fields with separate setters; none is
     * derived from another, so setting collegeId fills neither collegeLable nor college.
     */
    private int collegeId;
    private String collegeLable = "";
    private String collegeTmp = "";
    private String countryCodeMobileTmp = "";
    private String dateofBirthTmp = "";
    private int denominationTmp;
    private int dietTmp;
    private int disabilityTmp;
    private int drinkTmp;
    private int educationdtlsTmp;
    private int employeeSelectedPastorIdTmp;
    /**
     * familyIncome and annualIncome are 32-bit ints, like their Tmp partners, so no amount above
     * 2147483647 can be stored without the caller narrowing it first.
     */
    private int familyIncome;
    private String familyLocationLatTmp = "";
    private String familyLocationLonTmp = "";
    private String familyLocationNameTmp = "";
    private String familyLocationPlaceTmp = "";
    private int familyTypeTmp;
    private int familyValueTmp;
    private int fatherStatusTmp;
    private String firstNameTmp = "";
    private String flatBuildingNoTmp = "";
    private int genderTmp;
    private int heightTmp;
    /**
     * hobbies and hobbiesValue, like languagesKnown and languagesKnownValue, are two independent
     * Strings; nothing here keeps them consistent, so one can change while the other keeps its old
     * text.
     */
    private String hobbies = "";
    private String hobbiesValue = "";
    private String languagesKnown = "";
    private String languagesKnownValue = "";
    private String lastNameTmp = "";
    private String locationLatTmp = "";
    private String locationLonTmp = "";
    private String locationNameTmp = "";
    private String locationPlaceTmp = "";
    private int maritalStatusTmp;
    private String memberEmailTmp = "";
    private String memberMobileNumberTmp = "";
    /**
     * Its Tmp partner, memberSubmittedChurchCountryCodeTmp, is declared in the third group of
     * fields but is stored and set independently like the others.
     */
    private String memberSubmittedChurchCountryCode = "";
    private String memberSubmittedChurchLocationTmp = "";
    private String memberSubmittedChurchNameTmp = "";
    private String memberSubmittedChurchPhoneTmp = "";
    private String memberSubmittedPastorNameTmp = "";
    private String middleNameTmp = "";
    private int motherStatusTmp;
    private int motherTongueTmp;
    private String nativePlaceLatTmp = "";
    private String nativePlaceLonTmp = "";
    private String nativePlaceNameTmp = "";
    private String nativePlaceTmp = "";
    private String noOfChildrenTmp = "";
    private String noOfSiblingsBrotherTmp = "";
    private String noOfSiblingsSisterTmp = "";
    private int occupationTmp;
    private String pinZipCodeTmp = "";
    private String profileCreatedByTmp = "";
    /**
     * Starts as an empty ArrayList, so getQuestionsList returns an empty list rather than null for
     * a new member; setQuestionsList can still replace it with null.
     */
    private java.util.List<Questions> questionsList = new java.util.ArrayList<>();
    private String referenceByTmp = "";
    private int religiousValuesTmp;
    private String salutationTmp = "";
    private int skinToneTmp;
    private int smokingTmp;
    private int subCastTmp;
    /**
     * updatedBy is kept as an int, whereas createdBy and archivedBy take ints but store text, so
     * the three cannot be compared without converting one form to the other.
     */
    private int updatedBy;
    private String verifiedTime = "";
    /**
     * otp, otpTime and otpAttempts are all Strings set independently; a caller that counts
     * attempts must parse otpAttempts and handle its empty default, since "" is not a number.
     */
    private String otp = "";
    private String otpTime = "";
    private String otpAttempts = "";
    private int weightTmp;

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setAboutMeTmp(String aboutMeTmp) {
        this.aboutMeTmp = aboutMeTmp;
    }

    public void setAnnualIncome(int annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setAnnualIncomeTmp(int annualIncomeTmp) {
        this.annualIncomeTmp = annualIncomeTmp;
    }

    /**
     * Converts the int with String.valueOf before storing, so the field never holds an int; a
     * negative such as -1 becomes the text "-1".
     */
    public void setArchivedBy(int archivedBy) {
        this.archivedBy = String.valueOf(archivedBy);
    }

    public void setBirthLocationName(String birthLocationName) {
        this.birthLocationName = birthLocationName;
    }

    public void setBirthLocationNameTmp(String birthLocationNameTmp) {
        this.birthLocationNameTmp = birthLocationNameTmp;
    }

    public void setBirthLocationPlace(String birthLocationPlace) {
        this.birthLocationPlace = birthLocationPlace;
    }

    public void setBirthLocationPlaceTmp(String birthLocationPlaceTmp) {
        this.birthLocationPlaceTmp = birthLocationPlaceTmp;
    }

    public void setBloodGroup(int bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setBloodGroupTmp(int bloodGroupTmp) {
        this.bloodGroupTmp = bloodGroupTmp;
    }

    /**
     * Stores the decimal text of the int, for example "2" for 2, while setBodyTypeTmp keeps the
     * int itself; neither setter updates the other field.
     */
    public void setBodyType(int bodyType) {
        this.bodyType = String.valueOf(bodyType);
    }

    public void setBodyTypeTmp(int bodyTypeTmp) {
        this.bodyTypeTmp = bodyTypeTmp;
    }

    public void setChildrenLivingStatus(String childrenLivingStatus) {
        this.childrenLivingStatus = childrenLivingStatus;
    }

    public void setChildrenLivingStatusTmp(String childrenLivingStatusTmp) {
        this.childrenLivingStatusTmp = childrenLivingStatusTmp;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public void setCollegeId(int collegeId) {
        this.collegeId = collegeId;
    }

    public void setCollegeLable(String collegeLable) {
        this.collegeLable = collegeLable;
    }

    public void setCollegeTmp(String collegeTmp) {
        this.collegeTmp = collegeTmp;
    }

    public void setCountryCodeMobileTmp(String countryCodeMobileTmp) {
        this.countryCodeMobileTmp = countryCodeMobileTmp;
    }

    /**
     * createdBy is written only through this int setter, so after any call it holds digits with at
     * most a leading minus sign, while getCreatedBy still returns "" if it was never called.
     */
    public void setCreatedBy(int createdBy) {
        this.createdBy = String.valueOf(createdBy);
    }

    public void setDateofBirth(String dateofBirth) {
        this.dateofBirth = dateofBirth;
    }

    public void setDateofBirthTmp(String dateofBirthTmp) {
        this.dateofBirthTmp = dateofBirthTmp;
    }

    public void setDenomination(int denomination) {
        this.denomination = denomination;
    }

    public void setDenominationTmp(int denominationTmp) {
        this.denominationTmp = denominationTmp;
    }

    public void setDiet(int diet) {
        this.diet = String.valueOf(diet);
    }

    public void setDietTmp(int dietTmp) {
        this.dietTmp = dietTmp;
    }

    public void setDisability(int disability) {
        this.disability = String.valueOf(disability);
    }

    public void setDisabilityTmp(int disabilityTmp) {
        this.disabilityTmp = disabilityTmp;
    }

    public void setDrink(int drink) {
        this.drink = String.valueOf(drink);
    }

    public void setDrinkTmp(int drinkTmp) {
        this.drinkTmp = drinkTmp;
    }

    public void setEducationdtls(int educationdtls) {
        this.educationdtls = educationdtls;
    }

    public void setEducationdtlsTmp(int educationdtlsTmp) {
        this.educationdtlsTmp = educationdtlsTmp;
    }

    public void setEmployeeSelectedPastorIdTmp(int employeeSelectedPastorIdTmp) {
        this.employeeSelectedPastorIdTmp = employeeSelectedPastorIdTmp;
    }

    public void setFamilyIncome(int familyIncome) {
        this.familyIncome = familyIncome;
    }

    public void setFamilyLocationLat(String familyLocationLat) {
        this.familyLocationLat = familyLocationLat;
    }

    public void setFamilyLocationLatTmp(String familyLocationLatTmp) {
        this.familyLocationLatTmp = familyLocationLatTmp;
    }

    public void setFamilyLocationLon(String familyLocationLon) {
        this.familyLocationLon = familyLocationLon;
    }

    public void setFamilyLocationLonTmp(String familyLocationLonTmp) {
        this.familyLocationLonTmp = familyLocationLonTmp;
    }

    public void setFamilyLocationName(String familyLocationName) {
        this.familyLocationName = familyLocationName;
    }

    public void setFamilyLocationNameTmp(String familyLocationNameTmp) {
        this.familyLocationNameTmp = familyLocationNameTmp;
    }

    public void setFamilyLocationPlace(String familyLocationPlace) {
        this.familyLocationPlace = familyLocationPlace;
    }

    public void setFamilyLocationPlaceTmp(String familyLocationPlaceTmp) {
        this.familyLocationPlaceTmp = familyLocationPlaceTmp;
    }

    public void setFamilyType(int familyType) {
        this.familyType = String.valueOf(familyType);
    }

    public void setFamilyTypeTmp(int familyTypeTmp) {
        this.familyTypeTmp = familyTypeTmp;
    }

    public void setFamilyValue(int familyValue) {
        this.familyValue = String.valueOf(familyValue);
    }

    public void setFamilyValueTmp(int familyValueTmp) {
        this.familyValueTmp = familyValueTmp;
    }

    public void setFatherStatus(int fatherStatus) {
        this.fatherStatus = String.valueOf(fatherStatus);
    }

    public void setFatherStatusTmp(int fatherStatusTmp) {
        this.fatherStatusTmp = fatherStatusTmp;
    }

    /**
     * Name fields and their Tmp partners are all Strings, so
     * getFirstName().equals(getFirstNameTmp()) works directly; if firstName itself was set to
     * null, that call throws NullPointerException.
     */
    public void setFirstNameTmp(String firstNameTmp) {
        this.firstNameTmp = firstNameTmp;
    }

    public void setFlatBuildingNoTmp(String flatBuildingNoTmp) {
        this.flatBuildingNoTmp = flatBuildingNoTmp;
    }

    public void setGenderTmp(int genderTmp) {
        this.genderTmp = genderTmp;
    }

    /**
     * setHeight(165) stores "165" in height, while setHeightTmp(165) stores the int 165 in
     * heightTmp; comparing them needs one side converted, for example
     * String.valueOf(getHeightTmp()).equals(getHeight()).
     */
    public void setHeight(int height) {
        this.height = String.valueOf(height);
    }

    public void setHeightTmp(int heightTmp) {
        this.heightTmp = heightTmp;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setHobbiesValue(String hobbiesValue) {
        this.hobbiesValue = hobbiesValue;
    }

    public void setLanguagesKnown(String languagesKnown) {
        this.languagesKnown = languagesKnown;
    }

    public void setLanguagesKnownValue(String languagesKnownValue) {
        this.languagesKnownValue = languagesKnownValue;
    }

    public void setLastNameTmp(String lastNameTmp) {
        this.lastNameTmp = lastNameTmp;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public void setLocationLatTmp(String locationLatTmp) {
        this.locationLatTmp = locationLatTmp;
    }

    public void setLocationLon(String locationLon) {
        this.locationLon = locationLon;
    }

    public void setLocationLonTmp(String locationLonTmp) {
        this.locationLonTmp = locationLonTmp;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationNameTmp(String locationNameTmp) {
        this.locationNameTmp = locationNameTmp;
    }

    public void setLocationPlace(String locationPlace) {
        this.locationPlace = locationPlace;
    }

    public void setLocationPlaceTmp(String locationPlaceTmp) {
        this.locationPlaceTmp = locationPlaceTmp;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setMaritalStatusTmp(int maritalStatusTmp) {
        this.maritalStatusTmp = maritalStatusTmp;
    }

    public void setMemberEmailTmp(String memberEmailTmp) {
        this.memberEmailTmp = memberEmailTmp;
    }

    public void setMemberMobileNumberTmp(String memberMobileNumberTmp) {
        this.memberMobileNumberTmp = memberMobileNumberTmp;
    }

    public void setMemberSubmittedChurchCountryCode(String memberSubmittedChurchCountryCode) {
        this.memberSubmittedChurchCountryCode = memberSubmittedChurchCountryCode;
    }

    public void setMemberSubmittedChurchLocationTmp(String memberSubmittedChurchLocationTmp) {
        this.memberSubmittedChurchLocationTmp = memberSubmittedChurchLocationTmp;
    }

    public void setMemberSubmittedChurchNameTmp(String memberSubmittedChurchNameTmp) {
        this.memberSubmittedChurchNameTmp = memberSubmittedChurchNameTmp;
    }

    public void setMemberSubmittedChurchPhoneTmp(String memberSubmittedChurchPhoneTmp) {
        this.memberSubmittedChurchPhoneTmp = memberSubmittedChurchPhoneTmp;
    }

    public void setMemberSubmittedPastorNameTmp(String memberSubmittedPastorNameTmp) {
        this.memberSubmittedPastorNameTmp = memberSubmittedPastorNameTmp;
    }

    public void setMiddleNameTmp(String middleNameTmp) {
        this.middleNameTmp = middleNameTmp;
    }

    public void setMotherStatus(int motherStatus) {
        this.motherStatus = String.valueOf(motherStatus);
    }

    public void setMotherStatusTmp(int motherStatusTmp) {
        this.motherStatusTmp = motherStatusTmp;
    }

    public void setMotherTongue(int motherTongue) {
        this.motherTongue = motherTongue;
    }

    public void setMotherTongueTmp(int motherTongueTmp) {
        this.motherTongueTmp = motherTongueTmp;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setNativePlaceLat(String nativePlaceLat) {
        this.nativePlaceLat = nativePlaceLat;
    }

    public void setNativePlaceLatTmp(String nativePlaceLatTmp) {
        this.nativePlaceLatTmp = nativePlaceLatTmp;
    }

    public void setNativePlaceLon(String nativePlaceLon) {
        this.nativePlaceLon = nativePlaceLon;
    }

    public void setNativePlaceLonTmp(String nativePlaceLonTmp) {
        this.nativePlaceLonTmp = nativePlaceLonTmp;
    }

    public void setNativePlaceName(String nativePlaceName) {
        this.nativePlaceName = nativePlaceName;
    }

    public void setNativePlaceNameTmp(String nativePlaceNameTmp) {
        this.nativePlaceNameTmp = nativePlaceNameTmp;
    }

    public void setNativePlaceTmp(String nativePlaceTmp) {
        this.nativePlaceTmp = nativePlaceTmp;
    }

    public void setNoOfChildren(String noOfChildren) {
        this.noOfChildren = noOfChildren;
    }

    public void setNoOfChildrenTmp(String noOfChildrenTmp) {
        this.noOfChildrenTmp = noOfChildrenTmp;
    }

    public void setNoOfSiblingsBrother(String noOfSiblingsBrother) {
        this.noOfSiblingsBrother = noOfSiblingsBrother;
    }

    public void setNoOfSiblingsBrotherTmp(String noOfSiblingsBrotherTmp) {
        this.noOfSiblingsBrotherTmp = noOfSiblingsBrotherTmp;
    }

    public void setNoOfSiblingsSister(String noOfSiblingsSister) {
        this.noOfSiblingsSister = noOfSiblingsSister;
    }

    public void setNoOfSiblingsSisterTmp(String noOfSiblingsSisterTmp) {
        this.noOfSiblingsSisterTmp = noOfSiblingsSisterTmp;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public void setOccupationTmp(int occupationTmp) {
        this.occupationTmp = occupationTmp;
    }

    public void setPinZipCodeTmp(String pinZipCodeTmp) {
        this.pinZipCodeTmp = pinZipCodeTmp;
    }

    public void setProfileCreatedBy(String profileCreatedBy) {
        this.profileCreatedBy = profileCreatedBy;
    }

    public void setProfileCreatedByTmp(String profileCreatedByTmp) {
        this.profileCreatedByTmp = profileCreatedByTmp;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to that list show up through getQuestionsList, and passing null replaces the empty default
     * with null.
     */
    public void setQuestionsList(java.util.List<Questions> questionsList) {
        this.questionsList = questionsList;
    }

    public void setReferenceBy(String referenceBy) {
        this.referenceBy = referenceBy;
    }

    public void setReferenceByTmp(String referenceByTmp) {
        this.referenceByTmp = referenceByTmp;
    }

    public void setReligiousValues(int religiousValues) {
        this.religiousValues = religiousValues;
    }

    public void setReligiousValuesTmp(int religiousValuesTmp) {
        this.religiousValuesTmp = religiousValuesTmp;
    }

    public void setSalutationTmp(String salutationTmp) {
        this.salutationTmp = salutationTmp;
    }

    public void setSkinTone(int skinTone) {
        this.skinTone = String.valueOf(skinTone);
    }

    public void setSkinToneTmp(int skinToneTmp) {
        this.skinToneTmp = skinToneTmp;
    }

    public void setSmoking(int smoking) {
        this.smoking = String.valueOf(smoking);
    }

    public void setSmokingTmp(int smokingTmp) {
        this.smokingTmp = smokingTmp;
    }

    public void setSubCast(int subCast) {
        this.subCast = subCast;
    }

    public void setSubCastTmp(int subCastTmp) {
        this.subCastTmp = subCastTmp;
    }

    public void setUpdatedBy(int updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * verifiedTime is text set separately from verified and the other verification ints, so
     * setting a time does not change any of those values.
     */
    public void setVerifiedTime(String verifiedTime) {
        this.verifiedTime = verifiedTime;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setOtpTime(String otpTime) {
        this.otpTime = otpTime;
    }

    public void setOtpAttempts(String otpAttempts) {
        this.otpAttempts = otpAttempts;
    }

    /**
     * Zero and negative ints are stored as text too, so setWeight(0) makes getWeight return "0"
     * instead of the empty default.
     */
    public void setWeight(int weight) {
        this.weight = String.valueOf(weight);
    }

    public void setWeightTmp(int weightTmp) {
        this.weightTmp = weightTmp;
    }

    public String getBirthLocationName() {
        return birthLocationName;
    }

    public String getBirthLocationPlace() {
        return birthLocationPlace;
    }

    public int getCollegeId() {
        return collegeId;
    }

    public String getCollegeLable() {
        return collegeLable;
    }

    public int getFamilyIncome() {
        return familyIncome;
    }

    public String getHobbies() {
        return hobbies;
    }

    public String getHobbiesValue() {
        return hobbiesValue;
    }

    public int getIsAnswersVerified() {
        return isAnswersVerified;
    }

    public String getLanguagesKnown() {
        return languagesKnown;
    }

    public String getLanguagesKnownValue() {
        return languagesKnownValue;
    }

    public String getMemberSubmittedChurchCountryCode() {
        return memberSubmittedChurchCountryCode;
    }

    public int getSubCastTmp() {
        return subCastTmp;
    }

    /**
     * Starts as an empty ArrayList; like questionsList, it is replaced rather than merged when its
     * setter is called.
     */
    private java.util.List<Photos> imageUrlList = new java.util.ArrayList<>();

    /**
     * birthTime and birthTimeTmp are text fields separate from dateofBirth, so updating one of
     * them leaves the others unchanged.
     */
    private String birthTime = "";

    private String birthTimeTmp = "";

    private String collegeLableTmp = "";

    /**
     * countryCodeTmp has no plain countryCode partner among the fields, unlike
     * countryCodeMobileTmp, which pairs with countryCodeMobile.
     */
    private String countryCodeTmp = "";

    private String hobbiesTmp = "";

    private String hobbiesValueTmp = "";

    private String languagesKnownTmp = "";

    private String languagesKnownValueTmp = "";

    private String memberSubmittedChurchCountryCodeTmp = "";

    /**
     * planExpireOn, like featuredExpDate, is stored as raw text and never parsed here, so any
     * expiry comparison depends on the caller reading its format.
     */
    private String planExpireOn = "";

    /**
     * familyIncomeTmp is declared apart from familyIncome but pairs with it in the same way as the
     * other Tmp fields: both are ints written by separate setters.
     */
    private int familyIncomeTmp;

    private int jodiPlanId;

    /**
     * preferences has no initializer, so it is null until setPreferences is called; callers must
     * check for null before reading from it.
     */
    private Preferences preferences;

    /**
     * memberId is set to 0 here and no method assigns it, so getMemberId returns 0 for any
     * instance filled through these methods.
     */
    private int memberId = 0;

    /**
     * selected starts false and changes only through setSelected; it is unrelated to the verified
     * and archived values of the profile.
     */
    private boolean selected = false;

    /**
     * Stores the given list reference as it is; the previous list, empty or not, is dropped, and
     * null is accepted.
     */
    public void setImageUrlList(java.util.List<Photos> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getAboutMeTmp() {
        return aboutMeTmp;
    }

    public String getBirthLocationNameTmp() {
        return birthLocationNameTmp;
    }

    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }

    public String getBirthTimeTmp() {
        return birthTimeTmp;
    }

    public void setBirthTimeTmp(String birthTimeTmp) {
        this.birthTimeTmp = birthTimeTmp;
    }

    public String getChildrenLivingStatusTmp() {
        return childrenLivingStatusTmp;
    }

    public String getCollegeLableTmp() {
        return collegeLableTmp;
    }

    public void setCollegeLableTmp(String collegeLableTmp) {
        this.collegeLableTmp = collegeLableTmp;
    }

    public String getCollegeTmp() {
        return collegeTmp;
    }

    public String getCountryCodeMobileTmp() {
        return countryCodeMobileTmp;
    }

    public String getCountryCodeTmp() {
        return countryCodeTmp;
    }

    public void setCountryCodeTmp(String countryCodeTmp) {
        this.countryCodeTmp = countryCodeTmp;
    }

    public String getDateofBirthTmp() {
        return dateofBirthTmp;
    }

    public String getFamilyLocationNameTmp() {
        return familyLocationNameTmp;
    }

    public String getFirstNameTmp() {
        return firstNameTmp;
    }

    public String getFlatBuildingNoTmp() {
        return flatBuildingNoTmp;
    }

    public String getHobbiesTmp() {
        return hobbiesTmp;
    }

    public void setHobbiesTmp(String hobbiesTmp) {
        this.hobbiesTmp = hobbiesTmp;
    }

    public String getHobbiesValueTmp() {
        return hobbiesValueTmp;
    }

    public void setHobbiesValueTmp(String hobbiesValueTmp) {
        this.hobbiesValueTmp = hobbiesValueTmp;
    }

    public String getLanguagesKnownTmp() {
        return languagesKnownTmp;
    }

    public void setLanguagesKnownTmp(String languagesKnownTmp) {
        this.languagesKnownTmp = languagesKnownTmp;
    }

    public String getLanguagesKnownValueTmp() {
        return languagesKnownValueTmp;
    }

    public void setLanguagesKnownValueTmp(String languagesKnownValueTmp) {
        this.languagesKnownValueTmp = languagesKnownValueTmp;
    }

    public String getLastNameTmp() {
        return lastNameTmp;
    }

    public String getLocationNameTmp() {
        return locationNameTmp;
    }

    public String getLocationPlaceTmp() {
        return locationPlaceTmp;
    }

    public String getMemberEmailTmp() {
        return memberEmailTmp;
    }

    public String getMemberMobileNumberTmp() {
        return memberMobileNumberTmp;
    }

    public String getMemberSubmittedChurchCountryCodeTmp() {
        return memberSubmittedChurchCountryCodeTmp;
    }

    public void setMemberSubmittedChurchCountryCodeTmp(String memberSubmittedChurchCountryCodeTmp) {
        this.memberSubmittedChurchCountryCodeTmp = memberSubmittedChurchCountryCodeTmp;
    }

    public String getMemberSubmittedChurchLocationTmp() {
        return memberSubmittedChurchLocationTmp;
    }

    public String getMemberSubmittedChurchNameTmp() {
        return memberSubmittedChurchNameTmp;
    }

    public String getMemberSubmittedChurchPhoneTmp() {
        return memberSubmittedChurchPhoneTmp;
    }

    public String getMemberSubmittedPastorNameTmp() {
        return memberSubmittedPastorNameTmp;
    }

    public String getMiddleNameTmp() {
        return middleNameTmp;
    }

    public String getNativePlaceNameTmp() {
        return nativePlaceNameTmp;
    }

    public String getNoOfChildrenTmp() {
        return noOfChildrenTmp;
    }

    public String getNoOfSiblingsBrotherTmp() {
        return noOfSiblingsBrotherTmp;
    }

    public String getNoOfSiblingsSisterTmp() {
        return noOfSiblingsSisterTmp;
    }

    public String getPinZipCodeTmp() {
        return pinZipCodeTmp;
    }

    public String getPlanExpireOn() {
        return planExpireOn;
    }

    public void setPlanExpireOn(String planExpireOn) {
        this.planExpireOn = planExpireOn;
    }

    public String getProfileCreatedByTmp() {
        return profileCreatedByTmp;
    }

    /**
     * salutation and salutationTmp are both Strings with separate setters; getSalutationTmp
     * returns "" until setSalutationTmp is called, whatever salutation holds.
     */
    public String getSalutationTmp() {
        return salutationTmp;
    }

    public int getAnnualIncomeTmp() {
        return annualIncomeTmp;
    }

    public int getBloodGroupTmp() {
        return bloodGroupTmp;
    }

    /**
     * Returns the int form; a caller wanting the same form as getBodyType can use String.valueOf,
     * which gives "0" for 0, not the empty text an unset bodyType holds.
     */
    public int getBodyTypeTmp() {
        return bodyTypeTmp;
    }

    public int getDenominationTmp() {
        return denominationTmp;
    }

    public int getDietTmp() {
        return dietTmp;
    }

    public int getDisabilityTmp() {
        return disabilityTmp;
    }

    public int getDrinkTmp() {
        return drinkTmp;
    }

    public int getEducationdtlsTmp() {
        return educationdtlsTmp;
    }

    public int getFamilyTypeTmp() {
        return familyTypeTmp;
    }

    public int getFamilyValueTmp() {
        return familyValueTmp;
    }

    /**
     * Returns the int kept by setFatherStatusTmp, while getFatherStatus returns the String written
     * by setFatherStatus(int), so the two need converting before comparison.
     */
    public int getFatherStatusTmp() {
        return fatherStatusTmp;
    }

    public int getGenderTmp() {
        return genderTmp;
    }

    /**
     * Returns 0 both when heightTmp was never set and when it was set to 0, unlike getHeight,
     * which returns "" in the first case.
     */
    public int getHeightTmp() {
        return heightTmp;
    }

    public int getMaritalStatusTmp() {
        return maritalStatusTmp;
    }

    public int getMotherStatusTmp() {
        return motherStatusTmp;
    }

    public int getMotherTongueTmp() {
        return motherTongueTmp;
    }

    public int getOccupationTmp() {
        return occupationTmp;
    }

    public int getReligiousValuesTmp() {
        return religiousValuesTmp;
    }

    public int getSkinToneTmp() {
        return skinToneTmp;
    }

    public int getSmokingTmp() {
        return smokingTmp;
    }

    public int getWeightTmp() {
        return weightTmp;
    }

    public int getFamilyIncomeTmp() {
        return familyIncomeTmp;
    }

    public void setFamilyIncomeTmp(int familyIncomeTmp) {
        this.familyIncomeTmp = familyIncomeTmp;
    }

    /**
     * jodiPlanId is an int starting at 0 and planExpireOn is text; nothing ties them together, so
     * resetting the plan id leaves planExpireOn as it was.
     */
    public int getJodiPlanId() {
        return jodiPlanId;
    }

    public void setJodiPlanId(int jodiPlanId) {
        this.jodiPlanId = jodiPlanId;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * member's list directly.
     */
    public java.util.List<Photos> getImageUrlList() {
        return imageUrlList;
    }

    /**
     * Returns the stored list itself; it is empty for a new member and null only after
     * setQuestionsList(null).
     */
    public java.util.List<Questions> getQuestionsList() {
        return questionsList;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns "" until setFeaturedExpDate runs, then the text exactly as given, with no date
     * parsing.
     */
    public String getFeaturedExpDate() {
        return featuredExpDate;
    }

    public int getMemberId() {
        return memberId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the count last passed to setUnverifiedDocCount, or 0 if it was never set; the value
     * is not recomputed on read.
     */
    public int getUnverifiedDocCount() {
        return unverifiedDocCount;
    }
}

/*
 * Holds a preference filter as six int bounds and thirteen string lists, each with a plain getter
 * and setter. The bounds form three min/max pairs that are stored separately, and no method
 * compares them. Every list starts as its own empty ArrayList, so a new instance has no
 * selections, and its list getters return non-null lists until a setter is given null.
 */
package com.jalrerex.jodistaff.model;

import java.util.ArrayList;
import java.util.List;

/** A member's partner preferences: age, height and weight ranges and the chosen option ids. */
public class Preferences {
    /**
     * All six bounds default to 0, so a range that was never set reads as 0 to 0; nothing here
     * marks a range as unset or unbounded.
     */
    private int minAge;
    private int maxAge;
    private int minHeight;
    private int maxHeight;
    private int minWeight;
    private int maxWeight;
    /**
     * Entries are kept as Strings in the order they were added; duplicates and empty strings are
     * not filtered out.
     */
    private List<String> languagesKnownArray = new ArrayList<>();
    private List<String> maritalStatusArray = new ArrayList<>();
    private List<String> motherTongueArray = new ArrayList<>();
    private List<String> denominationArray = new ArrayList<>();
    private List<String> subCasteArray = new ArrayList<>();
    private List<String> skinToneArray = new ArrayList<>();
    private List<String> bloodGroupArray = new ArrayList<>();
    private List<String> educationArray = new ArrayList<>();
    private List<String> occupationArray = new ArrayList<>();
    private List<String> annualIncomeArray = new ArrayList<>();
    private List<String> dietArray = new ArrayList<>();
    private List<String> drinkArray = new ArrayList<>();
    private List<String> smokeArray = new ArrayList<>();

    public int getMinAge() {
        return minAge;
    }

    /**
     * There is no check against maxAge: calling setMinAge(40) after setMaxAge(30) leaves a 40 to
     * 30 range stored as is. The height and weight setters behave the same way.
     */
    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMinWeight() {
        return minWeight;
    }

    public void setMinWeight(int minWeight) {
        this.minWeight = minWeight;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * Preferences directly; every list getter below works the same way.
     */
    public List<String> getLanguagesKnownArray() {
        return languagesKnownArray;
    }

    /**
     * Stores the given reference without copying, so the caller and this object then share one
     * list, and passing null makes the getter return null. Every list setter below works the same
     * way.
     */
    public void setLanguagesKnownArray(List<String> languagesKnownArray) {
        this.languagesKnownArray = languagesKnownArray;
    }

    public List<String> getMaritalStatusArray() {
        return maritalStatusArray;
    }

    public void setMaritalStatusArray(List<String> maritalStatusArray) {
        this.maritalStatusArray = maritalStatusArray;
    }

    public List<String> getMotherTongueArray() {
        return motherTongueArray;
    }

    public void setMotherTongueArray(List<String> motherTongueArray) {
        this.motherTongueArray = motherTongueArray;
    }

    public List<String> getDenominationArray() {
        return denominationArray;
    }

    public void setDenominationArray(List<String> denominationArray) {
        this.denominationArray = denominationArray;
    }

    public List<String> getSubCasteArray() {
        return subCasteArray;
    }

    public void setSubCasteArray(List<String> subCasteArray) {
        this.subCasteArray = subCasteArray;
    }

    public List<String> getSkinToneArray() {
        return skinToneArray;
    }

    public void setSkinToneArray(List<String> skinToneArray) {
        this.skinToneArray = skinToneArray;
    }

    public List<String> getBloodGroupArray() {
        return bloodGroupArray;
    }

    public void setBloodGroupArray(List<String> bloodGroupArray) {
        this.bloodGroupArray = bloodGroupArray;
    }

    public List<String> getEducationArray() {
        return educationArray;
    }

    public void setEducationArray(List<String> educationArray) {
        this.educationArray = educationArray;
    }

    public List<String> getOccupationArray() {
        return occupationArray;
    }

    public void setOccupationArray(List<String> occupationArray) {
        this.occupationArray = occupationArray;
    }

    public List<String> getAnnualIncomeArray() {
        return annualIncomeArray;
    }

    public void setAnnualIncomeArray(List<String> annualIncomeArray) {
        this.annualIncomeArray = annualIncomeArray;
    }

    public List<String> getDietArray() {
        return dietArray;
    }

    public void setDietArray(List<String> dietArray) {
        this.dietArray = dietArray;
    }

    public List<String> getDrinkArray() {
        return drinkArray;
    }

    public void setDrinkArray(List<String> drinkArray) {
        this.drinkArray = drinkArray;
    }

    public List<String> getSmokeArray() {
        return smokeArray;
    }

    public void setSmokeArray(List<String> smokeArray) {
        this.smokeArray = smokeArray;
    }
}

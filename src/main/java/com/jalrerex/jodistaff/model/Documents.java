package com.jalrerex.jodistaff.model;

/** A member's document; the photo and document grids only declare lists of it. */
public class Documents {
}

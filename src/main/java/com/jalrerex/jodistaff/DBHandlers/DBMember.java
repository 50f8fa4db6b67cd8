/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.jalrerex.jodistaff.DBHandlers;

public class DBMember {
}

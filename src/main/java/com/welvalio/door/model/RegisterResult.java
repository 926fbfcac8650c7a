/*
 * Declares an empty type with no fields or methods.
 */
package com.welvalio.door.model;

public class RegisterResult {
}

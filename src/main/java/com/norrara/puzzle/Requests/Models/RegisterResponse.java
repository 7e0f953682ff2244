/*
 * Holds the api_key, user_id and verification_needed values together; the empty constructor leaves
 * all three null until setters fill them.
 */
package com.norrara.puzzle.Requests.Models;

public class RegisterResponse {

    private String api_key;
    private String user_id;
    /**
     * A boxed Boolean, so it can be null when unset; unboxing getVerification_needed() straight
     * into a boolean condition would then throw NullPointerException.
     */
    private Boolean verification_needed;

    public RegisterResponse(String api_key, String user_id, Boolean verification_needed) {
        this.api_key = api_key;
        this.user_id = user_id;
        this.verification_needed = verification_needed;
    }

    public RegisterResponse() {
    }

    /**
     * Quotes the two strings but prints verification_needed bare, so it shows as true, false or
     * null.
     */
    @Override
    public String toString() {
        return "RegisterResponse{" +
                "api_key='" + api_key + '\'' +
                ", user_id='" + user_id + '\'' +
                ", verification_needed=" + verification_needed +
                '}';
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Boolean getVerification_needed() {
        return verification_needed;
    }

    public void setVerification_needed(Boolean verification_needed) {
        this.verification_needed = verification_needed;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }
}

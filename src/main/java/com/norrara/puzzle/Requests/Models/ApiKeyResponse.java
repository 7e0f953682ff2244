/*
 * Holds one API key string; getApi_key and setApi_key read and write the API_KEY field despite the
 * different capitalisation.
 */
package com.norrara.puzzle.Requests.Models;

public class ApiKeyResponse {
    private String API_KEY;

    public ApiKeyResponse(String API_KEY) {
        this.API_KEY = API_KEY;
    }

    public ApiKeyResponse() {

    }

    public String getApi_key() {
        return API_KEY;
    }

    public void setApi_key(String api_key) {
        this.API_KEY = api_key;
    }
}

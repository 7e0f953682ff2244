/*
 * Holds a single string in the OK field, set by constructor or setter and returned unchanged.
 */
package com.norrara.puzzle.Requests.Models;

public class CancelTaskResponse {
    private String OK;

    public CancelTaskResponse(String OK) {
        this.OK = OK;
    }

    public CancelTaskResponse() {
    }

    public String getOK() {
        return OK;
    }

    public void setOK(String OK) {
        this.OK = OK;
    }
}

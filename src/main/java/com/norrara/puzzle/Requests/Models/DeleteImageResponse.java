/*
 * Holds a single string in the OK field, set by constructor or setter and returned unchanged.
 */
package com.norrara.puzzle.Requests.Models;

public class DeleteImageResponse {
    private String OK;

    public DeleteImageResponse(String OK) {
        this.OK = OK;
    }

    public DeleteImageResponse() {
    }

    public String getOK() {
        return OK;
    }

    public void setOK(String OK) {
        this.OK = OK;
    }
}

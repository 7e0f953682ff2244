package com.norrara.puzzle.Requests.Models;

/**
 * task_id is text: a positive number is the new task, zero or a negative number is an error code.
 */
public class SubmitTaskModel {
    private String task_id;

    public SubmitTaskModel() {
    }

    public String getTask_id() {
        return task_id;
    }
}

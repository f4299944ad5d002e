/*
 * Pairs a path with an int value, fixed at construction and exposing no getters.
 */
package com.telbetec.buzzmobile.api.models;

public class AttachmentModel {
    private String path;
    private int value;

    public AttachmentModel(String path, int value) {
        this.path = path;
        this.value = value;
    }
}

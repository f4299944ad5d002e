/*
 * Parameterless callback signalling that a user list has changed.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMUserLIstUpdatedListener {
    void listUpdated();
}

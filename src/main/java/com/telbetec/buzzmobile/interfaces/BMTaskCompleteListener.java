/*
 * Parameterless callback signalling that some task has completed.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMTaskCompleteListener {
    void onTaskComplete();

}

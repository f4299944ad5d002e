/*
 * Callbacks for an app moving into the background and back to the foreground.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMApplicationStateListener {
    void applicationDidEnterBackground();
    void applicationDidEnterForeground();
}

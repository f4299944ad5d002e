/*
 * Generic result callback: completed delivers a typed result, failed an error message.
 */
package com.telbetec.buzzmobile.interfaces;

public interface BMCacheApiProgressListener<T> {
    void completed(T results);
    void failed(String error);
}

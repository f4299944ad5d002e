/*
 * Callback that BMSingleImageUpdateManager.imageUpdated invokes with the changed image model.
 */
package com.telbetec.buzzmobile.interfaces;

import com.telbetec.buzzmobile.api.models.BMImageModel;

public interface BMSingleImageUpdateListner {
    void onImageUpdate(BMImageModel imageModel);
}

/*
 * Lazily created singleton that relays an updated BMImageModel to at most one
 * BMSingleImageUpdateListner. A new register call replaces the previous listener, and imageUpdated
 * does nothing when none is set.
 */
package com.telbetec.buzzmobile.manager.broadcastManager;

import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.interfaces.BMSingleImageUpdateListner;

public class BMSingleImageUpdateManager {
    private static BMSingleImageUpdateManager mInstance = null;
    private BMSingleImageUpdateListner mInteractionUpdateListners;

    /**
     * @return the singleton instance.
     */
    public static BMSingleImageUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new BMSingleImageUpdateManager();
        }

        return mInstance;
    }

    public void register(BMSingleImageUpdateListner listner) {
        mInteractionUpdateListners = listner;
    }

    public void unRegister(BMSingleImageUpdateListner listner) {
        // This is a reference check, so a listener that has already been replaced cannot clear the
        // newer one.
        if(mInteractionUpdateListners == listner) {
            mInteractionUpdateListners = null;
        }
    }

    public void imageUpdated(BMImageModel imageModel) {
        if (mInteractionUpdateListners != null) {
            mInteractionUpdateListners.onImageUpdate(imageModel);
        }
    }

}

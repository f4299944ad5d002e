/*
 * Lazily created singleton that holds the current text-size factor and broadcasts each change to
 * every registered listener in registration order. The factor is 0 until updateTextSize is first
 * called.
 */
package com.telbetec.buzzmobile.manager.broadcastManager;

import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BMFontSizeManager {

    private static BMFontSizeManager mInstance = null;
    private int mFontRezizeFactor = 0;

    private List<BMTextSizeChangeListener> mRegisteredUsers;

    public BMFontSizeManager(){
        mRegisteredUsers = new ArrayList<BMTextSizeChangeListener>();
    }

    /**
     * @return the singleton instance.
     */
    public static BMFontSizeManager getInstance() {
        if (mInstance == null) {
            mInstance = new BMFontSizeManager();
        }

        return mInstance;
    }

    /**
     * There is no duplicate check, so registering the same listener twice makes it receive each
     * update twice.
     */
    public void register(BMTextSizeChangeListener  fragment) {
        mRegisteredUsers.add(fragment);
    }

    public void updateTextSize(int textSize) {

        // The factor is stored before notifying, so getFontRefractor already returns the new value
        // inside the callbacks.
        mFontRezizeFactor = textSize;
        for (BMTextSizeChangeListener user : mRegisteredUsers)
        {
            user.onTextSizeUpdate(textSize);
        }
    }

    public void unRegister(BMTextSizeChangeListener  fragment) {

        mRegisteredUsers.remove(fragment);
    }

    public int getFontRefractor(){

        return mFontRezizeFactor;
    }

}

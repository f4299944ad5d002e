/*
 * Lazily created singleton that fans each content interaction out to every registered
 * BMInteractionUpdateListener, so several screens showing the same item can stay in step. Each
 * update method loops over the list in registration order and calls the matching listener method
 * with its arguments unchanged. With no listeners registered, every update does nothing.
 */
package com.telbetec.buzzmobile.manager.broadcastManager;

import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.interfaces.BMInteractionUpdateListener;

import java.util.ArrayList;

public class BMInteractionUpdateManager {
    private static BMInteractionUpdateManager mInstance = null;
    /**
     * Holds each listener at most once, because register and unRegister both check contains, which
     * compares with equals.
     */
    private ArrayList<BMInteractionUpdateListener> mInteractionUpdateListners;

    /**
     * The constructor is public, so a directly built instance keeps a separate list that
     * getInstance callers never notify.
     */
    public BMInteractionUpdateManager(){
        mInteractionUpdateListners = new ArrayList<BMInteractionUpdateListener>();
    }

    /**
     * @return the singleton instance.
     */
    public static BMInteractionUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new BMInteractionUpdateManager();
        }

        return mInstance;
    }

    /**
     * Duplicate calls are ignored: registering A twice leaves one entry, so updateLike reaches A
     * only once.
     */
    public void register(BMInteractionUpdateListener listner) {
        if(!mInteractionUpdateListners.contains(listner)) {
            mInteractionUpdateListners.add(listner);
        }
    }

    /**
     * Unknown listeners are ignored, and removal uses equals, matching the check in register.
     */
    public void unRegister(BMInteractionUpdateListener listner) {
        if(mInteractionUpdateListners.contains(listner)) {
            mInteractionUpdateListners.remove(listner);
        }
    }

    public void updateLike(int position, int likeCount, int id, String contentType) {
        for (BMInteractionUpdateListener listener : mInteractionUpdateListners) {
            listener.onLikeCountUpdate(position, likeCount, id, contentType);
        }
    }

    public void updateComment(int position, int commentCount, int id, String contentType) {
        for (BMInteractionUpdateListener listener : mInteractionUpdateListners) {
            listener.onCommentCountUpdate(position, commentCount, id, contentType);
        }
    }

    public void updateAddedToFavourite(int position, int id, String contentType) {
        for (BMInteractionUpdateListener listener : mInteractionUpdateListners) {
            listener.onAddToFavouriteUpdate(position, id, contentType);
        }
    }

    public void removeFromFavorites(int position, int id, String contentType) {
        for (BMInteractionUpdateListener listener : mInteractionUpdateListners) {
            listener.onRemoveFavouriteUpdate(position, id, contentType);
        }
    }

    /**
     * The options list is handed over as the same reference, not copied.
     */
    public void updatePollAnswered(int position, int selectedOptionId, ArrayList<BMPollQuizOptionsModel> optionsModels, int id, String contentType) {
        for (BMInteractionUpdateListener listener : mInteractionUpdateListners) {
            listener.onPollAnsweredUpdate(position, selectedOptionId, optionsModels, id, contentType);
        }
    }

    /**
     * Only the position and the quiz model are sent; quiz updates carry no id or content type.
     */
    public void updateQuizAnswered(int position, BMQuizModel quizModel) {
        for (BMInteractionUpdateListener listener : mInteractionUpdateListners) {
            listener.onQuizAnsweredUpdate(position, quizModel);
        }
    }

    /**
     * Carries a whole content model instead of a position and id, so listeners must find the
     * matching item themselves.
     */
    public void updateContent( BMContentByCategoryModel categoryModel){
        for (BMInteractionUpdateListener listener : mInteractionUpdateListners) {
            listener.onContentUpdateListener(categoryModel);
        }
    }
}

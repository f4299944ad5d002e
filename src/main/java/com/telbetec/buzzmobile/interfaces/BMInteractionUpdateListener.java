/*
 * Receiver side of BMInteractionUpdateManager, where each method matches one of its broadcasts. A
 * registered screen hears about like, comment, favourite, poll, quiz and whole-content changes
 * made elsewhere. Most calls carry a list position plus the content id and type, so a receiver can
 * locate the item.
 */
package com.telbetec.buzzmobile.interfaces;

import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizModel;

import java.util.ArrayList;

public interface BMInteractionUpdateListener {
    void onLikeCountUpdate(int position, int likeCount, int id, String contentType);
    void onCommentCountUpdate(int position, int commentCount, int id, String contentType);
    void onAddToFavouriteUpdate(int position, int id, String contentType);
    void onRemoveFavouriteUpdate(int position, int id, String contentType);
    void onPollAnsweredUpdate(int position, int selectedOptionId, ArrayList<BMPollQuizOptionsModel> pollQuizOptionsModels, int id, String contentType);
    void onQuizAnsweredUpdate(int position, BMQuizModel quizModel);
    void onContentUpdateListener(BMContentByCategoryModel categoryModel);
}

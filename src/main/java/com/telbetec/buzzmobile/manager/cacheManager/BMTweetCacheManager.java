/*
 * Fetches tweet lists through the tweets API and keeps one cached response, in memory and in the
 * file "tweet_list", for getTweetList. Every response reaches the listener. cacheData stores it
 * only when its request had type "following_tweets" and empty paging info; other types and paging
 * values pass through uncached. loadResponseData fills the memory copy from the file while it is
 * null, and clearData empties both.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.api.methods.BMGetTweetsApi;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMTweetsResponseBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.utilities.BMFileManger;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMTweetCacheManager extends BMBaseCacheManager {

    private static BMTweetCacheManager mInstance;
    /**
     * Holds the last cached response; null until a qualifying response arrives or the file is
     * read.
     */
    private BMTweetsResponseBean mTweetResponseBean;
    private String mTweetType;
    private String mPagingInfo;

    public static BMTweetCacheManager getInstance() {
        if (mInstance == null)
            mInstance = new BMTweetCacheManager();
        return mInstance;
    }

    //========================================================================================
    // Tweet API request
    //========================================================================================
    public void invokeTweetApi(int count, String pagingInfo, String type, String userId,
                               final BMCacheApiProgressListener<BMTweetsResponseBean> listener) {

        // Kept in fields for cacheData. Each response restores the values of its own request
        // before they are checked.
        mTweetType = type;
        mPagingInfo = pagingInfo;
        final String requestType = type;
        final String requestPagingInfo = pagingInfo;

        final BMGetTweetsApi tweetsApi = new BMGetTweetsApi(count, pagingInfo, type, userId);
        tweetsApi.startRequest(null, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError errorType) {
                // Restoring this request's own values just before processResponse makes cacheData
                // judge the response by the request that produced it, even after a later call has
                // overwritten the fields.
                mTweetType = requestType;
                mPagingInfo = requestPagingInfo;
                processResponse(response, errorType, listener);
            }
        });
    }


    private void loadResponseData() {
        if (mTweetResponseBean == null)
            mTweetResponseBean = (BMTweetsResponseBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "tweet_list");
    }

    private void processResponse(BaseResponseBean response, WebServiceError errorType,
                                 BMCacheApiProgressListener<BMTweetsResponseBean> listener) {
        // Each response leads to exactly one listener call. NONE with a bean is completed, after
        // being cached if it qualifies, and NONE without a bean fails with the RESPONSE message.
        // SERVICE_FAILURE fails with the message inside the bean, and other errors fail with their
        // standard message.
        if (errorType == WebServiceError.NONE) {
            BMTweetsResponseBean responseBean = (BMTweetsResponseBean) response;
            if (responseBean != null) {
                cacheData(responseBean);
                listener.completed(responseBean);
            } else
                listener.failed(WebServiceError.getMessageForError(WebServiceError.RESPONSE));
        } else if (errorType == WebServiceError.SERVICE_FAILURE) {
            listener.failed(((BMTweetsResponseBean) response).getData().getError().getMessage().getValue());
        } else {
            listener.failed(WebServiceError.getMessageForError(errorType));
        }
    }


    public void clearData() {
        mTweetResponseBean = null;
        // Writing null to the file keeps loadResponseData from bringing the cleared list back.
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "tweet_list", null);
    }

    private void cacheData(BMTweetsResponseBean responseBean) {

        // For example, type "following_tweets" with paging info "" replaces the cache. The same
        // type with any other paging info, or any other type, leaves the cached response
        // untouched.
        if (mTweetType.equals("following_tweets")) {
            if (mPagingInfo.equals("")) {
                mTweetResponseBean = responseBean;
                BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "tweet_list", responseBean);
            }
        }
    }

    public ArrayList<BMTweetDetailsModel> getTweetList() {
        loadResponseData();
        // Returns null, not an empty list, when nothing is cached in memory or in the file.
        return mTweetResponseBean == null ? null : mTweetResponseBean.getData().getTList();
    }
}

/*
 * Fetches one page of tweets, and the tweet type chooses which feed endpoint requestUrl builds.
 * All four inputs are final and set in the constructor, which does not start the request, so the
 * caller must. Every feed is a GET call read into BMTweetsResponseBean.
 */
package com.telbetec.buzzmobile.api.methods;

import com.telbetec.buzzmobile.api.models.responsebeans.BMTweetsResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.app.methods.BMBaseAPI;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceMethod;

public class BMGetTweetsApi extends BMBaseAPI {

    private final int mPageSize;
    private final String mPagingInfo;
    private final String mTweetType;
    private final String mUserId;

    public BMGetTweetsApi(int pageSize, String pagingInfo, String tweetType, String userId) {
        mPageSize = pageSize;
        mPagingInfo = pagingInfo;
        mTweetType = tweetType;
        mUserId = userId;
    }

    @Override
    protected String requestUrl() {
        String urlString;
        // Switching on a String throws NullPointerException when mTweetType is null. Matching is
        // case-sensitive, so "all_tweets" falls to the default.
        switch (mTweetType) {
            case "my_tweets":
                // With pageSize 10 and token "p1", this gives "GetMyTweets/10?PagingInfo=p1"
                // before formatGetUrl.
                urlString = BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetMyTweets/%d?PagingInfo=%s", mPageSize, mPagingInfo));
                break;

            case "All_tweets":
                urlString = BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetAllTweets/%d?PagingInfo=%s", mPageSize, mPagingInfo));
                break;

            case "following_tweets":
                urlString = BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/FollowingUserTweets/%d?PagingInfo=%s", mPageSize, mPagingInfo));
                break;

            case "tweet_by_user":
                // This is the only feed besides search that uses mUserId, placed before the page
                // size.
                urlString = BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetUserTweets/%s/%d?PagingInfo=%s", mUserId ,mPageSize, mPagingInfo));
                break;

            case "search_tweets":

                // The search feed places mUserId in the path segment before the page size.
                urlString = BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/SearchTweets/%s/%d?PagingInfo=%s", mUserId ,mPageSize, mPagingInfo));
                break;

            // Any unmatched type builds the same URL as "All_tweets".
            default:
                urlString = BMUtility.formatGetUrl(String.format("/Services/BuzzAppMob.svc/GetAllTweets/%d?PagingInfo=%s", mPageSize, mPagingInfo));
                break;
        }
        return urlString;
    }

    @Override
    protected WebServiceMethod requestMethod() {
        return WebServiceMethod.GET;
    }

    @Override
    protected Class<? extends BaseResponseBean> responseClass() {
        return BMTweetsResponseBean.class;
    }
}

/*
 * Keeps one shared home screen response in memory and in the file "home_data", and serves its
 * headlines, buzz picks, banner images and tweets from it. The API callback passes each outcome to
 * processResponse. For a successful bean, processResponse stores it through cacheData before
 * telling the listener, so the getters already see the new data when completed runs. Each getter
 * first calls loadResponseData, which reads the file only while the memory copy is null, so the
 * data is kept across restarts until clearData empties both.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.api.methods.BMHomeApi;
import com.telbetec.buzzmobile.api.models.BMBannerModel;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMHeadlineModel;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMHomeResponseBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.utilities.BMFileManger;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMHomeApiCacheManager extends BMBaseCacheManager {

    private static BMHomeApiCacheManager mInstance;
    private BMHomeResponseBean mHomeResponseBean;

    public static BMHomeApiCacheManager getInstance() {
        if (mInstance == null)
            mInstance = new BMHomeApiCacheManager();
        return mInstance;
    }

    //========================================================================================
    // Home API request
    //========================================================================================
    public void getHomeContent(final BMCacheApiProgressListener<BMHomeResponseBean> listener) {
        // The callback hands every result, success or failure, to processResponse together with
        // the caller's listener.
        BMHomeApi homeApi = new BMHomeApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError errorType) {
                processResponse(response, errorType, listener);
            }
        });
    }

    private void loadResponseData() {
        if (mHomeResponseBean == null)
            mHomeResponseBean = (BMHomeResponseBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "home_data");
    }

    private void processResponse(BaseResponseBean response, WebServiceError errorType,
                                 BMCacheApiProgressListener<BMHomeResponseBean> listener) {
        // Each response leads to exactly one listener call. NONE with a bean is cached and
        // completed, and NONE without a bean fails with the RESPONSE message. SERVICE_FAILURE
        // fails with the message the server put in the bean, and any other error fails with its
        // standard message.
        if (errorType == WebServiceError.NONE) {
            BMHomeResponseBean responseBean = (BMHomeResponseBean) response;
            if (responseBean != null) {
                cacheData(responseBean);
                listener.completed(responseBean);
            } else
                listener.failed(WebServiceError.getMessageForError(WebServiceError.RESPONSE));
        } else if (errorType == WebServiceError.SERVICE_FAILURE) {
            listener.failed(((BMHomeResponseBean) response).getData().getError().getMessage().getValue());
        } else {
            listener.failed(WebServiceError.getMessageForError(errorType));
        }
    }


    public void clearData() {
        mHomeResponseBean = null;
        // Writing null to the file as well as clearing the field keeps loadResponseData from
        // reloading the old response on the next getter call.
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "home_data", null);
    }

    private void cacheData(BMHomeResponseBean response) {
        mHomeResponseBean = response;
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "home_data", mHomeResponseBean);

        BMDataCache.getInstance();
    }

    public ArrayList<BMHeadlineModel> getHeadlines() {
        loadResponseData();
        // Gives null rather than an empty list when neither memory nor the file holds a response,
        // so callers must check for null.
        return mHomeResponseBean == null ? null : mHomeResponseBean.getData().getTList();
    }

    public ArrayList<BMContentByCategoryModel> getBuzzPicks() {
        loadResponseData();
        return mHomeResponseBean == null ? null : mHomeResponseBean.getData().getBuzzPicks().getArticleDetails();
    }

    public ArrayList<BMBannerModel> getBannerImages() {
        loadResponseData();
        return mHomeResponseBean == null ? null : mHomeResponseBean.getData().getBannerImagesUrls();
    }

    public ArrayList<BMTweetDetailsModel> getTweetList() {
        loadResponseData();
        return mHomeResponseBean == null ? null : mHomeResponseBean.getData().getTweets();
    }

    /**
     * Returns the first buzz pick index whose id equals the banner id and whose content type
     * equals the banner's type identifier, ignoring case. It returns -1 when there are no picks or
     * none match. For example, a banner with id 12 and type "video" matches a pick at index 3 with
     * id 12 and type "Video", giving 3.
     */
    public int getItemPosition(BMBannerModel bannerModel) {
        int position = -1;
        if (getBuzzPicks() != null) {
            ArrayList<BMContentByCategoryModel> buzzPicks = getBuzzPicks();
            for (int index = 0; index < buzzPicks.size(); index++) {
                BMContentByCategoryModel buzzItem = buzzPicks.get(index);
                if (buzzItem.getId() == bannerModel.getId() && buzzItem.getContentType().equalsIgnoreCase(bannerModel.getTypeIdentified())) {
                    return index;
                }
            }
        }
        return position;
    }


}

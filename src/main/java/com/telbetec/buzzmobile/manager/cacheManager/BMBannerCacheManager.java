/*
 * Fetches banner images from BMGetBannerImagesApi, reports the result to a
 * BMCacheApiProgressListener, and keeps the last successful response both in memory and in the
 * "Banner_Images" file. getBannerImages serves from memory and loads the file only when nothing is
 * held. clearData drops both copies, and getInstance creates the single instance lazily.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.api.methods.BMGetBannerImagesApi;
import com.telbetec.buzzmobile.api.models.BMBannerModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMBannerImagesResponseBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.utilities.BMFileManger;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMBannerCacheManager extends BMBaseCacheManager {
    private static BMBannerCacheManager mInstance;
    private BMBannerImagesResponseBean mBannerResponseBean;

    public static BMBannerCacheManager getInstance() {
        if (mInstance == null)
            mInstance = new BMBannerCacheManager();
        return mInstance;
    }

    public void invokeBannerUpdate(final BMCacheApiProgressListener<BMBannerImagesResponseBean> listener) {
        BMGetBannerImagesApi api = new BMGetBannerImagesApi();
        // No request bean is sent; the callback routes the result through processResponse.
        api.startRequest(null, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                processResponse(response, error, listener);
            }
        });
    }

    /**
     * Reads the file only while the in-memory copy is null; if the file yields null, later calls
     * read it again.
     */
    private void loadResponseData() {
        if (mBannerResponseBean == null)
            mBannerResponseBean = (BMBannerImagesResponseBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "Banner_Images");
    }


    /**
     * Four outcomes: success with a response caches it and completes; success with a null response
     * fails with the RESPONSE message; SERVICE_FAILURE fails with the message carried in the
     * response's error; any other error fails with its generic message.
     */
    private void processResponse(BaseResponseBean response, WebServiceError error, BMCacheApiProgressListener<BMBannerImagesResponseBean> listener) {
        if (error == WebServiceError.NONE) {
            BMBannerImagesResponseBean respBean = (BMBannerImagesResponseBean) response;
            if (respBean != null) {
                // Cached before the listener runs, so getBannerImages already returns the new
                // images inside completed.
                cacheData(respBean);
                listener.completed(respBean);
            } else
                listener.failed(WebServiceError.getMessageForError(WebServiceError.RESPONSE));
        } else if (error == WebServiceError.SERVICE_FAILURE) {
            listener.failed(((BMBannerImagesResponseBean) response).getBannerImageResult().getError().getMessage().getValue());
        } else
            listener.failed(WebServiceError.getMessageForError(error));
    }


    public void clearData() {
        this.mBannerResponseBean = null;
        // With null in both memory and the file, getBannerImages has nothing to load.
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "Banner_Images", null);
    }

    private void cacheData(BMBannerImagesResponseBean responseBean) {
        mBannerResponseBean = responseBean;
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "Banner_Images", responseBean);
    }


    public ArrayList<BMBannerModel> getBannerImages() {
        loadResponseData();
        // Null when no response is held in memory and none is read from file.
        return mBannerResponseBean == null ? null : mBannerResponseBean.getBannerImageResult().getBannerImages();
    }
}

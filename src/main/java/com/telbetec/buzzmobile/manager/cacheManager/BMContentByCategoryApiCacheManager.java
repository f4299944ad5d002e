/*
 * Requests paged content lists per BMCategory from BMContentByCategoryApi and passes each page to
 * a BMCacheApiProgressListener. First pages are kept in one in-memory field per category and
 * written through to the matching BMDataCache file. getContentFromCache can therefore answer from
 * memory or, after clearData, from disk. Both updateCache and getContentFromCache pick the field
 * with a switch on the category, so a category handled in one must also be listed in the other to
 * round-trip.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.api.methods.BMContentByCategoryApi;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.responsebeans.BMCategoryByContentResponseBean;
import com.telbetec.buzzmobile.enumerations.BMCategory;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

public class BMContentByCategoryApiCacheManager extends BMBaseCacheManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static BMContentByCategoryApiCacheManager mInstance;
    /**
     * Each list is null until its first page arrives or is read back from BMDataCache.
     */
    private ArrayList<BMContentByCategoryModel> mKnowledgeGateway;
    private ArrayList<BMContentByCategoryModel> mWorkplaceGuru;
    private ArrayList<BMContentByCategoryModel> mLeaderShipCircle;
    private ArrayList<BMContentByCategoryModel> mGeneral;
    private ArrayList<BMContentByCategoryModel> mBuzzPicks;

    public static BMContentByCategoryApiCacheManager getInstance() {
        if (mInstance == null)
            mInstance = new BMContentByCategoryApiCacheManager();
        return mInstance;
    }

    /**
     * Only the in-memory lists are dropped; the BMDataCache files are kept, so getContentFromCache
     * reloads them on its next call.
     */
    public void clearData() {
        mWorkplaceGuru = null;
        mLeaderShipCircle = null;
        mKnowledgeGateway = null;
        mGeneral = null;
        mBuzzPicks  = null;
    }


    /**
     * startIndex and offset go straight to the API and no cache is consulted, so every call makes
     * a request.
     */
    public void getContentList(int startIndex, int offset, final BMCategory category, final BMCacheApiProgressListener<ArrayList<BMContentByCategoryModel>> listener) {
       invokeContentByCategoryApi(startIndex, offset, category, listener);
    }

    private void invokeContentByCategoryApi(final int startIndex, final int offset, final BMCategory category, final BMCacheApiProgressListener<ArrayList<BMContentByCategoryModel>> listener) {
        // The category is passed as BMUtility.getCategory(category). startIndex and category are
        // captured so processResponse knows which page and which list it received.
        new BMContentByCategoryApi(new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                processResponse(response, error, category, startIndex, listener);
            }
        }, startIndex, offset, BMUtility.getCategory(category));
    }


    /**
     * Success with a null response fails with the RESPONSE message, SERVICE_FAILURE takes the
     * message from the response's error, and any other error uses its generic message.
     */
    private void processResponse(BaseResponseBean response, WebServiceError error, BMCategory category, int startIndex, BMCacheApiProgressListener<ArrayList<BMContentByCategoryModel>> listener) {
        if (error == WebServiceError.NONE) {
            BMCategoryByContentResponseBean mBean = (BMCategoryByContentResponseBean) response;
            if (mBean == null)
                listener.failed(WebServiceError.getMessageForError(WebServiceError.RESPONSE));
            else {
                // Only the first page is cached
                if (startIndex == 0)
                    updateCache(mBean, category);
                // Every successful page reaches the listener; a call with startIndex 20 returns
                // its list but leaves the cached first page unchanged.
                listener.completed(mBean.getData().getTList());
            }

        } else if (error == WebServiceError.SERVICE_FAILURE) {
            listener.failed(((BMCategoryByContentResponseBean) response).getData().getError().getMessage().getValue());
        } else
            listener.failed(WebServiceError.getMessageForError(error));
    }

    /**
     * Replaces the category's field with the new list and writes the same list to its BMDataCache
     * file; a category with no case here is neither kept nor saved.
     */
    private void updateCache(BMCategoryByContentResponseBean mBean, BMCategory category) {
        switch (category) {
            case KNOWLEDGE_GATEWAY:
                mKnowledgeGateway = mBean.getData().getTList();
                BMDataCache.getInstance().setKnowledgeGateway(mKnowledgeGateway);
                break;
            case WORKPLACE_GURU:
                mWorkplaceGuru = mBean.getData().getTList();
                BMDataCache.getInstance().setWorkPlaceGuru(mWorkplaceGuru);
                break;
            case LEADERSHIP_CIRCLES:
                mLeaderShipCircle = mBean.getData().getTList();
                BMDataCache.getInstance().setLeaderShipCircle(mLeaderShipCircle);
                break;
            case BUZZ_PICKS:
                mBuzzPicks = mBean.getData().getTList();
                BMDataCache.getInstance().setBuzzPicksCategory(mBuzzPicks);
                break;
            case GENERAL:
                mGeneral = mBean.getData().getTList();
                BMDataCache.getInstance().setGeneralData(mGeneral);
        }
    }

    /**
     * Returns the in-memory list, falling back to the BMDataCache file when the field is null and
     * keeping what the file returns. The result is null when neither holds data or the category
     * has no case.
     */
    public ArrayList<BMContentByCategoryModel> getContentFromCache(BMCategory category) {
        ArrayList<BMContentByCategoryModel> tList = null;
        switch (category) {
            case WORKPLACE_GURU:
                if (mWorkplaceGuru == null)
                    mWorkplaceGuru = BMDataCache.getInstance().getWorkplaceGuru();
                tList = mWorkplaceGuru;
                break;
            case GENERAL:
                if(mGeneral == null)
                    mGeneral = BMDataCache.getInstance().getGeneralData();
                tList = mGeneral;
                break;
            case KNOWLEDGE_GATEWAY:
                if (mKnowledgeGateway == null)
                    mKnowledgeGateway = BMDataCache.getInstance().getKnowledgeGateway();
                tList = mKnowledgeGateway;
                break;
            case BUZZ_PICKS:
                if(mBuzzPicks == null)
                    mBuzzPicks = BMDataCache.getInstance().getBuzzPicksCategory();
                tList = mBuzzPicks;
                break;
            case LEADERSHIP_CIRCLES:
                if (mLeaderShipCircle == null)
                    mLeaderShipCircle = BMDataCache.getInstance().getLeaderShipCircle();
                tList = mLeaderShipCircle;
                break;
        }

        return tList;
    }

}

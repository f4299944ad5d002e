/*
 * Caches the location and department lists used by the search filter, fetching each from its API
 * only while its cached list is null. Beside each list it keeps a Boolean array whose entry i says
 * whether item i is selected. A successful fetch stores the list and creates an all-FALSE array of
 * the same length before calling the listener. Callers change selections through the arrays the
 * getters return or replace them with updateSelection. getFilterLocations and getFilterDepartments
 * turn the flags back into the chosen names, and clearSelection resets the flags while keeping the
 * lists.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.api.methods.BMGetDepartmentApi;
import com.telbetec.buzzmobile.api.methods.BMGetLocationsApi;
import com.telbetec.buzzmobile.api.models.responsebeans.BMSearchFilterResponseBean;
import com.telbetec.buzzmobile.interfaces.BMCacheApiProgressListener;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.Arrays;

public class BMSearchFilterListCacheManager extends BMBaseCacheManager {
    /**
     * Null until the first successful location fetch; nothing in this class sets it back to null,
     * so after that getLocation answers from memory.
     */
    private ArrayList<String> mLocationList;
    /**
     * Parallel to mLocationList: entry i is the selection flag for mLocationList.get(i).
     */
    private Boolean[] mSelectedLocations;

    private ArrayList<String> mDepartmentList;
    private Boolean[] mSelecteDepartments;


    private static BMSearchFilterListCacheManager mInstance;

    public static BMSearchFilterListCacheManager getInstance() {
        if (mInstance == null)
            mInstance = new BMSearchFilterListCacheManager();
        return mInstance;
    }

    //=======================================================================================================
    //  Location API Call
    //=======================================================================================================
    public void getLocation(final BMCacheApiProgressListener<ArrayList<String>> listener) {
        // A cached list is reported to the listener at once, with no request made.
        if (mLocationList != null)
            listener.completed(mLocationList);
        else {
            BMGetLocationsApi locationsApi = new BMGetLocationsApi();
            locationsApi.startRequest(null, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError errorType) {
                    if (errorType == WebServiceError.NONE)
                        locationApiSuccess(response, listener);
                    else
                        locationApiFailed(response, errorType, listener);
                }
            });
        }
    }

    /**
     * On SERVICE_FAILURE the error text comes from the response bean itself; every other error
     * type uses the standard message for that type.
     */
    private void locationApiFailed(BaseResponseBean response, WebServiceError errorType,
                                   BMCacheApiProgressListener<ArrayList<String>> listener) {
        if (errorType == WebServiceError.SERVICE_FAILURE) {
            BMSearchFilterResponseBean responseBean = (BMSearchFilterResponseBean) response;
            listener.failed(responseBean.getData().getError().getMessage().getValue());
        } else {
            listener.failed(WebServiceError.getMessageForError(errorType));
        }
    }

    private void locationApiSuccess(BaseResponseBean response, BMCacheApiProgressListener<ArrayList<String>> listener) {
        BMSearchFilterResponseBean responseBean = (BMSearchFilterResponseBean) response;
        mLocationList = responseBean.getData().getTList();

        // The new array always has the list's size, which getFilterLocations relies on when it
        // reads the list at each flag index.
        mSelectedLocations = new Boolean[mLocationList.size()];
        Arrays.fill(mSelectedLocations, Boolean.FALSE);

        listener.completed(mLocationList);
    }

    /**
     * Returns the live array, not a copy, so a caller setting an entry to TRUE directly changes
     * what getFilterLocations reports.
     */
    public Boolean[] getmSelectedLocations() {
        return mSelectedLocations;
    }

    //=======================================================================================================
    //  Department API Call
    //=======================================================================================================

    public void getDepartments(final BMCacheApiProgressListener<ArrayList<String>> listener) {

        if (mDepartmentList != null)
            listener.completed(mDepartmentList);
        else {
            BMGetDepartmentApi departmentApi = new BMGetDepartmentApi();
            departmentApi.startRequest(null, new APIRequestCallBack() {
                @Override
                public void requestCompleted(BaseResponseBean response, WebServiceError errorType) {
                    if (errorType == WebServiceError.NONE)
                        departmentApiSuccess(response, listener);
                    else
                        departmentApiFailed(response, errorType, listener);
                }
            });
        }
    }

    private void departmentApiFailed(BaseResponseBean response, WebServiceError errorType,
                                     BMCacheApiProgressListener<ArrayList<String>> listener) {
        if (errorType == WebServiceError.SERVICE_FAILURE) {
            BMSearchFilterResponseBean responseBean = (BMSearchFilterResponseBean) response;
            listener.failed(responseBean.getData().getError().getMessage().getValue());
        } else {
            listener.failed(WebServiceError.getMessageForError(errorType));
        }
    }

    private void departmentApiSuccess(BaseResponseBean response, BMCacheApiProgressListener<ArrayList<String>> listener) {
        BMSearchFilterResponseBean responseBean = (BMSearchFilterResponseBean) response;
        mDepartmentList = responseBean.getData().getTList();

        // Same pairing as for locations: one FALSE flag per department, at the same index as its
        // name.
        mSelecteDepartments = new Boolean[mDepartmentList.size()];
        Arrays.fill(mSelecteDepartments, Boolean.FALSE);

        listener.completed(mDepartmentList);
    }

    public Boolean[] getmSelectedDepartments() {
        return mSelecteDepartments;
    }


    //=======================================================================================================
    //  Clear selection filter
    //=======================================================================================================
    public void clearSelection() {
        // Only the flags are reset; the lists stay cached, so the next getLocation or
        // getDepartments call answers from memory without a request.
        if (mSelecteDepartments != null)
            Arrays.fill(mSelecteDepartments, Boolean.FALSE);

        if (mSelectedLocations != null)
            Arrays.fill(mSelectedLocations, Boolean.FALSE);
    }

    /**
     * Collects the names at TRUE positions. For example, locations [A, B, C] with flags [FALSE,
     * TRUE, TRUE] give [B, C]. With nothing fetched yet the result is an empty list, never null.
     */
    public ArrayList<String> getFilterLocations() {
        ArrayList<String> selectedLocatioList = new ArrayList<>();

        if (mSelectedLocations != null && mLocationList != null) {
            for (int index = 0; index < mSelectedLocations.length; index++) {
                if (mSelectedLocations[index])
                    selectedLocatioList.add(mLocationList.get(index));
            }
        }
        return selectedLocatioList;

    }

    public ArrayList<String> getFilterDepartments() {
        ArrayList<String> selectedDepartmentList = new ArrayList<>();

        if (mSelecteDepartments != null && mDepartmentList != null) {
            for (int index = 0; index < mSelecteDepartments.length; index++) {
                if (mSelecteDepartments[index])
                    selectedDepartmentList.add(mDepartmentList.get(index));
            }
        }

        return selectedDepartmentList;
    }

    /**
     * A null argument leaves that array unchanged, so one filter can be replaced on its own. A
     * non-null array is stored as given and becomes the array the getters return.
     */
    public void updateSelection(Boolean[] locationList, Boolean[] departmentList) {
        if (locationList != null) mSelectedLocations = locationList;
        if (departmentList != null) mSelecteDepartments = departmentList;
    }
}

/*
 * Pairs start and end tracking events and queues each completed pair for persistence. Start events
 * wait in mStartList. An end event is matched to the latest start with the same id and type name,
 * and the two are added to mTrackingList. updateTrackingDetails appends the queued pairs to the
 * request stored in "track_object_file" and writes it back. Once that request holds 100 or more
 * events, it asks the poll service to send it, and then it empties the queue.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.api.models.BMTrackingDetailsModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMTrackRequestBean;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.services.BMPollTrackApiService;
import com.telbetec.buzzmobile.utilities.BMFileManger;

import java.util.ArrayList;

public class BMTrackingCacheManager extends BMBaseCacheManager {

    private static BMTrackingCacheManager mInstance;

    /**
     * Holds finished events as consecutive start, end pairs until updateTrackingDetails moves them
     * into the file.
     */
    private ArrayList<BMTrackingDetailsModel> mTrackingList = new ArrayList<>();
    private ArrayList<BMTrackingDetailsModel> mStartList = new ArrayList<>();

    public static BMTrackingCacheManager getInstance() {
        if (mInstance == null)
            mInstance = new BMTrackingCacheManager();
        return mInstance;
    }

    public void addToTrackingList(BMTrackingDetailsModel trackingDetailsModel) {

        // Only a start-or-end value of "S" counts as a start; any other value is treated as an
        // end, and an end with no matching start is dropped.
        if (trackingDetailsModel.getStartOrEnd().equals("S"))
            mStartList.add(trackingDetailsModel);
        else {
            BMTrackingDetailsModel startItem = getStartItem(trackingDetailsModel);
            if (startItem != null) {
                mTrackingList.add(startItem);
                mTrackingList.add(trackingDetailsModel);
            }
        }
    }

    private BMTrackingDetailsModel getStartItem(BMTrackingDetailsModel originalModel) {

        BMTrackingDetailsModel foundedItem = null;
        boolean isItemFound = false;
        // Scans from the newest start, so the first match kept is the most recent, yet every
        // matching start is removed. For example, starts [A(id 5, Video), B(id 7, Video), C(id 5,
        // Video)] and an end with id 5 and type Video return C and leave [B].
        for (int index = mStartList.size() - 1; index >= 0; index--) {
            final BMTrackingDetailsModel startItem = mStartList.get(index);
            if (startItem.getId() == originalModel.getId() && startItem.getTypeName().equals(originalModel.getTypeName())) {
                if (!isItemFound) {
                    isItemFound = true;
                    foundedItem = startItem;
                }
                mStartList.remove(startItem);
            }
        }
        return foundedItem;
    }


    public void updateTrackingDetails() {
        BMTrackRequestBean trackRequestBean = (BMTrackRequestBean) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(),
                "track_object_file");
        if (trackRequestBean == null) {
            trackRequestBean = new BMTrackRequestBean();
            trackRequestBean.setAppTrackingList(new ArrayList<BMTrackingDetailsModel>());
        } else if (trackRequestBean.getAppTrackingList() == null)
            trackRequestBean.setAppTrackingList(new ArrayList<BMTrackingDetailsModel>());

        // Pairs are added to what the file already holds, so the stored list grows across calls
        // until it is sent.
        trackRequestBean.getAppTrackingList().addAll(mTrackingList);

        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "track_object_file",
                trackRequestBean);
        if (trackRequestBean.getAppTrackingList().size() >= 100)
            BMPollTrackApiService.getTrackServiceInstance().forceTrackRequest();
        // Cleared only after the write, so the pairs are already in the file by then.
        mTrackingList.clear();
    }


    public BMTrackingDetailsModel getLastEntryIfItIsStart() {

        BMTrackingDetailsModel detailsModel = null;

        if (mStartList != null && !mStartList.isEmpty()) {
            detailsModel = mStartList.get(mStartList.size() - 1);
        }

        return detailsModel;
    }

    /**
     * Returns the newest pending start whose type name is "Image Album", or null when none is
     * pending.
     */
    public BMTrackingDetailsModel getLastImageAlbumStart() {

        BMTrackingDetailsModel detailsModel = null;

        for (int index = mStartList.size() - 1; index >= 0; index--) {
            detailsModel = mStartList.get(index);
            if (detailsModel.getTypeName().equals("Image Album"))
                break;
            else
                detailsModel = null;
        }
        return detailsModel;
    }


}

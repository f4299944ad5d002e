/*
 * Persists the logged-in user, the cookie map and the five category content lists as named files
 * through BMFileManger. User and cookie are also held in fields and read from file only while the
 * field is null. The category lists are read from and written to file on every call, and
 * BMContentByCategoryApiCacheManager keeps its own in-memory copies of them. Each setter writes
 * its file immediately, and clearAllData passes null to all seven setters.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMUserModel;
import com.telbetec.buzzmobile.app.BMAppController;
import com.telbetec.buzzmobile.utilities.BMFileManger;

import java.util.ArrayList;
import java.util.Map;

public class BMDataCache extends BMBaseCacheManager{

    private static BMDataCache mInstance;
    /**
     * Null until setUser runs or getUser reads the file; set to null again by clearAllData.
     */
    private BMUserModel mUser;
    private Map<String, String> mCookie;


    public static BMDataCache getInstance() {
        if(mInstance == null)
            mInstance = new BMDataCache();
        return mInstance;
    }

    /**
     * Routing through the setters nulls the user and cookie fields and writes null to each of the
     * seven files.
     */
    public void clearAllData() {
        setUser(null);
        setCookie(null);
        setBuzzPicksCategory(null);
        setLeaderShipCircle(null);
        setGeneralData(null);
        setWorkPlaceGuru(null);
        setKnowledgeGateway(null);
    }

    public BMUserModel getUser() {
        // If the file also yields null, the field stays null and every later call reads the file
        // again.
        if(mUser == null)
            mUser = (BMUserModel) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "User_Details");
        return mUser;
    }

    public void setUser(BMUserModel user) {
        this.mUser = user;
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "User_Details", user);
    }

    /**
     * Same lazy read as getUser; the held map itself is returned to callers.
     */
    public Map<String, String> getCookie() {
        if(mCookie==null)
            mCookie = (Map<String, String>) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "Cookie_Details");
        return mCookie;
    }

    public void setCookie(Map<String, String> cookie) {
        this.mCookie = cookie;
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "Cookie_Details", cookie);
    }

    /**
     * No field backs this list, so each call reads the file afresh.
     */
    public ArrayList<BMContentByCategoryModel> getBuzzPicksCategory() {
        return (ArrayList<BMContentByCategoryModel>) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "Buzz_Picks_Category");
    }

    /**
     * Writes through to file only; getBuzzPicksCategory reads the same "Buzz_Picks_Category" key
     * back.
     */
    public void setBuzzPicksCategory(ArrayList<BMContentByCategoryModel> buzzPicks) {
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "Buzz_Picks_Category", buzzPicks);
    }

    public ArrayList<BMContentByCategoryModel> getWorkplaceGuru() {
        return (ArrayList<BMContentByCategoryModel>) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "Workplace_guru");
    }

    public void setWorkPlaceGuru(ArrayList<BMContentByCategoryModel> workplaceGuru) {
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "Workplace_guru", workplaceGuru);
    }

    public ArrayList<BMContentByCategoryModel> getLeaderShipCircle() {
        return (ArrayList<BMContentByCategoryModel>) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "LeaderShip_Circle");
    }

    public void setLeaderShipCircle(ArrayList<BMContentByCategoryModel> leaderShipCircle) {
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "LeaderShip_Circle", leaderShipCircle);
    }
    public ArrayList<BMContentByCategoryModel> getKnowledgeGateway() {
        return (ArrayList<BMContentByCategoryModel>) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "Knowledge_gateway");
    }

    public void setKnowledgeGateway(ArrayList<BMContentByCategoryModel> knowledgeGateway) {
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "Knowledge_gateway", knowledgeGateway);
    }

    public ArrayList<BMContentByCategoryModel> getGeneralData() {
        return (ArrayList<BMContentByCategoryModel>) BMFileManger.getInstance().readFromFile(BMAppController.getInstance(), "General");
    }

    /**
     * Same write-through pattern as the other category setters, keyed by "General".
     */
    public void setGeneralData(ArrayList<BMContentByCategoryModel> general) {
        BMFileManger.getInstance().writeToFile(BMAppController.getInstance(), "General", general);
    }
}

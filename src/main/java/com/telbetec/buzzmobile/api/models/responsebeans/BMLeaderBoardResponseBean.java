/*
 * Holds a leaderboard reply: Data supplies isValid and getWebServiceError for the outer bean and
 * keeps the BMLeaderBoardModel entries in TList.
 */
package com.telbetec.buzzmobile.api.models.responsebeans;

import com.telbetec.buzzmobile.api.models.BMBaseData;
import com.telbetec.buzzmobile.api.models.BMLeaderBoardModel;
import com.telbetec.buzzmobile.webservice.app.beans.response.BMBaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;

/**
 * @Description : Response Model for LeaderBoardList API
 */
public class BMLeaderBoardResponseBean extends BMBaseResponseBean {
	
	private Data Data;
	
	public Data getData(){
		return Data;
	}
	
	
	/**
	 * Reads straight through Data, which must be set, since this class never assigns it.
	 */
	@Override
	public boolean isValid() {
		return Data.isValid();
	}
	
	@Override
	public WebServiceError getWebServiceError() {
		return Data.getWebServiceError();
	}
	
	
	public class Data extends BMBaseData {
		
		/**
		 * Public, so callers can read or swap the list without the getter.
		 */
		public ArrayList<BMLeaderBoardModel> TList;
		
		public ArrayList<BMLeaderBoardModel> getTList() {
			return TList;
		}
		
	}
}

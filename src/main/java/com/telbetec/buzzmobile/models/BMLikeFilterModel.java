/*
 * Holds the content type and id for a likes request; both are set only in the constructor and are
 * not changed afterwards.
 */
package com.telbetec.buzzmobile.models;

import com.telbetec.buzzmobile.webservice.base.beans.BaseRequestBean;

/**
 * Selects the likes of one content item.
 */
public class BMLikeFilterModel extends BaseRequestBean {

	private String contentType;
	private String contentId;

	public BMLikeFilterModel(String contentType, String contentId) {
		this.contentType = contentType;
		this.contentId = contentId;
	}
}

/*
 * Abstract base for request beans; adds nothing beyond BaseBean.
 */
package com.telbetec.buzzmobile.webservice.base.beans;

public abstract class BaseRequestBean extends BaseBean {
}

/*
 * Common base that gives each cache manager the BMCacheConstants members.
 */
package com.telbetec.buzzmobile.manager.cacheManager;

import com.telbetec.buzzmobile.manager.cacheManager.constants.BMCacheConstants;

public class BMBaseCacheManager implements BMCacheConstants {
}

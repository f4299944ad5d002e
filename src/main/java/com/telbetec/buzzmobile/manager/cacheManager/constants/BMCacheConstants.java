/*
 * Declares a fixed set of string constants on an interface, giving every class that references
 * them one shared spelling; values are case-sensitive exactly as written.
 */
package com.telbetec.buzzmobile.manager.cacheManager.constants;

/**
 * Interface fields are implicitly public static final, and these compile-time string constants are
 * inlined into referencing classes, so changing a value needs those classes recompiled.
 */
public interface BMCacheConstants {

	public static final String USER_FILE = "User_Details";
	public static final String TWEETS = "tweet_list";
	public static final String COOKIE = "Cookie_Details";
	public static final String HOME_RESPONSEDATA = "home_data";
	public static final String HEADLINES_FILE = "Top_Headlines";
	public static final String BANNER_IMAGES = "Banner_Images";
	public static final String KNOWLEDGE_GATEWAY = "Knowledge_gateway";
	public static final String WORKPLACE_GURU = "Workplace_guru";
	public static final String LEADERSHIP_CIRCLE = "LeaderShip_Circle";
    public static final String BUZZ_PICKS= "Buzz_Picks";
    public static final String BUZZ_PICKS_CATEGORY= "Buzz_Picks_Category";
    public static final String GENERAL= "General";



}

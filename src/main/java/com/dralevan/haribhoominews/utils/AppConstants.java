/*
 * Gathers the app's shared constants: block and view-type codes, preference keys, server paths and
 * language names. Every field of an interface is implicitly public, static and final, so entries
 * declared without those words, such as BASE_URL or IS_SKIPPED, are still constants.
 */
package com.dralevan.haribhoominews.utils;

public interface AppConstants {

  public static final int WEB_NEWS = 17;
  public static final String WEB_STORIES = "web_stories";

    String SERVER_NOT_RESPOND = "server not responding";
    public static final String NETWORK_NOT_AVAILABLE = "Network not available";
    public final static String NID = "nid";

    /**
     * Int codes repeat across groups: BREAKING_NEWS and VIEW_TYPE_SPOTLIGHT are both 0, and VIDEOS
     * and VIEW_TYPE_ENTERTAINMENT are both 3. A number alone therefore does not say which group it
     * belongs to.
     */
    public static final int BREAKING_NEWS = 0;
    public static final int VIDEOS = 3;
    public static final int PHOTOS = 5;
    public static final int VIEW_TYPE_BREAKING_NEWS = 10;
    public static final int VIEW_TYPE_WEB_NEWS = 11;
    public static final int VIEW_TYPE_STATIC_BANNER = 12;
    public static final int HOME_GUEST_COLUMN = 4;
    public static final int PROGRESS_BAR = 7;
    public static final String TITLE = "title";

    public static final String PHOTO_GALLERY = "photo_gallery";

    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEOS = "videos";


    public static final String SKIP_TIMESTAMP = "skip_timestamp";
    public static final String USER_DATA = "user_data";
    public static final String DEEPLINK = "deeplink_data";
    public static final String APP_LANGUAGE = "app_lang";
    public static final String DARK_MODE = "dark_mode";

    public static final String APP_SHARE_SUFFIX = "";

    public static final String HREF = "href";
    public static final String PREFRENCE_NAME = "otv";

    public static final int LIVE_UPDATES = 16;

    public static final int ODISHA_POLITICAL_NEWS = 8;
    public static final int OTHER_NEWS_UPDATES_FROM_ODISHA = 9;
    public static final int HOME_SPOTLIGHT_NEWS = 1;
    public static final int SPOTLIGHT_ENTERTAINMENT_NEWS = 2;

    public static final int Intrestitial_Ad_time = 4;

    public static final int STATIC_BANNER = 18;

    public static final String YOUR_WEBENGAGE_LICENSE_CODE ="YOUR_WEBENGAGE_LICENSE_CODE";


    String NEWS_TEMPLATE_FILE_PATH = "file:///android_asset/articleDetailsStructure.html";

    String NEXT_STORY_NID = "next_story_nid";

    /**
     * CommonMethods.getBaseUrl returns this when AppController.isIsEnglish() is true and
     * BASE_URL_ODIA otherwise; both hold the same host, so changing one moves only that language's
     * requests.
     */
    public static String BASE_URL = "https://news.example";

    public static String BASE_URL_ODIA = "https://news.example";
    public static final String CITY_URL = "/cityListApp";


    /**
     * Paths are appended to the base URL, and this one ends with the query key, so a story id goes
     * straight after it, as in base + "/appnews?nid=" + 123.
     */
    String STORY_DETAIL_URL = "/appnews" + "?nid=";
    String LOGIN_URL = "/userRegister?mobile_no=";
    /**
     * Unlike the relative paths, this is already a full URL, so prefixing a base URL to it would
     * double the host.
     */
    String REGISTER_URL = "https://news.example/userRegister";

    String COMSCORE_ID = "YOUR_COMSCORE_ID";
    String COMSCORE_PUBLISER_SECRET = "";

    public static final int VIEW_TYPE_SPOTLIGHT = 0;
    public static final int VIEW_TYPE_LIST_ITEM = 1;
    public static final int VIEW_TYPE_VIDEO = 2;
    public static final int VIEW_TYPE_JIO_ADS = 13;

    public static final int VIEW_TYPE_PHOTOS_LIST = 4;
    public static final int VIEW_TYPE_CARD_ITEM = 5;
    public static final int VIEW_TYPE_ADS = 6;
    public static final int VIEW_TYPE_PHOTOS_HEADER = 9;


    public static final int VIEW_TYPE_ENTERTAINMENT = 3;

    boolean IS_SKIPPED = true;

    String JSONEXPECTION = "JSONEXPECTION";


    String MENU_URL = "/hbmMenu";

    String BLOCK_TYPE_ADS = "custom_script";
    String BLOCK_TYPE_CATEGORY = "category";

    /**
     * Several int codes above equal the index of a matching entry here (BREAKING_NEWS 0, VIDEOS 3,
     * PHOTOS 5, LIVE_UPDATES 16, WEB_NEWS 17, STATIC_BANNER 18), so inserting or reordering
     * entries breaks those matches. The array reference is final, but its elements can still be
     * reassigned.
     */
    String[] BLOCK_TYPES = {"block_beaking_news",
            "block_top_scroll",
            "block_home_spotlight_entertainment_news",
            "block_videos",
            "block_home_guest_column",
            "block_home_photo_gallery",
            "block_jobs_and_education",
            "block_home_national_news",
            "block_odisha_political_news",
            "block_daily_small_news",
            "block_sports_news",
            "block_political_news",
            "block_entertainment_news",
            "block_home_subscribe_to_our_newsletter",
            "progress_bar",
            "ads",
            "block_home_spotlight_live_update",
            "block_web_news",
            "static_banner"};

    String BLOCK_TYPE_CONTENT = "content";


    public static final String LANG_ODIA = "odia";
    public static final String LANG_ENGLISH = "english";

    /**
     * Though written without static, these interface fields are static like the rest.
     */
    public final int ENTERTAINMENT = 7;
    public final int JOBS_AND_EDUCATION = 6;

    public static final int SPORTS = 10;
    public static final int GADGETS = 11;
    public static final int INDIA = 12;

    public static final int BLANK = 8;


}

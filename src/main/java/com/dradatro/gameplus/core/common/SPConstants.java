/*
 * Holds the key strings under which user session values are stored and read: ids, the token, the
 * guest flag, profile fields, login state and the first-login flag.
 */
package com.dradatro.gameplus.core.common;

public class SPConstants {

    public static final String UUID = "uuid";
    public static final String TOKEN = "token";
    public static final String APP_USER_ID = "app_user_id";

    public static final String IS_GUEST = "isGuest";

    public static final String USER_NAME = "userName";
    public static final String IMAGE_URL = "imageUrl";
    public static final String NICK_NAME = "nickName";

    /**
     * The stored key values are the generic strings "accessToken" and "accessTokenSecret", so no
     * other value may use these keys in the same store.
     */
    public static final String TWITTER_ACCESS_TOKEN = "accessToken";
    public static final String TWITTER_ACCESS_TOKEN_SECRET = "accessTokenSecret";

    public static final String LOGGED = "logged";

    public static final String IS_FIRST_LOGIN = "is_first_login";


}

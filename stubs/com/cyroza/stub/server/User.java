/*
 * Part of the backend stand-in (see StubServer): one user account of the stand-in's user store.
 */
package com.cyroza.stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class User {
    public String id;
    public String loginName;
    public String mobile;
    public String password;
    public String nickName;
    /** value of the DYN_USER_CONFIRM cookie */
    public String confirm;
    /** "1" man, "2" woman ("" unknown) */
    public String gender;
    public String memberIcon;
    public String gradeName;
    /** "Y" when the mobile is verified */
    public String isActivated;
    /** binding level when not activated: "2" remind to bind a mobile, "3" must bind before login */
    public String identifyLevel;
    /** the user's own referral code */
    public String referralCode;
    /** store member card number ("" when none) and the member's store */
    public String memberCard;
    public String storeNo;
    public String orgNo;
    public String isStoreUser;
    public String virtualAccountStatus;
    public String isNewProfile;
    /** store member card: the card's own password and the mobile the store keeps for it (null: the account's) */
    public String cardPassword;
    public String cardMobile;
    /** sign-in provider ("qq", "wechat", "alipay", or a quick-login code) -> the provider's account id */
    public Map<String, String> thirdParty = new LinkedHashMap<>();
}

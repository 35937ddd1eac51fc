/*
 * Holds one user's profile and account values as a plain bean that DbManager stores through its
 * UserData DAO and that Java serialization can also write. The key field is the row's lookup key
 * and starts as DbManager.userDataKey, the only key getUser loads, so saving with the default key
 * keeps a single row that each save replaces. Each field has a plain getter and setter with no
 * checks, and the boolean getters use a get prefix instead of is.
 */
package com.taldatec.changducomic.database;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable only while it stays unchanged;
     * editing it makes older copies fail to deserialize.
     */
    private static final long serialVersionUID = 2351439078730903440L;
    /**
     * Defaults to the shared user key, so an instance built with the empty constructor is the one
     * getUser finds.
     */
    private String key = DbManager.userDataKey;
    //账号
    private String Account;
    //用户ID
    private int UserId;
    //会员等级
    private int VipLv;
    //用户昵称
    private String NickName;
    /**
     * GiftMoney, like Money below, is a plain int with no range check, so negative or overflowing
     * amounts pass through unchanged.
     */
    private int GiftMoney;
    private String PayUrl;
    //用户性别
    private int Sex;
    //经验等级
    private int ExpLv;
    //订单时间
    private long OrderTime;
    //充值选项
    private int RechargeOption;

    private int Money;
    /**
     * 是否签到
     */
    private boolean SignIn;
    /**
     * 头像URL
     */
    private String UserHeadImg;

    private int Acc;
    /**
     * 是否为自动创建的账号
     */
    private boolean IsAutoAccount;
    private int UnReadComment;
    /**
     * 用户详细资料的URL地址
     */
    private String InfoUrl;
    /**
     * 邮箱
     */
    private String EMail;
    /**
     * 经验等级图标URL地址
     */
    private String ExpImg;
    //手机号码
    private String Phone;
    //省份
    private String Province;
    //城市
    private String City;
    /**
     * 用户生日
     */
    private String Birthday;
    /**
     * 是否显示聊天功能
     */
    private boolean ShowChat;
    /**
     * 国家
     */
    private String Country;
    /**
     * 新增粉丝数
     */
    private int NewFans;
    private String ActivityUrl;
    private String ActivityImg;
    private boolean HasNewBook;
    //是否VIP
    private boolean IsVip;
    private String Facebook;

    public UserData() {
    }

    /**
     * Sets every field except orders, which stays null. Parameters follow a different order from
     * the field declarations, so match arguments by name; for example, sex is fifth, right after
     * nickName, while the Sex field is declared further down.
     */
    public UserData(String key, String account, int userId, String nickName, int sex, int money, int giftMoney, boolean signIn,
                    String userHeadImg, String payUrl, int vipLv, int acc, boolean isAutoAccount, int unReadComment,
                    String infoUrl, String EMail, int expLv, String phone, String expImg, String province, String city,
                    String birthday, boolean showChat, String country, int newFans, String activityUrl, String activityImg,
                    boolean hasNewBook, long orderTime, int rechargeOption, boolean isVip, String facebook) {
        this.key = key;
        Account = account;
        UserId = userId;
        NickName = nickName;
        Sex = sex;
        Money = money;
        GiftMoney = giftMoney;
        SignIn = signIn;
        UserHeadImg = userHeadImg;
        PayUrl = payUrl;
        VipLv = vipLv;
        Acc = acc;
        IsAutoAccount = isAutoAccount;
        UnReadComment = unReadComment;
        InfoUrl = infoUrl;
        this.EMail = EMail;
        ExpLv = expLv;
        Phone = phone;
        ExpImg = expImg;
        Province = province;
        City = city;
        Birthday = birthday;
        ShowChat = showChat;
        Country = country;
        NewFans = newFans;
        ActivityUrl = activityUrl;
        ActivityImg = activityImg;
        HasNewBook = hasNewBook;
        OrderTime = orderTime;
        RechargeOption = rechargeOption;
        IsVip = isVip;
        Facebook = facebook;
    }

    public String getKey() {
        return key;
    }

    /**
     * Changing the key makes the next saveUser write a different row instead of the default one,
     * and getUser will not read that row.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getGiftMoney() {
        return GiftMoney;
    }

    public void setGiftMoney(int giftMoney) {
        GiftMoney = giftMoney;
    }

    public boolean getSignIn() {
        return SignIn;
    }

    public void setSignIn(boolean signIn) {
        SignIn = signIn;
    }

    public String getUserHeadImg() {
        return UserHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        UserHeadImg = userHeadImg;
    }

    public String getPayUrl() {
        return PayUrl;
    }

    public void setPayUrl(String payUrl) {
        PayUrl = payUrl;
    }

    public int getVipLv() {
        return VipLv;
    }

    public void setVipLv(int vipLv) {
        VipLv = vipLv;
    }

    public int getAcc() {
        return Acc;
    }

    public void setAcc(int acc) {
        Acc = acc;
    }

    public boolean getIsAutoAccount() {
        return IsAutoAccount;
    }

    public void setIsAutoAccount(boolean isAutoAccount) {
        IsAutoAccount = isAutoAccount;
    }

    public int getUnReadComment() {
        return UnReadComment;
    }

    public void setUnReadComment(int unReadComment) {
        UnReadComment = unReadComment;
    }

    public String getInfoUrl() {
        return InfoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        InfoUrl = infoUrl;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String eMail) {
        EMail = eMail;
    }

    public int getExpLv() {
        return ExpLv;
    }

    public void setExpLv(int expLv) {
        ExpLv = expLv;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getExpImg() {
        return ExpImg;
    }

    public void setExpImg(String expImg) {
        ExpImg = expImg;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public boolean getShowChat() {
        return ShowChat;
    }

    public void setShowChat(boolean showChat) {
        ShowChat = showChat;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public int getNewFans() {
        return NewFans;
    }

    public void setNewFans(int newFans) {
        NewFans = newFans;
    }

    public String getActivityUrl() {
        return ActivityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        ActivityUrl = activityUrl;
    }

    public String getActivityImg() {
        return ActivityImg;
    }

    public void setActivityImg(String activityImg) {
        ActivityImg = activityImg;
    }

    public boolean getHasNewBook() {
        return HasNewBook;
    }

    public void setHasNewBook(boolean hasNewBook) {
        HasNewBook = hasNewBook;
    }

    public long getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(long orderTime) {
        OrderTime = orderTime;
    }

    public int getRechargeOption() {
        return RechargeOption;
    }

    public void setRechargeOption(int rechargeOption) {
        RechargeOption = rechargeOption;
    }

    /**
     * IsVip is stored separately from VipLv, and nothing here ties one to the other, so both must
     * be set when the status changes.
     */
    public boolean getIsVip() {
        return IsVip;
    }

    public void setIsVip(boolean isVip) {
        IsVip = isVip;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    /**
     * Declared after the accessors and set only through setOrders, so it is null until then.
     */
    private List<String> orders;

    /**
     * Returns the stored list itself, so a caller that changes it also changes this user's data.
     */
    public List<String> getOrders() {
        return orders;
    }

    public void setOrders(List<String> orders) {
        this.orders = orders;
    }
}

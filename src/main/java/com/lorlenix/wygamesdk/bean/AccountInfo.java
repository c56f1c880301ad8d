/*
 * Holds one cached login (uid, account, password, token, login type, phone and creation time) and
 * carries it between SDK pages as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same order, six strings and then the long; otherwise fields come back shifted. Only uid,
 * token and phone have setters.
 */
package com.lorlenix.wygamesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地缓存的登录账号（在页面之间以 Parcelable 传递）
 */
public class AccountInfo implements Parcelable {
    private String uid;
    private String account;
    private String pwd;
    private String token;
    private String loginType;
    private String phone;
    private long createTime;

    public AccountInfo(String uid, String account, String pwd, String token, String loginType, String phone, long createTime) {
        this.uid = uid;
        this.account = account;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
        this.createTime = createTime;
    }

    protected AccountInfo(Parcel in) {
        // Reads in the order writeToParcel writes: uid, account, pwd, token, loginType, phone,
        // createTime.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
    }

    /**
     * The framework uses this to rebuild the object, for example when the agreement page reads the
     * AccountInfo that WyGameHandler.onLoginResult puts into its arguments.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(account);
        dest.writeString(pwd);
        dest.writeString(token);
        dest.writeString(loginType);
        dest.writeString(phone);
        dest.writeLong(createTime);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

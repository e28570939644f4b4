/*
 * A plain value holder that CometPassport.getPassportInfo fills from the stored uid, user name and
 * sid.
 */
package com.soldevel.passport.sdk;

/**
 * The signed-in player.
 */
public class SDKTxwyPassportInfo {
    public int uid;
    public String uname;
    public String sid;

    public SDKTxwyPassportInfo(int uid, String uname, String sid) {
        this.uid = uid;
        this.uname = uname;
        this.sid = sid;
    }
}

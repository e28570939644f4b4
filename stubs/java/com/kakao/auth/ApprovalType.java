// Stand-in for Kakao's SDK: the app approval type of the session config.
package com.kakao.auth;

public enum ApprovalType {
    INDIVIDUAL
}

// Stand-in for Kakao's SDK: the way a session logs in.
package com.kakao.auth;

public enum AuthType {
    KAKAO_STORY
}

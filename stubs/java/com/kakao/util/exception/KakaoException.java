// Stand-in for Kakao's SDK: the error given when the session fails to open.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}

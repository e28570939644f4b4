package com.soldevel.passport.xdsdk;

/**
 * The SDK's options.
 */
public class CometOptions {
    /**
     * The SDK's version number, sent with every request as ver=.
     */
    public static int version = 1;
}

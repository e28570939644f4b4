// Stand-in for Kakao's SDK: a story posted to Kakao Story.
package com.kakao.kakaostory.response.model;

public class MyStoryInfo {

    private final String id;

    public MyStoryInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

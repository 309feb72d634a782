package com.gardetor.bearbill.bean;

/**
 * One ad event for the page: the space it belongs to and the JavaScript to run there.
 */
public class AdCallbackInfo {

    private final String spaceId;
    private final String js;
    private final CallBackType type;

    public AdCallbackInfo(String spaceId, String js, CallBackType type) {
        this.spaceId = spaceId;
        this.js = js;
        this.type = type;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getJs() {
        return js;
    }

    public CallBackType getType() {
        return type;
    }
}

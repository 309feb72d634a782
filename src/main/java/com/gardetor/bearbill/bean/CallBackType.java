package com.gardetor.bearbill.bean;

/**
 * What an ad event on the bus reports to the page.
 */
public enum CallBackType {
    SHOW,
    CLICK,
    ADD_VIEW,
    COMPLETE,
    CLOSE,
    ERROR,
    REFRESH
}

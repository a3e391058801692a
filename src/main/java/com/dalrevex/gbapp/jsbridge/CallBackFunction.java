/*
 * Sends one text answer back to the H5 call that reached a handler.
 */
package com.dalrevex.gbapp.jsbridge;

/**
 * 回答H5的一次调用
 */
public interface CallBackFunction {

    void onCallBack(String data);
}

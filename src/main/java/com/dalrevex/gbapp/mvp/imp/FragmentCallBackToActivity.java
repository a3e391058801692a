/*
 * Lets a Fragment hand a key and an untyped value to the Activity that hosts it.
 */
package com.dalrevex.gbapp.mvp.imp;

/**
 * Fragment 回调给所在的 Activity
 */
public interface FragmentCallBackToActivity {

    void callBackToActivity(String key, Object value);
}

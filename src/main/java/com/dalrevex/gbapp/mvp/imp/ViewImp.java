/*
 * Page contract for request work: progress dialog, toast, login redirect, and success or failure
 * results for each api.
 */
package com.dalrevex.gbapp.mvp.imp;

/**
 * 页面需要实现的动作（请求前后、请求结果）
 */
public interface ViewImp {

    void showProgressDialog();

    void dismissProgressDialog();

    //token 失效，进入登录
    void enterLoginPageActivity();

    void showToast(String message);

    void doAfterRequestSuccess(String api, String data);

    void doAfterRequestFail(String api, Object code, String msg);
}

/*
 * Application subclass that saves itself in a static field in onCreate, so other code can reach it
 * through getInstance. On start it forces light mode, initialises PreferenceUtil with the
 * application context, and sets LogUtil's debug flag from AppConfig. It also holds the bottom-bar
 * list that GuideActivity fills from assets or from the server.
 */
package com.dalrevex.gbapp;

import android.app.Application;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.bean.ShowBottomBarInfo;
import com.dalrevex.gbapp.toolboxlibrary.LogUtil;
import com.dalrevex.gbapp.toolboxlibrary.PreferenceUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class UnionApplication extends Application {

    public static String AppRunEnvironment = "production";

    static UnionApplication gbApplication;

    /**
     * Returns the object stored by onCreate. If called before onCreate, it builds and stores a
     * plain new object, which onCreate later replaces with the running application.
     */
    public static UnionApplication getInstance() {
        if (gbApplication == null) {
            gbApplication = new UnionApplication();
        }
        return gbApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gbApplication = this;

        //夜间模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        PreferenceUtil.getInstance(getApplicationContext());
        LogUtil.setLogDebug(AppConfig.isDebugApp);
    }


    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The cmdline file keeps arguments separated by NUL characters. trim removes trailing
            // characters at or below a space, which includes NUL.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public List<ShowBottomBarInfo> getShowBottomBarInfoList() {
        return showBottomBarInfoList;
    }

    public void setShowBottomBarInfoList(List<ShowBottomBarInfo> showBottomBarInfoList) {
        this.showBottomBarInfoList = showBottomBarInfoList;
    }

    /**
     * Shared between screens. Set to the asset defaults, then possibly replaced by the server's
     * list.
     */
    private List<ShowBottomBarInfo> showBottomBarInfoList;
}

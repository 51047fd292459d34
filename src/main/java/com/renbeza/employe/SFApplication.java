package com.renbeza.employe;

import android.app.Application;
import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.renbeza.employe.db.DaoMaster;
import com.renbeza.employe.db.DaoSession;

/**
 * The application: keeps the application context and the greenDAO session that the DAO helpers use.
 */
public class SFApplication extends Application {

    public static Context sApplication;
    public static DaoSession sDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        sDaoSession = DaoMaster.newDevSession(this, "employe.db");
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}

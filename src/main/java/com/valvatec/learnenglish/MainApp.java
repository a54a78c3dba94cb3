/*
 * Application subclass whose onCreate only calls the superclass and adds no setup.
 */
package com.valvatec.learnenglish;

import android.app.Application;

public class MainApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}

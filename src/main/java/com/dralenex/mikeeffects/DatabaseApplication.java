/*
 * Creates the database through DatabaseAdapter once, when the application process starts.
 */
package com.dralenex.mikeeffects;

import android.app.Application;

import com.dralenex.mikeeffects.Baarn.DatabaseAdapter;

public class DatabaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new DatabaseAdapter(getApplicationContext()).createDatabase();
    }
}

package com.minovex.fs;

import com.minovex.fs.data.database.FsDatabaseHelper;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's application for the tests (it takes Test + the manifest's application name): FSApp as in a
 * fresh process, so no test gets the database helper singleton of an earlier test's files.
 */
public class TestFSApp extends FSApp {
    @Override
    public void onCreate() {
        // Cleared before FSApp.onCreate so the helper is rebuilt against this test's files.
        ReflectionHelpers.setStaticField(FsDatabaseHelper.class, "instance", null);
        super.onCreate();
    }
}

package com.mivilio;

import android.app.Application;
import android.content.Context;

import app.check.b_2;

public final class MainApplication extends Application {
    private static MainApplication instance;
    public static final Companion companion = new Companion(null);

    /**
     * The platform creates the application through this constructor, so getInstance returns null
     * only before that has happened.
     */
    public MainApplication() {
        instance = this;
    }

    public static final MainApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The returned context is discarded; the call only runs getAppContext once at startup.
        companion.getAppContext();
    }

    public static final class Companion
    {
        private Companion() {
        }

        public Companion(t1.a_2 marker) {
            this();
        }

        public final Context getAppContext()
        {
            Application application = MainApplication.getInstance();
            b_2.a(application);
            Context applicationContext = application.getApplicationContext();
            b_2.b(applicationContext,
                    "instance!!.applicationContext");

            return applicationContext;
        }
    }
}

/*
 * Application subclass that stores itself in a static field when the platform constructs it. The
 * nested Companion can then hand the application context to code that has no Context of its own,
 * such as DayBookRepository. getAppContext depends on that field, which is set only once the
 * application object exists.
 */
package com.mivilio;

import android.app.Application;
import android.content.Context;

import app.check.NullChecks;

public final class MainApplication extends Application {
    private static MainApplication instance;
    public static final Companion companion = new Companion();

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
        companion.getAppContext();
    }

    public static final class Companion
    {
        private Companion() {
        }

        /**
         * Reads the static instance each call rather than caching the context.
         */
        public final Context getAppContext()
        {
            Application application = MainApplication.getInstance();
            NullChecks.requireNotNull(application);
            Context applicationContext = application.getApplicationContext();
            NullChecks.requireNotNullWithMessage(applicationContext,
                    "instance!!.applicationContext");

            return applicationContext;
        }
    }
}

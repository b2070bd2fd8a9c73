/*
 * Process-wide singleton that reads the full story list from a StoryDatabase opened on the
 * application context. Each getStories call opens a fresh StoryDatabase, so the repository holds
 * no state of its own.
 */
package com.mivilio;

import java.util.ArrayList;

import app.model.Story;
import app.storage.StoryDatabase;

public class DayBookRepository {
    private static final DayBookRepository INSTANCE = new DayBookRepository();

    private DayBookRepository() {
    }

    public static DayBookRepository getInstance() {
        return INSTANCE;
    }

    public ArrayList<Story> getStories() {
        MainApplication.Companion application = MainApplication.companion;
        StoryDatabase database = new StoryDatabase(application.getAppContext());

        return database.listStories();
    }
}

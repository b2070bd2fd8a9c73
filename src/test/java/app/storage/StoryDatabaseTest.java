/*
 * Exercises StoryDatabase on the Robolectric application: saveStory inserts an id-0 story and
 * returns its new id, updates a stored story in place and throws for an id with no row,
 * listStories orders by modified time newest first, and deleteStory returns the number of rows
 * removed.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.model.Story;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoryDatabaseTest {
    private final StoryDatabase database = new StoryDatabase(RuntimeEnvironment.getApplication());

    /**
     * Saves a new story (id 0) created at 1000 with the given modified time, so list order depends
     * only on that time.
     */
    private long save(String header, long modified) throws Exception {
        Story story = new Story(0L, header, header + " details", 1000L);
        story.dateModified = modified;
        return database.saveStory(story);
    }

    @Test
    public void saveInsertsNewStoriesAndUpdatesStoredOnes() throws Exception {
        long id = save("New", 1000L);
        assertTrue(id > 0);

        Story stored = database.findStory(id);
        stored.header = "Changed";
        assertEquals(id, database.saveStory(stored));
        assertEquals("Changed", database.findStory(id).header);
        // The update keeps the creation time stored by the first insert.
        assertEquals(1000L, database.findStory(id).dateCreated);

        Story absent = new Story(id + 1, "Nobody", "", 0L);
        // A nonzero id with no row is not inserted: the save throws and the row stays absent.
        assertThrows(Exception.class, () -> database.saveStory(absent));
        assertNull(database.findStory(id + 1));
    }

    @Test
    public void deleteCountsRowsAndListIsNewestModifiedFirst() throws Exception {
        long older = save("Older", 2000L);
        long newer = save("Newer", 3000L);
        long middle = save("Middle", 2500L);

        List<Story> stories = database.listStories();
        assertEquals(newer, stories.get(0).id);
        assertEquals(middle, stories.get(1).id);
        assertEquals(older, stories.get(2).id);

        assertEquals(1, database.deleteStory(middle));
        assertEquals(0, database.deleteStory(middle));
        assertEquals(2, database.listStories().size());
    }
}

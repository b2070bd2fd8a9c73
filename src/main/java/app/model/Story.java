/*
 * Plain mutable holder for one story's fields, filled either field by field or through the
 * four-argument constructor.
 */
package app.model;

/**
 * One diary entry; times are epoch milliseconds. StoryDatabase stores it in the story table.
 */
public class Story {
    public long id;
    public String header;
    public String details;
    public long dateCreated;
    public long dateModified;

    public Story() {
    }

    public Story(long id, String header, String details, long dateCreated) {
        this.id = id;
        this.header = header;
        this.details = details;
        this.dateCreated = dateCreated;
        // A new story starts unedited, so its modified time equals its creation time.
        this.dateModified = dateCreated;
    }
}

package com.zendeno.core.model;

/**
 * A mark on the session's time line; the id is the event it belongs to.
 */
public class Bookmark {
    private final BookmarkType type;
    private final int id;
    private final long time = System.currentTimeMillis();

    public Bookmark(BookmarkType type, int id) {
        this.type = type;
        this.id = id;
    }

    public BookmarkType getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}

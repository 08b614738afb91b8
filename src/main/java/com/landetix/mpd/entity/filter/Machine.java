/*
 * Filter option for a machine that adds an id to the name and checked values kept by BaseFilter.
 */
package com.landetix.mpd.entity.filter;

public class Machine extends BaseFilter{
    /**
     * Only the (id, name) constructor and setId set this; every other constructor leaves it null.
     */
    private String id;

    public Machine() {
    }

    public Machine(String name) {
        super(name);
    }

    public Machine(String id, String name) {
        super(name);
        this.id = id;
    }

    public Machine(boolean checked, String name) {
        super(checked, name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Describes a system event by its type and the machine and point it concerns, with machine and
 * point kept as plain strings and not looked up or checked; all three fields are null after the
 * empty constructor.
 */
package com.landetix.mpd.entity.event;

public class Metadata {

    private SystemEventType type;

    private String machine;

    private String point;

    public Metadata() { }

    public Metadata(SystemEventType type, String machine, String point) {
        this.type = type;
        this.machine = machine;
        this.point = point;
    }

    public SystemEventType getType() {
        return type;
    }

    public void setType(SystemEventType type) {
        this.type = type;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }
}

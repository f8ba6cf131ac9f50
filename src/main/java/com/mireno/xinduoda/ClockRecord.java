/*
 * Plain data holder for one clock record: an id, clock and times strings, and an int switch type,
 * read and written through getters and setters.
 */
package com.mireno.xinduoda;

public class ClockRecord {

    /**
     * A Long rather than a long, so the id can stay null on records built without one.
     */
    private Long id;
    private String clock;
    private String times;
    /**
     * Left at 0 when the no-argument or id-only constructor is used.
     */
    private int switchType;

    public ClockRecord() {
    }

    public ClockRecord(Long id) {
        this.id = id;
    }

    public ClockRecord(Long id, String clock, String times, int switchType) {
        this.id = id;
        this.clock = clock;
        this.times = times;
        this.switchType = switchType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getSwitchType() {
        return switchType;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

}

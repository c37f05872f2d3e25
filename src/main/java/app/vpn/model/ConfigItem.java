/*
 * Holds a named entry with a count, a timeout, a shared StringBuffer and an optional summary, each
 * readable through a getter.
 */
package app.vpn.model;

public class ConfigItem {
    public String name;
    public int count;
    public int timeout;
    public StringBuffer buffer;
    public String summary;

    public void setSummary(String info) {
        this.summary = info;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }

    public String getSummary() {
        return this.summary;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public StringBuffer getBuffer() {
        return this.buffer;
    }
    /**
     * The summary is not set here, so getSummary returns null until setSummary is called. The
     * buffer is stored by reference, so a caller's later appends show through getBuffer.
     */
    public ConfigItem(String name, int count, int timeout, StringBuffer buffer) {
        this.name = name;
        this.timeout = timeout;
        this.count = count;
        this.buffer = buffer;
    }

}

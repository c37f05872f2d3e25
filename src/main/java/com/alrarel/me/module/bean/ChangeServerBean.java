/*
 * Holds one server's ip, port, code, name and usage in public fields that the getters read. Only
 * delayTime has a setter, so a measured ping can be written after construction.
 */
package com.alrarel.me.module.bean;

/**
 * One server of the list reply. delayTime is not in the reply: it is the measured ping in ms.
 */
public class ChangeServerBean {
    public String ip;
    public String port;
    public String code;
    public String name;
    public String usage;
    public int delayTime;

    /**
     * The arguments put port before ip, unlike the order of the fields. This constructor leaves
     * usage null; the six-argument one sets it after delegating here.
     */
    public ChangeServerBean(String port, String ip, String code, int delayTime, String name) {
        this.port = port;
        this.ip = ip;
        this.code = code;
        this.delayTime = delayTime;
        this.name = name;
    }

    public ChangeServerBean(String port, String ip, String code, int delayTime, String name, String usage) {
        this(port, ip, code, delayTime, name);
        this.usage = usage;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}

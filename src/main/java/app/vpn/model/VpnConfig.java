/*
 * Holds one flag, is_open_cn_server, which getOpenCnServer reads and toString prints under the
 * label VpnCfgBean.
 */
package app.vpn.model;

public class VpnConfig {

    public  boolean is_open_cn_server;
    public boolean getOpenCnServer() {
        return is_open_cn_server;
    }
    @Override
    public String toString() {
        return "VpnCfgBean{" +
                "is_open_cn_server=" + is_open_cn_server +
                '}';
    }
}

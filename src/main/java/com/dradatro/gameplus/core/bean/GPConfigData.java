/*
 * Serializable payload carrying the login configuration list used as GPInitData's data; the list
 * is null until set.
 */
package com.dradatro.gameplus.core.bean;

import java.io.Serializable;
import java.util.List;

public class GPConfigData implements Serializable{

    private List<GPLoginConfig> loginConfigs;

    public List<GPLoginConfig> getLoginConfigs() {
        return loginConfigs;
    }

    public void setLoginConfigs(List<GPLoginConfig> loginConfigs) {
        this.loginConfigs = loginConfigs;
    }
}

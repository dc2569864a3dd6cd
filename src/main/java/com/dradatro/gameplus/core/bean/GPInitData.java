/*
 * Init response: HttpResults status fields plus a GPConfigData payload of login configurations.
 */
package com.dradatro.gameplus.core.bean;

public class GPInitData extends HttpResults {
    private GPConfigData data;

    public GPConfigData getData() {
        return data;
    }

    public void setData(GPConfigData data) {
        this.data = data;
    }
}

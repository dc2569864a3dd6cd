package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * One entry of GPConfigData.loginConfigs. No code reads an entry's fields yet, so it holds none;
 * Gson skips the keys an entry carries.
 */
public class GPLoginConfig implements Serializable {
}

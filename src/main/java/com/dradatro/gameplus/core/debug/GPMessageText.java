/*
 * Collects the SDK's user-facing message texts in one place; the nested CHECK class groups the
 * setup-check texts.
 */
package com.dradatro.gameplus.core.debug;

import com.dradatro.gameplus.core.enums.PlatformType;

/**
 * @Desc: 集中管理Message
 */
public class GPMessageText {

    public static class CHECK {
        public static final String NOINT = "你的初始化未完成，请在先调用GPInitManager.init(this,appId,callback);进行初始化操作";
        public static final String TWITTER_CONFIG = "你的Twitter账号未配置，请先在build.gradle中进行配置";
        public static final String AMAZON_CONFIG = "你的Amazon账号未配置，请先在build.gradle中进行配置";

        public static String noDepend(PlatformType type){
            // PlatformType does not override toString, so the constant's name is joined into the
            // text, e.g. TWITTER gives "请检查是否集成 TWITTER 的依赖库".
            return "请检查是否集成 " + type + " 的依赖库";
        }

        /**
         * Unlike the other texts, this field is not final, so it can be reassigned.
         */
        public static String ROUTERNULL = "SSOHandlerRouter为空请检查是否程序被杀死，或释放了我们所有的引用";
    }

    public static final String ACTIVITYNULL = "传入Activity为空";
}

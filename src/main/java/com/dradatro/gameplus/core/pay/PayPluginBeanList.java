/*
 * Gson target for pay_config.txt, filled by matching JSON keys to the private field names. The
 * list holds one bean per plugin entry, and each bean can build its plugin by reflection from its
 * class name. PayPluginManager parses the file into this type and indexes the beans by plugin
 * name.
 */
package com.dradatro.gameplus.core.pay;

import android.text.TextUtils;

import com.dradatro.gameplus.core.debug.GPLog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 解析pay_config.txt文字的辅助类
 */
public class PayPluginBeanList {

    /**
     * 集成sdk方法类名列表
     */
    private List<PayPluginBean> payPlugin;

    /**
     * Null when the JSON has no payPlugin key, which PayPluginManager checks before looping.
     */
    public List<PayPluginBean> getPayPlugin() {
        return payPlugin;
    }

    /**
     * pay_config.txt文件解析辅助类
     */
    public static class PayPluginBean {
        //用于获取pay_config.txt配置中的插件名称
        private String payName;

        //用于获取pay_config.txt配置中的类名
        private String className;

        //用于获取pay_config.txt配置中的配置描述
        private String description;

        //用于获取pay_config.txt配置中的版本号
        private String version;

        public String getPayName() {
            return payName;
        }

        public String getClassName() {
            return className;
        }

        public String getDescription() {
            return description;
        }

        public String getVersion() {
            return version;
        }

        /**
         * 调用插件的getInstance静态方法获取插件实例。
         * 没有getInstance方法时，通过无参构造函数创建实例。
         */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public PayPlugin invokeGetInstance() {
            // A null or empty class name ends here, before any reflection.
            if (TextUtils.isEmpty(className)) {
                GPLog.i("invokeGetInstance: the class_name is blank");
                return null;
            }
            PayPlugin payPlugin = null;
            Class clazz = null;
            // When the class is not found, clazz stays null; the lookup below then throws, and the
            // general catch leaves the result null.
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                GPLog.i("invokeGetInstance: do not find " + className);
            }
            try {
                // getDeclaredMethod finds only a no-argument getInstance declared on this class
                // itself; invoke(null) calls it as a static method, so an instance getInstance
                // throws and the general catch leaves the result null.
                Method method = clazz.getDeclaredMethod("getInstance");
                method.setAccessible(true);
                // A result that is not a PayPlugin fails this cast, and the general catch then
                // leaves the result null.
                payPlugin = (PayPlugin) method.invoke(null);
            } catch (NoSuchMethodException e) {
                try {
                    // Needs a no-argument constructor; if none is usable, the error is logged and
                    // the result stays null.
                    payPlugin = (PayPlugin) clazz.newInstance();
                } catch (Exception e1) {
                    GPLog.e(("clazz.newInstance(): do not find " + className));
                }
            } catch (Exception e) {
                GPLog.e(("clazz.getInstance(): do not find " + className));
            }
            if (payPlugin == null) {
                GPLog.i(className + " is empty.");
            } else {
                // Set on every call, so a getInstance that hands back a shared instance gets the
                // bean reattached each time.
                payPlugin.payPluginBean = this;
            }
            return payPlugin;
        }

        @Override
        public String toString() {
            return "PluginBean{" +
                    " plugin_name='" + payName + '\'' +
                    ", class_name='" + className + '\'' +
                    ", description='" + description + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }
}

/*
 * Reflection helpers that call a method by name, either on the subclass itself or on a given
 * plugin object, and return its result or null. Each first tries getMethod, which sees public
 * methods including inherited ones, then getDeclaredMethod, which sees methods of any access
 * declared on the class itself; setAccessible lets a private one run. A null return can mean a
 * void method, a null result, a method not found, or an exception thrown inside the method.
 */
package com.dradatro.gameplus.core.pay;

import com.dradatro.gameplus.core.debug.GPLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
反射工具
 */
public abstract class PayPluginReflectApi {

    /**
     * 示例：
     * 如果方法名为login，则在子类中实现如下：
     * public void login() {
     * ...
     * }
     * 即方法没有参数
     *
     * @param methodName 方法名
     * @return 返回值
     */
    protected Object invoke(String methodName) {
        try {
            // Example: a subclass with a private login() fails this public lookup, and the
            // getDeclaredMethod path below finds and runs it.
            Method method = getClass().getMethod(methodName);
            method.setAccessible(true);
            // A failed lookup leads to the second one; a method that ran and threw is not run again.
            return method.invoke(this);
        } catch (Exception e) {
            // InvocationTargetException means the method was found and threw, so its trace is
            // printed and no second lookup is tried.
            if (e instanceof InvocationTargetException) {
                e.printStackTrace();
                return null;
            }
            try {
                Method method = getClass().getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(this);
            } catch (Exception e1) {
                e1.printStackTrace();
                // Reached when neither lookup finds the method, or when the second attempt fails
                // for any other reason.
                GPLog.e(getClass().getSimpleName() + ",没有实现该方法： " + methodName);
            }
        }
        return null;
    }

    /**
     * @param methodName 方法名
     * @param paramType  参数类型
     * @param args       参数值
     * @return 返回值
     */
    protected Object invoke(String methodName, Class<?>[] paramType, Object[] args) {
        try {
            // paramType must match the declared types exactly: a method declared with int needs
            // int.class, and Integer.class fails both lookups.
            Method method = getClass().getMethod(methodName, paramType);
            method.setAccessible(true);
            return method.invoke(this, args);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                e.printStackTrace();
                return null;
            }
            try {
                Method method = getClass().getDeclaredMethod(methodName, paramType);
                method.setAccessible(true);
                return method.invoke(this, args);
            } catch (Exception e1) {
                e1.printStackTrace();
                GPLog.e(getClass().getSimpleName() + ",没有实现该方法： " + methodName);
            }
        }
        return null;
    }

    /**
     * 调用插件对象的无参方法
     *
     * @param plugin     插件
     * @param methodName 方法名
     * @return 返回值
     */
    protected Object invoke(Object plugin, String methodName) {
        // getClass runs outside the try, so a null plugin throws NullPointerException to the
        // caller instead of returning null.
        Class<?> cls = plugin.getClass();
        try {
            Method method = cls.getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(plugin);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                e.printStackTrace();
                return null;
            }
            try {
                Method method = cls.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method.invoke(plugin);
            } catch (Exception e1) {
                e1.printStackTrace();
                GPLog.e(plugin.getClass().getSimpleName() + ",没有实现该方法： " + methodName);
            }
        }
        return null;
    }

    /**
     * @param plugin     插件
     * @param methodName 方法名
     * @param paramType  参数类型
     * @param args       参数值
     * @return 返回值
     */
    protected Object invoke(Object plugin, String methodName, Class[] paramType, Object[] args) {
        Class<?> cls = plugin.getClass();
        try {
            // Same two-step lookup as the other overloads, applied to the plugin's class rather
            // than to this object.
            Method method = cls.getMethod(methodName, paramType);
            method.setAccessible(true);
            return method.invoke(plugin, args);
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                e.printStackTrace();
                return null;
            }
            try {
                Method method = cls.getDeclaredMethod(methodName, paramType);
                method.setAccessible(true);
                return method.invoke(plugin, args);
            } catch (Exception e1) {
                e1.printStackTrace();
                GPLog.e(plugin.getClass().getSimpleName() + ",没有实现该方法： " + methodName);
            }
        }
        return null;
    }

}

/*
 * Callback with a boolean-state click and a binding click carrying a type and a phone.
 */
package com.ixsario.roucaishen.interfaces;

public interface RegisterCallback {
    /**
     * 注册点击回调函数
     */
    void registerClick(boolean state);

    void bindingClick(int type, String phone);
}

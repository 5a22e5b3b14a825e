/*
 * Single argument-free callback; each implementer decides how its controller closes.
 */
package com.ixsario.roucaishen.interfaces;

public interface closeLoginController {
    /**
     * 关闭登陆控制器
     */
    public void closeController();
}

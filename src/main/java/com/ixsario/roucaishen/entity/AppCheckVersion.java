package com.ixsario.roucaishen.entity;

public class AppCheckVersion {

    /**
     * success : true
     * Description : 网站更新啦，修改bug了
     * Version : 1.0.0.0
     */

    public boolean success;
    public String Description;
    public String Version;

}

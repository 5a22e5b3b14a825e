/*
 * Plain holder of profile summary strings (code, user name, name, picture) plus a usable balance
 * as a double.
 */
package com.ixsario.roucaishen.entity;

public class PersonCenterEntity {
    /**
     * sCode : 14DjE
     * sPic : images/photo/thumb/photo_13.png
     * dCanUseBalance : 0.02
     */

    public String sCode;
    public String sUserName;
    public String sName;
    public String sPic;
    public double dCanUseBalance;
}

/*
 * Plain holder of editable profile strings: picture path, user name, bank card code and two
 * passwords.
 */
package com.ixsario.roucaishen.entity;

public class PersonCenterEditEntity {

    /**
     * sPic : images/photo/thumb/photo_13.png
     */

    public String sPic;
    public String sUserName;
    public String sBankCardCode;
    public String sPayPwd;
    public String sPwd;
}

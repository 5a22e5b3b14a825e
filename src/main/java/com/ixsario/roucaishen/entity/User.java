package com.ixsario.roucaishen.entity;

public class User {

    /**
     * iDentityType : 0
     * iAge : 0
     * sPic : images/photo/thumb/photo_11.png
     * iDenyObjID : 0
     * bIsDenyRecive : false
     * iBlockState : 0
     * iSex : 0
     * iOrgID : 8
     * dCanUseBalance : 0.0
     * dBlockMoney : 0.0
     * iType : 2
     * dRegisterTime : 2017-03-17T10:48:14.9
     * sCode : 14DjE
     * ID : 2
     * bIsDeleted : false
     */

    public String sUserName;
    public int iDentityType;
    public int iAge;
    /**
     * sUserName, sPhone, sPassword, sInvitePhone, sBankCardCode and sPayPwd have no sample keys;
     * they are null when absent.
     */
    public String sPhone;
    public String sPassword;
    public String sPic;
    public int iDenyObjID;
    public boolean bIsDenyRecive;
    public String sInvitePhone;
    public int iBlockState;
    public int iSex;
    public int iOrgID;
    /**
     * Balances are float, so steps of 0.01 are held only approximately.
     */
    public float dCanUseBalance;
    public float dBlockMoney;
    public int iType;
    public String sBankCardCode;
    public String dRegisterTime;
    public String sPayPwd;
    public String sCode;
    public int ID;
    public boolean bIsDeleted;
}

package com.ixsario.roucaishen.entity;

public class ResturantAnnouncementEntity {

    /**
     * ID : 16
     * sTitle : 公告测试
     * sContent : 公告内容公告内容公告内容公告内容公告内容公告内容公告内容
     * iSenderID : 4
     * dInsertTime : 2017-04-25T10:01:58.137
     * dDeleteTime : 2017-04-25T10:01:58.137
     * iClientID : 2
     * iState : 0
     * iType : 2
     * bIsDeleted : false
     * iMsgType : 1
     */

    public int ID;
    public String sTitle;
    public String sContent;
    public int iSenderID;
    public String dInsertTime;
    public String dDeleteTime;
    /**
     * sSender has no sample key and stays null when absent.
     */
    public String sSender;
    public int iClientID;
    public int iState;
    public int iType;
    public boolean bIsDeleted;
    /**
     * iType and iMsgType are separate int codes.
     */
    public int iMsgType;
}

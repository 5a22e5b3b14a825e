/*
 * Plain holder for one comment: float scores iAtitude, iSpeed and iSatisfaction despite their i
 * prefixes, two party names, text, comment time string, rated client id and client type.
 */
package com.ixsario.roucaishen.entity;

public class ResturantEvaCommentGetEntity {

    /**
     * iAtitude : 5.0
     * dCommentTime : 2017-04-25T11:22:26.633
     * sContent : 评价评价评价评价评价评价评价评价评价评价评价评价评价评价评价评价评价评价评价评价评价评价
     * iSpeed : 2.0
     * iRatedClientID : 4
     * ClientType : 1
     * iSatisfaction : 5.0
     */

    public float iAtitude;
    public String sBeiPingJiaFang;
    public String dCommentTime;
    public String sPingJiaFang;
    public String sContent;
    public float iSpeed;
    public int iRatedClientID;
    public int ClientType;
    public float iSatisfaction;
}

/*
 * Plain holder for one consumption record: consumer and payee ids, names and consumer phone, order
 * number, price, state, deletion flag and rated client id.
 */
package com.ixsario.roucaishen.entity;

public class ConsumptionRecordEntity {

    /**
     * ID : 1
     * iConsumerID : 2
     * iPayeeID : 0
     * sOrderNo : 2
     * iPayeeType : 2
     * dPayTime : 2017-05-15T19:59:59.233
     * dPrice : 500.0
     * iState : 1
     * bIsDeleted : false
     * iRatedClientID : 3
     */

    public int ID;
    public int iConsumerID;
    public int iPayeeID;
    public String sOrderNo;
    public String sConsumerName;
    public String sPayeeName;
    public int iPayeeType;
    /**
     * Pay time stays an unparsed string, so callers must parse it themselves.
     */
    public String dPayTime;
    public double dPrice;
    public int iState;
    public boolean bIsDeleted;
    public String sConsumerPhone;
    public int iRatedClientID;
}

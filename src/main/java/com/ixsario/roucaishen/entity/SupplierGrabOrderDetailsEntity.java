/*
 * Serializable holder for one order's details: ids, contact phone, address, consignee, times,
 * speed score and note.
 */
package com.ixsario.roucaishen.entity;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, adding or removing fields changes the default UID, so data
 * serialized before that change no longer deserializes.
 */
public class SupplierGrabOrderDetailsEntity implements Serializable {

    /**
     * ID : 2
     * sOrderNo : H2017040410012877
     * iClientID : 2
     * dInsertTime : 2017-04-04T10:01:28.793
     * iDealSupplierID : 0
     * iBigCategory : 0
     * Ispeed : 5.0
     * sDemo : 请及时送达
     */

    public int ID;
    public String sOrderNo;
    public String sName;
    public int iClientID;
    public String sContactPhone;
    public String sAddress;
    public String sConsignee;
    public String dInsertTime;
    public int iDealSupplierID;
    public int iBigCategory;
    public float Ispeed;
    public String sDemo;//请及时送达
}

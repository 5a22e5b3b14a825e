/*
 * Plain holder of two public strings: a name and an address.
 */
package com.ixsario.roucaishen.entity;

public class HeZuoShangHuEntity {


    /**
     * sName : 合作商户
     */

    public String sName;
    public String sAddress;
}

/*
 * Mutable state for one cart goods line: selection flag, cart, supplier, client and goods ids,
 * price, amount, note, pickup and freight settings, and a totalPrice that nothing here computes.
 */
package com.ixsario.roucaishen.entity;

public class ResturantShoppingCarGoodsEntity {

    public boolean isChecked;
    public int iCartID;
    public int iSupplierID;
    public int iClientID;
    public String sDemo;//备注
    public double dPrice;
    public int iGoodsID;
    public int iAmount;
    public int flag;//商品有没有做变化 0没有 1有
    public String sName;//供应链名字
    public boolean bIsDeleted = false;
    public String sPic;
    public int dLimitJin;//限购金额
    public int dFreight;//选购方式 0是免费
    public double totalPrice;
    public String sGoodsName;
    public boolean bIsSelfPickup;//选购方式 0是自提

}

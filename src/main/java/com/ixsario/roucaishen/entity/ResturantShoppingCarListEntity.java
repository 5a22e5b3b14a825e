/*
 * Groups one supplier's cart goods lines under shared selection, totals, freight and pickup
 * settings; the goods list stays null until assigned.
 */
package com.ixsario.roucaishen.entity;

import java.util.List;

public class ResturantShoppingCarListEntity {

    public boolean isChecked;
    public double TotalMoney;
    public int TotalNumber;
    public String sName;//供应链名字
    public int iSupplierID;
    public int dLimitJin;//限购金额
    public double iFreight;//选购方式 0是免费
    public boolean bIsSelfPickup;//选购方式 0是自提

    public List<ResturantShoppingCarGoodsEntity> mShoppingCarGoodsList;
}

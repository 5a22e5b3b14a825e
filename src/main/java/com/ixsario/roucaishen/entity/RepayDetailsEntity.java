package com.ixsario.roucaishen.entity;

public class RepayDetailsEntity {

    /**
     * dTotalMoney : 1099360.00
     * dRestaurantBalance : 1099360.00
     * sOrderNo : D201612231722590071920
     * MoneyInfo : 水产品 82400.00,快消品 1017000.00,蔬菜 30250.00,肉禽蛋 25100.00,粮油干货 10910.00,
     */

    public double dTotalMoney;
    public double dRestaurantBalance;
    public String sOrderNo;
    /**
     * MoneyInfo is one comma-joined string, and the sample ends with a trailing comma.
     */
    public String MoneyInfo;


}

/*
 * Plain holder of five public double balance figures; with no constructor, each one starts at 0.0
 * until it is assigned.
 */
package com.ixsario.roucaishen.entity;

public class BalanceMannagerEntity {

    /**
     * dCanUseBalance : 0.0
     * dBlockedBalance : 0.0
     * dAllDebt : 0.0
     * dOweBalance : 0.0
     * dCanGetCash : 0.0
     */

    public double dCanUseBalance;
    public double dBlockedBalance;
    public double dAllDebt;
    public double dOweBalance;
    public double dCanGetCash;
}

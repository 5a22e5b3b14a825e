/*
 * Builds a JSON array string by concatenation, one object per entity. Each object holds
 * iSupplierGoodsID taken from iPlatFormGoodsID, iAmount, dPrice and an empty sDemo, all as quoted
 * strings.
 */
package com.ixsario.roucaishen.utils;

import com.ixsario.roucaishen.entity.SupplierBillGoodsEntity;

import java.util.List;

public class LinkJson {
	public static String getResources(List<SupplierBillGoodsEntity> entities) {
		String resources = new String();
		String  resource = new String();
		for (int i = 0; i < entities.size(); i++) {
			// A comma follows every element but the last; an empty list gives "[]", and two
			// entities give "[{...},{...}]".
			if (i < entities.size() - 1) {
				resources = resources + "{\"iSupplierGoodsID\": \""
						+ entities.get(i).iPlatFormGoodsID + "\","
						+ "\"iAmount\": \"" + entities.get(i).iAmount + "\","
						+ "\"dPrice\": \"" + entities.get(i).dPrice + "\","
						+ "\"sDemo\": \"" + "" + "\"},";
			} else {
				resources = resources + "{\"iSupplierGoodsID\": \""
						+ entities.get(i).iPlatFormGoodsID + "\","
						+ "\"iAmount\": \"" + entities.get(i).iAmount + "\","
						+ "\"dPrice\": \"" + entities.get(i).dPrice + "\","
						+ "\"sDemo\": \"" + "" + "\"}";
			}
		}
		resource = "[" + resources + "]";
		return resource;
	}
}

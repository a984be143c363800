/*
 * Immutable product record: the constructor stores seven values, and each getter returns one of
 * them.
 */
package com.ninegame.payment.sdk;

/**
 * Stand-in for the NineGame payment SDK's product (see SDKCore).
 */
public class Product {
	private final String name;
	private final String id;
	private final String price;
	private final int type;
	private final String currencyId;
	private final String rate;
	private final String extInfo;

	public Product(String name, String id, String price, int type, String currencyId, String rate,
			String extInfo) {
		this.name = name;
		this.id = id;
		this.price = price;
		this.type = type;
		this.currencyId = currencyId;
		this.rate = rate;
		this.extInfo = extInfo;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public int getType() {
		return type;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public String getRate() {
		return rate;
	}

	public String getExtInfo() {
		return extInfo;
	}
}

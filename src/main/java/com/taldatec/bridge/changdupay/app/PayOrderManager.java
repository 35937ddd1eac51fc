/*
 * Keeps one shared order record of public fields for the order id, item, quantity, price, discount
 * and paging, plus a list of integer pairs that grows with each addEntry call. Callers read and
 * write the fields directly.
 */
package com.taldatec.bridge.changdupay.app;

import android.graphics.Bitmap;

import com.taldatec.bridge.changdupay.util.BitmapCallback;

import java.util.ArrayList;

public class PayOrderManager implements BitmapCallback {
	
	private static PayOrderManager instance = null;
	/**
	 * Builds the manager on the first call and returns that same object on every later call.
	 */
	public static PayOrderManager getInstance()
	{
		if(instance == null)
		{
			instance = new PayOrderManager();
		}
		
		return instance;
	}
	
	/**
	 * A non-static inner class, so each pair needs an enclosing manager; addEntry uses this one.
	 */
	public class IntPair
	{
		public int first;
		public int second;
		
		public IntPair(int first,int second)
		{
			this.first = first;
			this.second = second;
		}
	}
	
	// 订单标识
	public String orderId = "";
	
	// 订单商品
	public String merchandiseId = "";
	public String merchandiseName = "";
	public int quantity = 0;
	public double unitPrice = 0.0;
	
	// 订单优惠
	public int discountCount = 0;
	public double discountAmount = 0.0;
	
	public int pageCount = 0;
	public int currentPage = 0;
	public Boolean isReady = false;
	
	// 支付账目
	public ArrayList<IntPair> entries = new ArrayList<IntPair>();
	
	public PayOrderManager()
	{
	}
	
	/**
	 * Appends without checking for duplicates, so the same pair may appear more than once.
	 */
	public void addEntry(int first,int second)
	{
		entries.add(new IntPair(first,second));
	}
	
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, int flag) {
		
	}

}

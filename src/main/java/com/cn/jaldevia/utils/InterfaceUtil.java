/*
 * Groups three callback interfaces, each reporting a success flag and a message; CheckCreditCard
 * also reports an int.
 */
package com.cn.jaldevia.utils;

public class InterfaceUtil {

	public interface RegisterListener {
		public void finish(boolean result, String msg);
	}
	
	public interface CallBackListener {
		public void finish(boolean result, String msg);
	}
	
	public interface CheckCreditCard{
		public void finish(boolean result, String msg,int type);
	}
	
}

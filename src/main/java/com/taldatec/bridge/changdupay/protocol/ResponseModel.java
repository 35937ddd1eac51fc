package com.taldatec.bridge.changdupay.protocol;

/**
 * What a pay reply holds: ResponseData, or an ActionResult when the service asks the app to show
 * a message (actionType 2) or to open an address (3).
 */
public class ResponseModel {

	public static class ResponseData {
		public int result;
		public String errorMsg;
		public String ActionID;
		public String ApplicationID;
		public long NextUpdateTimeSpan;
	}

	public static class ActionResult extends ResponseData {
		public int actionType;
		public String title;
		public String message;
		public String url;
		public String data;
	}
}

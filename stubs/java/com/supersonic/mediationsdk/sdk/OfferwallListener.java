package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

/** Stand-in for Supersonic's offerwall listener. */
public interface OfferwallListener {
	void onOfferwallInitSuccess();
	void onOfferwallInitFail(SupersonicError supersonicError);
	void onOfferwallOpened();
	void onOfferwallShowFail(SupersonicError supersonicError);
	boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
	void onGetOfferwallCreditsFail(SupersonicError supersonicError);
	void onOfferwallClosed();
}

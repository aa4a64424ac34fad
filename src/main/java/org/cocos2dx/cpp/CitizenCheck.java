/*
 * Asks the consent SDK whether the request comes from the EEA and reports the answer to native
 * code as a user-type code through CallJava. init must run first, since the consent lookup uses
 * the stored activity.
 */
package org.cocos2dx.cpp;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class CitizenCheck {
	
	private static final String TAG = "cocos2dx CitizenCheck";
	private static AppActivity sAppActivity;
	
	/**
	 * Codes sent to native code; this class sends only NONE, EU_YES and EU_NO.
	 */
	static final int eUSER_TYPE_NONE  		= 0;
	static final int eUSER_TYPE_EU_YES 		= 1;
	static final int eUSER_TYPE_EU_NO		= 2;
	static final int eUSER_TYPE_KOREAN_YES 	= 3;
	static final int eUSER_TYPE_KOREAN_NO	= 4;
	
	
	public static void init(AppActivity sAppActivity)
	{
		CitizenCheck.sAppActivity = sAppActivity;	
	}
	
	
	public static void CheckEuCitizen() {	
		final ConsentInformation consentInformation = ConsentInformation.getInstance(sAppActivity);
		String[] publisherIds = {"pub-0000000000000000"};
		// The answer arrives later in a listener callback, not as a return value.
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// An unknown location counts as EU, so it also reports EU_YES.
				if(consentInformation.isRequestLocationInEeaOrUnknown()) {
					CallJava.JavaToCppInt1(CallJava.NRESPONSE_RESULT_CITIZEN, eUSER_TYPE_EU_YES);
				} else {
					CallJava.JavaToCppInt1(CallJava.NRESPONSE_RESULT_CITIZEN, eUSER_TYPE_EU_NO);
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				// Reports NONE so native code can tell a failed lookup from a non-EU answer.
				CallJava.JavaToCppInt1(CallJava.NRESPONSE_RESULT_CITIZEN, eUSER_TYPE_NONE);
			}
		});
	}
	

	
}

// Stand-in for the AppsFlyer SDK's conversion listener: nothing calls it here.
package com.appsflyer;

public interface AppsFlyerConversionListener {}

// Stand-in for AppLovin's SDK configuration: nothing reads it here.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {}

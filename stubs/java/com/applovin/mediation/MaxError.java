// Stand-in for AppLovin MAX's error: nothing reads it here.
package com.applovin.mediation;

public interface MaxError {}

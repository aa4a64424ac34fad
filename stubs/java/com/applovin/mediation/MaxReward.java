// Stand-in for AppLovin MAX's reward: nothing reads it here.
package com.applovin.mediation;

public interface MaxReward {}

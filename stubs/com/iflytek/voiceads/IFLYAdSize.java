// Stand-in for the iFLYTEK ad SDK's ad sizes (the ad service can't be reached here).
package com.iflytek.voiceads;

public enum IFLYAdSize { BANNER, INTERSTITIAL }

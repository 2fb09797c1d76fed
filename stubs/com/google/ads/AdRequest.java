// Stand-in for the AdMob ad service's ad request: it carries nothing and is sent nowhere.
package com.google.ads;

public class AdRequest {
}

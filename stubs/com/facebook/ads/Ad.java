// Stand-in for Facebook Audience Network: no ad service is reached here. See README.md.
package com.facebook.ads;

public interface Ad {}

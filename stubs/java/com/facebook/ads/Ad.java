// Stand-in for Facebook Audience Network (no ad server here): an ad as its listeners see it.
package com.facebook.ads;

public interface Ad {
}

/*
 * Stand-in for the old ad SDK's ad request, which can't be had here; ad services are not rebuilt.
 * It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}

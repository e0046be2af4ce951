// Stands in for the video SDK's MixerOutputInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * What a recording mixer has written.
 */
public class MixerOutputInfo {
}

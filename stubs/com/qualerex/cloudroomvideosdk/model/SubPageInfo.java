// Stands in for the video SDK's SubPageInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * What a shared board page holds.
 */
public class SubPageInfo {
}

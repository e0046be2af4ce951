// Stands in for the video SDK's NetDiskDocFilePageInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The pages of a document on the network disk.
 */
public class NetDiskDocFilePageInfo {
}

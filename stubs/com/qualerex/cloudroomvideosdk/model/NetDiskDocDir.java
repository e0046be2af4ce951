// Stands in for the video SDK's NetDiskDocDir (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A folder of documents on the network disk.
 */
public class NetDiskDocDir {
}

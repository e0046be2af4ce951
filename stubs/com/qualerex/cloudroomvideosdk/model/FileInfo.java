// Stands in for the video SDK's FileInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A file on the meeting's network disk.
 */
public class FileInfo {
}

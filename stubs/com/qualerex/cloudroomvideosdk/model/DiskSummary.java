// Stands in for the video SDK's DiskSummary (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The use of the meeting's network disk.
 */
public class DiskSummary {
}

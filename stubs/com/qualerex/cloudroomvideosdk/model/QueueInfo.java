// Stands in for the video SDK's QueueInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A service queue the server offers.
 */
public class QueueInfo {

    public int queID;
}

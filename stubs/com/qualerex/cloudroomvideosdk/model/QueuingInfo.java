// Stands in for the video SDK's QueuingInfo (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The app's place in a queue: the queue, the position in it and the seconds waited.
 */
public class QueuingInfo {

    public int queID;
    public int position;
    public int queuingTime;
}

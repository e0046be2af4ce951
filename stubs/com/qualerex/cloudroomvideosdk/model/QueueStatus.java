// Stands in for the video SDK's QueueStatus (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The state of a service queue.
 */
public class QueueStatus {
}

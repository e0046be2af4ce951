// Stands in for the video SDK's UserStatus (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A user's presence on the server.
 */
public class UserStatus {
}

// Stands in for the video SDK's INVITE_STATUS (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The state of an invitation to a call with several parties.
 */
public enum INVITE_STATUS {
}

// Stands in for the video SDK's SubPage (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * A page of a shared board.
 */
public class SubPage {
}

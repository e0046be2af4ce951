// Stands in for the video SDK's MAIN_PAGE (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The kind of page a meeting shows.
 */
public enum MAIN_PAGE {
}

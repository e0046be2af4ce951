// Stands in for the video SDK's AudioCfg (com.qualerex.cloudroomvideosdk.model).
package com.qualerex.cloudroomvideosdk.model;

/**
 * The settings of the microphone's processing: gain control and echo cancelling.
 */
public class AudioCfg {

    public boolean _privAgc;
    public boolean _privEC;
}

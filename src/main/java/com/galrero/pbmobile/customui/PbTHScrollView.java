package com.galrero.pbmobile.customui;


public class PbTHScrollView extends PbHScrollView {
}

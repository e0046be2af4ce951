package com.galrero.pbmobile.customui;


public class PbUpgradeAlertDialog {
}

/*
 * Converts a picker position for the default order price type into stored preferences and back,
 * with one pair of keys for the QH setting and one for the QQ setting. Saving turns mode 8 into
 * mode 0 plus a boolean flag, because only modes 0, 1 and 2 are stored as the int. Reading
 * rebuilds the picker position from that int and flag, so positions 0 to 3 survive a save and read
 * unchanged.
 */
package com.galrero.pbmobile.utils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

public class PbSettingDataManager
{
    /**
     * Display labels for the picker; position i here pairs with position i in the mode array
     * below.
     */
    public final static String[] sKmkmPriceTypesQH = {"对手价", "最新价", "挂单价", "对手价超一"};
    /**
     * Mode per label position; 8 is never written to preferences as it stands.
     */
    public final static int[] sKmkmPriceModeQH = {0, 1, 2, 8};// 8标识对手方超一档

    public final static String[] sKmkmPriceTypesGPQQ = {"对手价", "最新价", "挂单价", "对手价超一"};
    public final static int[] sKmkmPriceModeGPQQ = {0, 1, 2, 8};// 8标识对手方超一档

    public static void saveQhKmkmPrice(int index)
    {
        // index must be 0 to 3, or the array lookup throws ArrayIndexOutOfBoundsException.
        int mode = sKmkmPriceModeQH[index];
        boolean isreachMktQH = false;

        switch (mode)
        {
            // Position 3 gives mode 8, which is saved as mode 0 with the flag true, so it shares
            // mode 0 with the first label.
            case 8:
                mode = 0;
                isreachMktQH = true;
                break;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QH", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", isreachMktQH);
    }

    public static int getQhKmkmPriceIndex()
    {
        int PriceIndex = 0;
        int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QH", 0);
        boolean isreachMktQH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QH", false);

        // Reverses the save: mode 0 with the flag gives 3, without it gives 0. Modes 1 and 2 map
        // to themselves, and any other stored value falls back to position 0.
        switch (priceMode)
        {
            case 0:
                if(isreachMktQH)
                {
                    PriceIndex = 3;
                }
                else
                {
                    PriceIndex = 0;
                }
                break;
            case 1:
                PriceIndex = 1;
                break;
            case 2:
                PriceIndex = 2;
                break;
        }

        return PriceIndex;
    }

    public static void saveGPQQKmkmPrice(int index)
    {
        int mode = sKmkmPriceModeQH[index];
        boolean isreachMktQH = false;

        switch (mode)
        {
            case 8:
                mode = 0;
                isreachMktQH = true;
                break;
        }
        // Separate keys from the QH pair, so each setting is kept and read on its own.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "DefaultKMKMMode_QQ", mode);
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", isreachMktQH);
    }

    public static int getGPQQKmkmPriceIndex()
    {
        int PriceIndex = 0;
        int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKMKMMode_QQ", 0);
        boolean isreachMktQH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKMKMMode_CHAOYI_QQ", false);

        // Same reverse mapping as the QH reader, over the QQ keys.
        switch (priceMode)
        {
            case 0:
                if(isreachMktQH)
                {
                    PriceIndex = 3;
                }
                else
                {
                    PriceIndex = 0;
                }
                break;
            case 1:
                PriceIndex = 1;
                break;
            case 2:
                PriceIndex = 2;
                break;
        }

        return PriceIndex;
    }
}

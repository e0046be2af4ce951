/*
 * Keeps a registry of modules by name in the main controller's shared HashMap. RegModule stores an
 * object under a name, UnRegModule removes it, and QueryModule returns the stored object in a
 * PbModuleObject holder. None of the three reads nType.
 */
package com.galrero.platform.api;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.platform.PbPlatMainController;

import java.util.HashMap;

public class PbAPIManagerImpl implements PbAPIManagerInterface
{

    private static PbAPIManagerImpl instance;

    public static synchronized PbAPIManagerImpl getInstance()
    {

        if ( instance == null )
        {
            instance = new PbAPIManagerImpl();
        }
        return instance;
    }

    private PbAPIManagerImpl()
    {
    }

    @Override
    public int QueryModule(String moduleName, int nType, Object pParam)
    {

        HashMap<String, Object> mapObj = PbPlatMainController.getInstance().getMapPbModuleObject();
        if ( mapObj == null )
        {
            return 0;
        }
        else
        {
            // pParam must be a PbModuleObject. A name that was never registered sets mModuleObj to
            // null, and the method returns 0 either way.
            PbModuleObject moduleObj = (PbModuleObject)pParam;
            moduleObj.mModuleObj = mapObj.get(moduleName);
        }

        return 0;

    }

    @Override
    public int RegModule(String moduleName, int nType, Object pParam)
    {

        // Registering a second object under the same name replaces the first.
        PbPlatMainController.getInstance().getMapPbModuleObject().put(moduleName, pParam);
        return 0;
    }

    @Override
    public int UnRegModule(String moduleName, int nType, Object pParam)
    {

        PbPlatMainController.getInstance().getMapPbModuleObject().remove(moduleName);
        return 0;
    }

}

package com.evrarel.eclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the two broadcasts registered in onLoad into flags on the screen, which onStart acts on.
 * Other actions are ignored.
 */
public class StorageCore$MyBroadCastReceiver extends BroadcastReceiver
{
    final StorageCore core;
    
    public StorageCore$MyBroadCastReceiver(
    		StorageCore paramStorageCore)
    {
        this.core = paramStorageCore;
    }

    @Override
    public void onReceive(Context paramContext,Intent paramIntent)
    {
        if (paramIntent.getAction().equals("com.evrarel.eclean.cachecleandone")) 
        {
            core.cacheCleaned = true;
        }
        else if (paramIntent.getAction().equals("com.evrarel.eclean.settingchanged")) 
        {
            core.reloadNeeded = true;
        }
    }
}

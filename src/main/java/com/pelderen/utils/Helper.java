/*
 * Static helpers restart an Activity and read string resources in the US English locale.
 * getEntryFor and getStringUS switch the application's shared Resources to Locale.US through
 * setResUS, read, then put back the earlier locale through setResDef. The saved locale sits in the
 * static sCLocale, so each setResUS must be followed by its setResDef before another switch.
 */
package com.pelderen.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mangoappst.safarilive.util.MainApplication;

import java.util.Locale;

public class Helper
{
    @SuppressLint("NewApi")
	public static void restartActivity(Activity act)
    {
        // From Honeycomb on recreate() is used; older versions finish and relaunch the same
        // intent, with 0,0 transitions to suppress animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
                act.recreate();
        }
        else
        {
                Intent intent = act.getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                act.finish();
                
                act.overridePendingTransition(0, 0);
                act.startActivity(intent);
                act.overridePendingTransition(0, 0);
        }
    }
    
    public static String getEntryFor(String val, int arrayKeys, int arrayEnglishValues)
    {
    	Resources resources = MainApplication.getInstance().getContext().getResources();
    	// The keys are read before the switch, so they come in the current locale; only the values
    	// array is read in US English.
    	String[] keys = resources.getStringArray(arrayKeys);    	
    	resources = setResUS();
    	String[] english = resources.getStringArray(arrayEnglishValues);
    	setResDef(resources);
    	
    	// The lookup goes by index: the first key equal to val picks the value at the same
    	// position, e.g. a match at keys[2] returns english[2]. No match returns null.
    	for(int i = 0; i < keys.length; i++)
    	{
    		if(keys[i].equals(val))
    		{
    			return english[i];
    		}
    	}
    	
		return null;
    }
    
    public static String getStringUS(int resId)
    {
    	Resources resources = setResUS();
    	String res = resources.getString(resId);
    	setResDef(resources);
    	
    	return res;
    }
    
    /**
     * setResUS saves the locale here and setResDef restores it.
     */
    private static Locale sCLocale;
    
	private static Resources setResUS()
	{
		Resources resources = MainApplication.getInstance().getContext().getResources();
    	DisplayMetrics dm = resources.getDisplayMetrics();
    	Configuration conf = new Configuration(resources.getConfiguration());
    	
    	// save default lang
    	sCLocale = conf.locale;
    	
    	// set to US
        conf.locale = Locale.US;
        resources.updateConfiguration(conf, dm);
        
        return resources;
	}
	
	private static void setResDef(Resources resources)
	{
		Configuration conf = new Configuration(resources.getConfiguration());
    	DisplayMetrics dm = resources.getDisplayMetrics();
    	conf.locale = sCLocale;
        resources.updateConfiguration(conf, dm);
	}
}

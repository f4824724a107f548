package com.lanveria.ivip.red;

import android.app.Activity;

import com.lanveria.ivip.red.core.Storage;
import com.lanveria.ivip.red.core.iVipPrivilegesDetails;
import com.lanveria.ivip.red.core.iVipPrivilegesDetailsItem;

import java.util.ArrayList;

/***
 Collects the vendor locations (stored in iVipPrivilegesDetailsItem) of the given privileges 
 (stored in iVipPrivilegesDetails) into static fields for the map.
 */

public class PrivilegesLocationsFeature 
{
	// Arrays to store data for the map
	public static String[] 										lat									= null;
	public static String[] 										lon									= null;
	public static String[] 										name 								= null;
	
	// Set to 1729 once locations have been collected
	public static int 											flag 								= 0;
	
	// the activity that requested the locations
	public static Activity	 									activity 							= null;
	
	public static boolean 										mapFlag 							= false;
	
	// the number of elements in the arrays
	public static int											size								= 0;
	
	public static String 										latitude						= "";
	public static String										longitude						= "";
	public static String										Name							= "";
	
	/*** 
	 Fills the static fields with titles and coordinates of the given privileges 
	 */
	
	public PrivilegesLocationsFeature (ArrayList<iVipPrivilegesDetails> privileges,Activity activityTmp) 
	{	
	
		boolean			tmpFlagName												= false;
		boolean			tmpFlagLat												= false;
		boolean			tmpFlagLon												= false;
		
		activity = activityTmp;
		// cleared first, so a list without any location keeps none of the previous list's
		latitude = longitude = Name = "";
		
		flag = 1729;
		// Arrays match the list size. Entries without usable coordinates keep null in lat and lon.
		size =	privileges.size();
		// Initialize different variables
		name						= new String[size];
		lat							= new String[size];
		lon							= new String[size];
		
		for(int i = 0;i<size;i++)
		{
			// details of the current privilege
			ArrayList<iVipPrivilegesDetailsItem> 	items		= Storage.getInstance(null).getPrivilegeDetails(privileges.get(i).getpID());
			Boolean isVisible = false;
			String LungLat = 	"";
			
			
			name[i]					= privileges.get(i).getpTitle();
			if(tmpFlagName == false)
			{
				// Name holds the first title. latitude and longitude hold the first coordinates
				// parsed.
				Name = name[i];
				tmpFlagName = true;
			}
			
			// Three titles are never searched for a location, so their lat and lon stay null.
			if(!name[i].equals("MICHAEL'S"))
			{				
				if(!name[i].equals("RAMSAY AT CLARIDGE'S"))
				{
					if(!name[i].equals("WATER'S EDGE"))
					{
						// action 4 holds the "lat,lon" location
						for(int j = 0; j < items.size();j++)
								{
									// When several action-4 items exist, the last one wins.
									if(items.get(j).getAction() == 4)
									{
										
										try
										{
										LungLat 	= items.get(j).getActionDetail();
										isVisible = items.get(j).isVisible();
										}
										catch(Exception e)
										{
									
										}
									}
								}
					
					}			
				}
			}
			
			
		// Hidden locations, and details that look like a link or an image name, are not taken as
		// coordinates.
		if(LungLat.length() != 0 && isVisible && !LungLat.contains("http") && !LungLat.contains(".png"))
		
		{
				
				if(LungLat.contains(","))
				{
									
				String phrase = LungLat;
					String delims = "[,]";
				
					// "51.5,-0.1" gives lat "51.5" and lon "-0.1". Tokens past the second are
					// ignored. With nothing after the comma, lon stays null and the pair is not
					// taken for latitude and longitude.
					String[] tokens = phrase.split(delims);
					
					for (int j = 0; j < tokens.length; j++)
					{				
						if(j == 0)
						{
							lat[i] = tokens[0];
						}
						if(j == 1)
						{
							lon[i] = tokens[1];
						}
						
					}
					
					if(tmpFlagLat == false && lon[i] != null)
					{
						latitude = new String(lat[i]);
						tmpFlagLat = true;
					}
					
					if(tmpFlagLon == false && lon[i] != null)
					{
						longitude = new String(lon[i]);
						tmpFlagLon = true;
					}
		
				}
			
			}
		}	
			
	}
}

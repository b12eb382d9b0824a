/*
 * Hosts a MapView inside a fragment, building it from a shared game-state object (Constants) and
 * database records, and turns the map's fleet and tile callbacks into database transactions and
 * map refreshes. onCreateView writes the constructor's ids to Preferences, reloads the stored
 * viewport and selection, builds the sorted country list for the search dialog, then calls
 * createMapView to work out the scale and focus nation and attach the view. onPause writes the
 * view's state back through savePreferences and drops the view, so later callbacks that check
 * mapView do nothing. handleAction dispatches numbered actions such as zoom, display-mode cycling
 * and round stepping, and for region-to-region moves reassigns provinces or countries inside
 * database transactions. Errors and some events reach the host through messageHandler, and
 * LoadMapTask reloads the game state in the background before refreshCountries marks rank changes.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import eu.valriza.game.southamericamap.dialogs.CountryItem;
import eu.valriza.game.southamericamap.dialogs.CountrySearchDialog;

import app.map.DiplomacyState;
import app.map.Feature;
import app.map.FleetListener;
import app.map.Harbor;
import app.map.MapView;
import app.map.Region;
import app.map.Route;
import app.map.TileListener;

import app.country.Country;
import app.country.LinkEntity;
import app.country.MatchEntity;
import app.country.PcRecord;
import model.Quad;
import app.country.CountryCount;

import app.choice.ErrorReport;
import app.choice.Tutorial;

import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.ResourceUtils;

import app.prefs.Preferences;
import trip.TripHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("rawtypes")
public class GameMapFragment extends Fragment implements FleetListener,TileListener 
{
	/**
	 * Assigned in onCreateView before createMapView runs, because every DatabaseOps and TripHelper
	 * call below depends on it.
	 */
	public TMApplication application;
	/**
	 * Set in onAttach; Preferences, dialogs, display metrics and resource lookups all go through
	 * it.
	 */
	private Activity activity;
	/**
	 * Mode 0 discards the restored viewport in onCreateView, 10 forces the first-start scale
	 * computation, and 2 makes createMapView stamp province and island routes.
	 */
	private int mode;
	private MapView mapView=null;
	private LinearLayout view=null;
	/**
	 * -1 marks a first start, where createMapView derives the scale from two features and persists
	 * mapStartMode 1.
	 */
	private int tutorialState=-1;
	/**
	 * Together with provinceId, chooses which station the viewport focuses on; a value of 0 or
	 * less skips that lookup.
	 */
	private long countryId=-1;
	private long provinceId=-1;
	/**
	 * -1 means no stored map, so createMapView takes the id from the game's map info.
	 */
	private int mapId=-1;
	private int configIndex=0;
	private int configSetType=0;
	private int configMode=0;
	/**
	 * Code of the highlighted polygon, paired with selectedStatus, which is 1 when a code is set
	 * and 0 when cleared.
	 */
	private String selectedCodes="";
	private int    selectedStatus=0;
	private float offsetX=0;
	private float offsetY=0;	
	private float scale=1.0f;
	private float focusX=0;
	private float focusY=0;
	/**
	 * Id of the game the stored preferences belong to; when it differs from the current game,
	 * onCreateView clears the saved selection and configuration.
	 */
	private long  gameId=0;
	/**
	 * Parsed from preferences and passed to every TripHelper built here.
	 */
	private int   historyRange=0;
	private int   modeMapShow=Constants.MAP_SHOW_STANDARD;
	private int   modeFlagShow=Constants.FLAG_SHOW_STANDARD;
	/**
	 * Shared with LoadMapTask, which resets, reloads and saves this same object on a background
	 * thread.
	 */
	private Constants gameStateRef;	
	private Handler messageHandler;  
	/**
	 * Holds CountryItem entries for the search dialog, appended in onCreateView after filtering
	 * and sorting.
	 */
	private ArrayList countryList = new ArrayList<>();
	/**
	 * When non-empty, createMapView uses it in place of the restored selection.
	 */
	private String selectedCountry="";
	/**
	 * When false, the reinforce, select-country and set-type actions are ignored.
	 */
	private boolean editable=true;
	
	/**
	 * Framework constructor; every field keeps its declared default, so gameStateRef starts null.
	 */
	public GameMapFragment()
	{
	}
	
	/**
	 * The ids stored here are written into Preferences in onCreateView before loadPreferences
	 * runs, so they override the previously saved ids.
	 */
	public GameMapFragment(int m,
			Handler messageHandler,
			Constants gameState,
			long countryId,
			long provinceId,
			boolean editable,
			String selectedCountry) 
	{		
		this.mode=m;
		this.messageHandler=messageHandler;
		this.gameStateRef=gameState;
		this.countryId=countryId;
		this.provinceId=provinceId;
		this.editable=editable;
		this.selectedCountry=selectedCountry;
	}
	
	/**
	 * Returns null when the game's trip record is missing, or when any step throws, in which case
	 * the error is posted as message 102.
	 */
	private MapView createMapView(Context context,Bundle bundle,boolean offscreenFlag,int renderMode)
	{	    
    	MapView mv=null;
    	try 
    	{	
    		long nationId=0;
    		// First start: the scale is the screen width divided by the span between two features,
    		// then halved; for example a span of 400 on a 1080-pixel screen gives 2.7, halved to
    		// 1.35.
    		if (tutorialState==-1)
      		{	      		
	      		Feature fpos1=gameStateRef.findFeature("L_PY16");
	      		
	      		Route routePy01=gameStateRef.findRoute("L_PY01");
	      		Feature fpos2=gameStateRef.findFeature("L_PY06");
	      		// nationId is the station id that setViewport centres on at the end of this
	      		// method.
	      		nationId=routePy01.getStation().getId();
	      		scale=computeScale(fpos1,fpos2);
	      		DisplayMetrics metrics=activity.getResources().getDisplayMetrics();	     	      			      			
		      	int screenWidth=metrics.widthPixels;		      		
		      	scale=(float)screenWidth/(float)scale;
		      	scale=scale/2.0f;	      			      	
		      	Preferences pref=new Preferences(activity);	      		
		      	// The computed scale goes to Preferences directly; savePreferences only writes
		      	// when a map view already exists.
		      	pref.putFloat(Preferences.mapScale,scale);
		      	savePreferences();
	      	}
		      	else
			    {	 
		      		if (countryId>0)
		      		{
		      			Country region=DatabaseOps.findRegionById(application,countryId);
		      			
		      			// Falls back to the country with code L_PY when the stored id is not
		      			// found.
		      			if (region==null) region=DatabaseOps.getCountryByCode(application,"L_PY");	
		      			Route routePos=null;
		      			// A country without a central province is looked up by its own code;
		      			// otherwise by the central province code.
		      			if (region.getProvinceCentral().equals(""))
		      				routePos=gameStateRef.findRouteByCode(region.getCode());
		      			else
		      				routePos=gameStateRef.findRoute(region.getProvinceCentral());
		      			
		      			if (routePos==null)
		      			{		      
		      				// When neither lookup yields a route, the region's tag is used, or its
		      				// nation name plus "01"; a nation named X gives route code X01.
		      				Region regionTemp=gameStateRef.getRegionByCode(region.getCode());		      				
		      				if (regionTemp!=null)
		      				{
		      					String bk="";
		      					if (!regionTemp.getTag().equals(""))
		      						bk=regionTemp.getTag();
		      					else
		      						bk=regionTemp.getNation().getName()+"01";		      					
		      					routePos=gameStateRef.findRoute(bk);		      					
		      				}		      					
		      			}
		      			
		      			if (routePos!=null)
		      			{
		      				nationId=routePos.getStation().getId();
		      			} 		      			
		      		}
			      	else
			      	{
			    	  if (provinceId>0)
			    	  {
			    		  // Province branch, used only when no country id is set; falls back to
			    		  // the item named L_PY01.
			    		  app.country.Region region=DatabaseOps.findItemById(application,provinceId);
			      			
			      			if (region==null) region=DatabaseOps.findItemByName(application,"L_PY01");
			      			Route route=null;
			      			if (region!=null) route=gameStateRef.findRoute(region.getCode());
			      			if (route!=null) 
			      			{
			      				nationId=route.getStation().getId();
			      			}
			    	  }
			      	}			            	  			      	  
			    }
      		
      		Region regionLX=gameStateRef.getRegionByCode("L_LX");      		 
      		// In mode 2, every route whose station feature is a province or island gets its
      		// timestamp set to the nation id of region L_LX.
      		for (int i=0;i<gameStateRef.getRoutes().size();i++)
	      		{
	      			Route route=(Route)gameStateRef.getRoutes().get(i);				      				
	      			Feature m=gameStateRef.findFeature(route.getStation().getName());
	      			if (((m.getType()==Constants.TYPE_PROVINCE) || (m.getType()==Constants.TYPE_ISLAND)) && (mode==2))
	      			{
	      				long day=regionLX.getNation().getId();		      	
	      				route.setTimestamp(day);		      					    	
	      			}
	      		}          	      		
	      		
      		MatchEntity trip=DatabaseOps.findTripById(application,gameStateRef.getId());
      		if (trip==null) return null;

      		// Rebuilds the harbor list while keeping each harbor's previous level.
      		refreshCountries(false);    
      		TripHelper helper=new TripHelper(application,gameId,historyRange);      		
      		Quad plan=helper.loadPlan();
      		Quad exec=helper.loadExecution();
      		Quad pilot=helper.loadPilot();      		      		
      		
      		// Counts default to 0 when TripHelper returns no plan, execution or pilot.
      		int plancount=0;
      		int execcount=0;
      		int pilotcount=0;      		     		
      		if (plan!=null) plancount=plan.items.size();
      		if (exec!=null) execcount=exec.count;      		
      		if (pilot!=null) pilotcount=pilot.count;      		
      		
      		// Defaults the highlighted region to the trip's name; a selectedCountry replaces it
      		// with its region's nation code and forces selectedStatus 1.
      		String regionSelected=trip.getName();
      		
      		if (!selectedCountry.equals(""))
      		{
      			selectedCodes=selectedCountry;
      			selectedStatus=1;
      			Region region=gameStateRef.getRegionByCode(selectedCodes);
      			if (region!=null) regionSelected=region.getNation().getCode();
      		}
      		
      		mv=new MapView(activity,activity,gameStateRef,"s",scale,offsetX,offsetY,offscreenFlag,renderMode,0.0f,0.0f,regionSelected,1,modeMapShow,modeFlagShow,plancount,trip.getRound(),execcount,pilotcount,editable);	      	
		      // Marks the first start as done and persists mode 1, so later loads read 1 and keep
		      // the stored scale.
		      if (tutorialState==-1) 
		      {		    	
		    	  Preferences pref=new Preferences(activity.getApplicationContext());
		    	  tutorialState=1;
		    	  pref.putInt(Preferences.mapStartMode,1);
		    	  
		      }		      
	      
		      mv.setOnItemClickListener(this);
		      
		      mv.setRotation(1);
		      mv.setRotation(2);
		      if (mapId==-1)
		    	  mapId=gameStateRef.getMapInfo().getId();
		      
		      // Trip type 3 selects config mode 1, every other type 0; getFlagState reports this
		      // value.
		      if (trip.getType()==3)
		      {			      
		    	  configMode=1;
		      }
		      else
		      {
		    	  configMode=0;
		      }
		      
		      mv.setMapModes(MapView.MODE_ONE,MapView.STATUS_ONE,mapId,configIndex,false,configMode,configSetType);		
		      mv.setPolygonCountry(selectedCodes, selectedStatus, false, false, false);
		      
		      // The viewport is applied last, after modes and selection, with the focus nation
		      // found above.
		      mv.setViewport(offsetX,offsetY,scale,focusX,focusY,nationId,true);
    	} catch (Exception ex) {
    		postMessage(102,new ErrorReport("FragmentMap.createMapView",ex.getMessage()));
    	}	      
    	
    	return mv;
	}
	
	/**
	 * Linear search of the game's harbors by label; returns null when no label matches.
	 */
	private Harbor findCountryById(String id)
	{
		Harbor obj=null;
		for (int i=0;i<gameStateRef.getHarbors().size();i++)
		{
			Harbor route=(Harbor)gameStateRef.getHarbors().get(i);			
			if (route.getLabel().equals(id)) return route;
		}
		return obj;
	}
	
	private void showCountryDialog()
	{		
		CountrySearchDialog.showSearchDialog(activity,countryList,messageHandler,0L);
	}	
	
	/**
	 * Replaces the game's harbor list with one built from the database counts, matching each new
	 * harbor by label against the current list; with compare, a previous rank of 5 and a new rank
	 * of 8 give level 3. A null result from the database leaves the game with an empty harbor
	 * list.
	 */
	@SuppressWarnings("unchecked")
	private void refreshCountries(boolean compare)
	{
		if (gameStateRef==null) return;
		    	    	    	    			
			List<CountryCount> list=DatabaseOps.listCountryCounts(application,gameStateRef.getId());
			List<Harbor> items=new ArrayList<Harbor>();			
			if (list!=null)
			{
				for (int i=0;i<list.size();i++)
				{
					CountryCount entity=list.get(i);					
					Harbor pos=new Harbor(entity.getCustomCode(),entity.getCode(),entity.getCode(),entity.getCount());					
					Harbor pos2=findCountryById(pos.getLabel());
					if (pos2!=null)
					{
						// with compare set the change against the previous state is shown
						if (compare)
						{
							pos.setLevel(pos.getRank()-pos2.getRank());
							mapView.setCountryStatus(pos.getLabel(), pos.getRank()-pos2.getRank());
						}
						else
							pos.setLevel(pos2.getLevel());						
					}						
					// Harbors with no previous match keep the level set by their constructor.
					items.add(pos);
				}
			}		
			
		gameStateRef.setHarbors(items);
	}
		
    /**
     * Restores the game state from the "game_state" parcelable when present; this runs after
     * onCreateView has already built the view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        if (savedInstanceState!=null)
		 {
		   	 if (savedInstanceState.containsKey("game_state"))	    	
		         gameStateRef=(Constants)savedInstanceState.getParcelable("game_state");	    			
		 }  
    }
    
    /**
     * The fragment requires an Activity host; any other context is rejected with an exception.
     */
    @Override
    public void onAttach(Context context) 
    {
        super.onAttach(context);
        if (context instanceof Activity) 
        {
            this.activity = (Activity) context;
        } 
        else
        	throw new IllegalStateException("Fragment must be attached to an Activity");
    }
    
    /**
     * Builds the layout, loads stored state, prepares the country list and inserts the map view;
     * any failure posts message 102 and returns the layout without a map.
     */
    @SuppressWarnings("unchecked")
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View v=null;
        try 
        {
            v=inflater.inflate(LayoutIds.fragment_map,container,false);
            
            // Without a game state no view is returned at all.
            if (gameStateRef==null) return null;
            
            // The constructor's ids are written before loadPreferences so they are what it reads
            // back.
            Preferences pref=new Preferences(activity);
    		pref.putLong(Preferences.mapCountryActual,countryId);
    		pref.putLong(Preferences.mapProvinceActual,provinceId);
            loadPreferences();
            
            if (mode==0)
            	resetSelection();
            
            if (mode==10)
      			  tutorialState=-1;
            
            if (gameStateRef!=null)
      		{
            	// A change of game, or no stored game yet, takes the game's id and clears the saved
            	// selection and configuration.
            	if (gameId!=gameStateRef.getId())      				
            	{
                  	gameId=gameStateRef.getId();
                  	configIndex=0;
                  	configSetType=0;
                  	selectedStatus=0;
                  	selectedCodes="";
            	}
      		}                               
            
            // A missing history-range setting is read as "0".
            historyRange=AppUtils.parseInt(pref.getString(Preferences.maximumRangeOfSavedHistory,"0"));
    		
            application=(TMApplication)activity.getApplication(); 
            
            // Each link of this game gets a display label and flag drawable from its country
            // record before sorting.
            List<LinkEntity> list=DatabaseOps.listLinksByParent(application,gameStateRef.getId());	
            
            for (int i=0;i<list.size();i++)
    		{
            	LinkEntity quadItem=list.get(i);      	            	      	
    			Country ci=DatabaseOps.findRegionById(application,quadItem.getCoId());    
    			quadItem.setLabel(ResourceUtils.chooseText(activity,ci.getType(),ci.getResName(),ci.getCustomName(),ci.getCode()));
    			int drawableId=AppUtils.getDrawableId(activity.getApplicationContext(),ci.getDrawFlagName());
    			quadItem.setCoResFlag(drawableId);
    		}
            
            Locale localeCountry=Locale.getDefault();
    		localeCountry=new Locale("pl","PL");            
    		// Sorts ascending by label using Polish collation rules.
    		Collections.sort(list,new CountryComparator(localeCountry,2));
    		
    		// Links whose mode is neutral, water, island or blocked are left out of the search
    		// dialog.
    		for (int i=0;i<list.size();i++)
    		{
           	 	LinkEntity coloringItem=list.get(i);    	
           	 	if ((coloringItem.getCoMode()!=Constants.TYPE_NEUTRAL) 
       	 	     && (coloringItem.getCoMode()!=Constants.TYPE_WATER)
       	 	     && (coloringItem.getCoMode()!=Constants.TYPE_ISLAND)
       	 	     && (coloringItem.getCoMode()!=Constants.TYPE_BLOCKED))
           	 		countryList.add(new CountryItem(coloringItem.getCoId(),coloringItem.getCoCode(),coloringItem.getLabel(),coloringItem.getCoType(),coloringItem.getCoResFlag(),coloringItem.getCoCustomFlag(),coloringItem.getCoContinent()));            			    			
    		}
            
            mapView=createMapView(activity,savedInstanceState,false,1);
            view=(LinearLayout) v.findViewById(IdIds.map_container);
            // Clears the container so only the new map view remains.
            view.removeAllViews();
            
    		} 
	        catch (Exception ex) 
    		{
	    		postMessage(102,new ErrorReport("FragmentMap.onCreateView",ex.getMessage()));
	    		return v;
        	} 
           
          // Adding the view is kept apart from the block above; its failure is ignored and the
          // layout is still returned.
          try
          {
        	  view.addView(mapView);
          } catch (Exception ex) {}        
                 
        return v;
    }

    /**
     * State must be saved before mapView is nulled, since savePreferences returns early without a
     * view.
     */
    @Override
    public void onPause() 
    {
        super.onPause();
        
        try
        {
        	savePreferences();
        	mapView=null;
        	AppUtils.log("1","onPause");
        } catch (Exception ex) {}
    }
        
	/**
	 * Hides the keyboard, then sends what and obj with both args zero; failures are ignored. Code
	 * 102 carries an ErrorReport and 120 is sent for fleet action 1000001.
	 */
	public void postMessage(int what,Object m)
	{
		try
		{
			AppUtils.hideKeyboard(activity);
       		Message msg=messageHandler.obtainMessage();        
		    msg.what=what;
		    msg.arg1=0;
		    msg.arg2=0;
		    msg.obj=m; 
		    messageHandler.sendMessage(msg);		    
		} catch (Exception ex) {}
	}

    /**
     * Has no effect while no map view exists.
     */
    public void setMapMode(int tutorialType)
    {
    	if (mapView!=null)
    	{
    		mapView.setTutorialType(tutorialType);    	    
    		mapView.invalidateMap(false);
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
        super.onSaveInstanceState(savedInstanceState);
    }       
    
    /**
     * Mode 1 highlights the region and mode 2 sets its nation's status to progressType; the second
     * progress value always takes the round, and nothing happens without a map view.
     */
    @Override
	public void onTileUpdated(Region region,int mode,int progressType,int progressValue,int stageConfigType,int round)
    {
    	try
    	{
    		if (mapView!=null)
        	{
        		if (mode==1)
        		{
        			if (region!=null)
            			mapView.addHighlight(region, progressType);
        		}
        		else
        			if (mode==2)
        			{
        				if (region!=null)
            			     mapView.setCountryStatus(region.getNation().getName(),progressType);
        			}	
        		
        		// -9999 leaves the first progress value unchanged
        		if (progressValue!=-9999) mapView.setProgress1(progressValue);
        		mapView.setProgress2(round);        		
        		mapView.invalidateMap(false);
        	}
    	} catch (Exception ex) {}
    }
    
    /**
     * Returns 1 when the trip's type was 3 in createMapView, otherwise 0.
     */
    public int getFlagState()
    {
    	return configMode;
    }
    
    /**
     * Horizontal span from mc1's left edge to mc2's right edge; left 100 and right 500 give 400.
     * Any exception, such as a null feature, yields 0.
     */
    public float computeScale(Feature mc1,Feature mc2)
	{
		float result=0;
		try
		{
			result=mc2.getBounds().getRight()-mc1.getBounds().getLeft();
		
		} catch (Exception e) {}
		return result;
	}
    
	/**
	 * Action 1000000 saves preferences, 1000001 posts message 120, and any other value goes to
	 * handleAction, followed by a harbor rebuild when displayType is 0; exceptions are ignored.
	 */
	@Override
	public void onFleetUpdated(Feature mapCurve, int action,boolean reDraw,boolean fitActions,float distance,int vertCount,long nationId,int cause,String regionFrom,String regionTo,int displayType,int excCode) 
	{
		try				
			{					
			  if (action==1000000)			  
				  savePreferences();
			  else if (action==1000001)
				  	postMessage(120,null);
			  else
			  {				  				  							
					handleAction(action,distance,vertCount,nationId,cause,regionFrom,regionTo,displayType,excCode);
				  
				  if (displayType==0)
				   refreshCountries(false);
			  }
			  
			} 
		 	catch (Exception ex) {}
	}    
	
	/**
	 * Reads every stored map setting, replacing a -1 value for the show modes, set type and config
	 * index with its default; mapId keeps -1 so createMapView looks it up.
	 */
	protected void loadPreferences() 
	{	    		
		Preferences prefs = new Preferences(activity.getApplicationContext());
		tutorialState = prefs.getInt(Preferences.mapStartMode);
		countryId = prefs.getLong(Preferences.mapCountryActual);
		provinceId = prefs.getLong(Preferences.mapProvinceActual);
		mapId=prefs.getInt(Preferences.mapIdUserActual);
		configIndex=prefs.getInt(Preferences.mapStatusMapActual);
		configSetType=prefs.getInt(Preferences.mapConfigureMapSetTypeActual);
		selectedCodes=prefs.getString(Preferences.mapCountryCode, "");
		selectedStatus=prefs.getInt(Preferences.mapPolygonSelectedStatus);
		offsetX=prefs.getFloat(Preferences.mapTotalX);
		offsetY=prefs.getFloat(Preferences.mapTotalY);		
		scale=prefs.getFloat(Preferences.mapScale);
		focusX=prefs.getFloat(Preferences.mapCenterX);
		focusY=prefs.getFloat(Preferences.mapCenterY);
		gameId=prefs.getLong(Preferences.mapIdMap);		
		modeMapShow=prefs.getInt(Preferences.mapModeMapShow);	
		modeFlagShow=prefs.getInt(Preferences.mapModeFlagShow);
		
		
		if (modeMapShow==-1)
			modeMapShow=Constants.MAP_SHOW_STANDARD;
		
		if (modeFlagShow==-1)
			modeFlagShow=Constants.FLAG_SHOW_STANDARD;
				
		if (configSetType==-1)
			configSetType=Constants.SET_TYPE_PROVINCE;

		if (configIndex==-1)
			configIndex=0;
	}
	
	/**
	 * Either re-zooms with distance 0 or just invalidates; does nothing without a map view.
	 */
	public void refreshMap(boolean smooth,boolean onlyInvalidate)
	{
		if (mapView==null) return;
		if (!onlyInvalidate)
			mapView.zoom(smooth,false,0);
		else
			mapView.invalidateMap(true);
	}
	
	/**
	 * Returns the viewport and selection to their initial values; gameId is left as is so the
	 * game-change check in onCreateView still works.
	 */
	protected void resetSelection()
	{
		countryId = -1;
		provinceId = -1;
		mapId=-1;
		offsetX=0f;
		offsetY=0f;		
		scale=1.0f;
		focusX=0f;
		focusY=0f;
		configIndex=0;
		configSetType=0;
		selectedStatus=0;
		selectedCodes="";
	}

	/**
	 * Nothing is written without a map view; the province id saved is the map's selected polygon,
	 * not the provinceId field.
	 */
	protected void savePreferences() 
	{	    			
		Preferences prefs=new Preferences(activity.getApplicationContext());
		
		if (mapView==null) return;		
		
		prefs.putLong(Preferences.mapCountryActual,countryId);	    
		prefs.putLong(Preferences.mapProvinceActual,mapView.getSelectedPolygon());
	    prefs.putInt(Preferences.mapIdUserActual,mapId);	    
	    prefs.putInt(Preferences.mapPolygonSelectedStatus,mapView.getPolygonSelectedStatusMap());
	    prefs.putString(Preferences.mapCountryCode,mapView.getPolygonCountryCodeSetMap());
	    prefs.putInt(Preferences.mapStatusMapActual,mapView.getStatusMap());	    
	    prefs.putInt(Preferences.mapConfigureMapSetTypeActual,mapView.getConfigureMapSetType());	    	    
	    prefs.putFloat(Preferences.mapTotalX,mapView.offsetX);
	    prefs.putFloat(Preferences.mapTotalY,mapView.offsetY);
	    prefs.putFloat(Preferences.mapScale,mapView.getScale());	    	    
	    prefs.putFloat(Preferences.mapCenterX,mapView.focusX);
	    prefs.putFloat(Preferences.mapCenterY,mapView.focusY);
	    // gameId is refreshed from the current game so the next onCreateView treats it as the same
	    // game.
	    if (gameStateRef!=null) gameId=gameStateRef.getId();	    
	    prefs.putLong(Preferences.mapIdMap,gameId);	    
	    prefs.putInt(Preferences.mapModeMapShow,mapView.getModeMapShow());
	    prefs.putInt(Preferences.mapModeFlagShow,mapView.getModeFlagShow());
	}	  		

	/**
	 * Positive actions are dispatched to map operations; otherwise a move with cause 1, a positive
	 * nationId and both region codes non-empty changes ownership in the database.
	 */
	public void handleAction(int action,float distance,int vertCount,long nationId,int cause,String regionFrom,String regionTo,int displayType,int excCode)
	{						
		if (action>0)
		{
			if (mapView==null) return;
			// configAction stays 0 unless a status, alliance or war view is chosen, and only then
			// are map modes applied, using mapId as the node.
			int configAction=0;
			int configSetSel=0;
			int configSetMode=0;
			int configNode=mapId;
			if (action==Constants.ACTION_ZOOM_IN)
			{
				  mapView.zoom(true,false,distance);
			}			
			else if (action==Constants.ACTION_ZOOM_OUT)
			{
				 mapView.zoom(false,false,distance);
			}			
			else if (action==Constants.ACTION_SHOW_STATUS) 
			{
				configAction=MapView.MODE_ONE;
				configSetSel=MapView.STATUS_ONE;						
			}	
			else  if (action==Constants.ACTION_SHOW_ALLIANCE) 
			{
				configAction=MapView.MODE_TWO;
				configSetSel=DiplomacyState.dsAlliance.getValue();
			}				
			else if (action==Constants.ACTION_SHOW_WAR) 
			{
				configAction=MapView.MODE_THREE;
				configSetSel=1;
			}				
			else if (action==Constants.ACTION_REINFORCE) 
		    {
				// With displayType 0, the map status becomes 1 when vertCount is 0 and 0
				// otherwise; any other displayType starts a background reload and shows the
				// loading flag until LoadMapTask finishes.
				if (editable)
				{
					if (displayType==0)
					{
				      int state=0;
				      if (vertCount==0) state=1;
				      mapView.getActualTutorial().registerAction(action);
				      mapView.setStatusMap(state,true);											
					}
					else
					{							
						  gameStateRef.setListener(this);
						  new LoadMapTask(activity,gameStateRef).execute();
						  int status=Constants.FLAG_SELECTED_LOADING;
						  mapView.clearHighlights();
						  mapView.setModeFlagSelected(status,true);  
					}	   			
				}				
			}
			else if (action==Constants.ACTION_TOGGLE_MAP_MODE) 
			{							
				// Cycles standard, relief, plain and back to standard; any other value is set
				// unchanged.
				int modeMapShowTemp=mapView.getModeMapShow();
				
				if (modeMapShowTemp==Constants.MAP_SHOW_STANDARD) modeMapShowTemp=Constants.MAP_SHOW_RELIEF;
				else if (modeMapShowTemp==Constants.MAP_SHOW_RELIEF) modeMapShowTemp=Constants.MAP_SHOW_PLAIN;
				else if (modeMapShowTemp==Constants.MAP_SHOW_PLAIN) modeMapShowTemp=Constants.MAP_SHOW_STANDARD;										  			
				mapView.setModeMapShow(modeMapShowTemp,true);
			}
			else if (action==Constants.ACTION_TOGGLE_FLAG_MODE) 
			{
				// Cycles standard, small, large, none and back to standard.
				int modeMapShowTemp=mapView.getModeFlagShow();
				if (modeMapShowTemp==Constants.FLAG_SHOW_STANDARD) modeMapShowTemp=Constants.FLAG_SHOW_SMALL;
				else if (modeMapShowTemp==Constants.FLAG_SHOW_SMALL) modeMapShowTemp=Constants.FLAG_SHOW_LARGE;
				else if (modeMapShowTemp==Constants.FLAG_SHOW_LARGE) modeMapShowTemp=Constants.FLAG_SHOW_NONE;
				else if (modeMapShowTemp==Constants.FLAG_SHOW_NONE) modeMapShowTemp=Constants.FLAG_SHOW_STANDARD;										  			
				mapView.setModeFlagShow(modeMapShowTemp,true);
			}
			else if (action==Constants.ACTION_SELECT_COUNTRY) 
			 {
				// Applies only when exactly one vertex is involved. A neutral, water or blocked
				// target clears the selection; with cause 0 a land target is selected with status
				// 1, an unusable target opens the search dialog, and any other cause clears the
				// selection.
				if ((displayType==0) && (editable))
				{
						 if (vertCount==1)
				   		 {
							 String codelocalSelected=regionTo;
							 String codeToSet="";
							 Region region=gameStateRef.getRegionByCode(regionTo);
							 if ((region!=null) && ((region.getKind()==Constants.TYPE_NEUTRAL) || (region.getKind()==Constants.TYPE_WATER) || (region.getKind()==Constants.TYPE_BLOCKED)))
							 {
								 if (cause!=0) showCountryDialog();
								 codelocalSelected="";
							 }
							 
							 int status=0;
							 if (cause==0)
							 {
								 if (!codelocalSelected.equals(""))
								 {
									codeToSet=codelocalSelected;
									status=1;  
								 }
								 else	
								 {
									 showCountryDialog();
									 status=0; 
								 }
							 }																					 						                				
							 mapView.setPolygonCountry(codeToSet,status,true,true,false);
				   		 }
						 else
							 AppUtils.showConditionalToast(activity.getApplicationContext(),0,"Mapa jest w trybie do przegl\u0105dania tylko");	                	 						
				}				
			 }
			else if (action==Constants.ACTION_TOGGLE_SET_TYPE) 
			 {
				if ((displayType==0) && (editable))
				{					
				    // Cycles province, country, cede and back to province; an unknown current type
				    // becomes province.
				    int newStatus=Constants.SET_TYPE_PROVINCE;									
								
					int actualMapSet=mapView.getConfigureMapSetType();									
				     if (actualMapSet==Constants.SET_TYPE_PROVINCE) newStatus=Constants.SET_TYPE_COUNTRY;								 
				     else
				     	if (actualMapSet==Constants.SET_TYPE_COUNTRY) newStatus=Constants.SET_TYPE_CEDE;								     
				     else
				     	if (actualMapSet==Constants.SET_TYPE_CEDE) newStatus=Constants.SET_TYPE_PROVINCE;
				    
				    mapView.getActualTutorial().registerAction(action);
				    mapView.setConfigMode(newStatus,true);									 				                				  
				}											
			 }
			else if (action==Constants.ACTION_ROUND_BACK) 
  			{
  				  // Only when the round is above 0; resetting the step counts and rolling back
  				  // share one transaction, so either both persist or neither does.
  				  MatchEntity trip=DatabaseOps.findTripById(application,gameId);
  				  int currTrip=trip.getRound();
  				  if (currTrip>0)
  				  {
  					TripHelper operator=new TripHelper(application,gameId,historyRange);
  					application.getDatabase().beginTransaction();
					try 
					{							
						operator.resetStepsCount(gameId,currTrip);
						operator.rollbackRound(currTrip-1);
						application.getDatabase().setTransactionSuccessful();
				        
				        } finally {application.getDatabase().endTransaction();}
  				    
  				    Quad plan=operator.loadPlan();
      	    		Quad exec=operator.loadExecution();
      	    		Quad pilot=operator.loadPilot();
      	    		List ql=operator.listSteps(gameId,currTrip);
      	    		// getScores() is the round after the rollback; the undone round's steps give
      	    		// back their owners before it.
      	    		mapView.setItems(ql,plan.items.size(),operator.getScores(),exec.count,pilot.count,true);
  				  }  				  		
  				 
  			}
			else if (action==Constants.ACTION_ROUND_FORWARD) 
  			{
  				  // Only with a non-empty plan and the current round below the pilot count; at
  				  // round 2 with a pilot count of 5, steps for round 3 are created and the round
  				  // advanced in one transaction.
  				  MatchEntity trip=DatabaseOps.findTripById(application,gameId);
  				  int currTrip=trip.getRound();
  				  int newTrip=currTrip+1;
  				  TripHelper operator=new TripHelper(application,gameId,historyRange);
	      		  Quad plan=operator.loadPlan();
	      		  Quad pilot=operator.loadPilot();
  				  if (plan.items.size()>0)
  				  {
  					  if (currTrip<pilot.count)
  					  {
  						 application.getDatabase().beginTransaction();
  						 try
						 {
  							 operator.createSteps(gameId,newTrip);
  							 operator.advanceRound(newTrip);
  							 application.getDatabase().setTransactionSuccessful();
  						 } finally {application.getDatabase().endTransaction();}
  						 
  						 Quad plan2=operator.loadPlan();
  	    	    		 Quad exec=operator.loadExecution();
  	    	    		 Quad pilot2=operator.loadPilot();
  	    	    		List ql=operator.listSteps(gameId,newTrip); 
  	    				mapView.setItems(ql,plan2.items.size(),newTrip,exec.count,pilot2.count,false);
  					  }  					
  				  }  				  		
  				 
  			}
			else if (action==Constants.ACTION_SELECT_FLAG)					 
				mapView.setModeFlagSelected(Constants.FLAG_SELECTED_DEFAULT,true);										 
			
			// Checked separately from the chain above, so the tutorial reset runs before the final
			// redraw.
			if 	(action==Constants.ACTION_RESET_TUTORIAL) 
				mapView.resetTutorial(true);				
			
			if (configAction>0) 
				mapView.setMapModes(configAction,configSetSel,configNode,configSetMode,true,displayType,mapView.getConfigureMapSetType());
				
			// Every positive action ends with a map redraw.
			mapView.invalidateMap(false);
		}			
		else if ((cause==1) && (nationId>0) && (!regionFrom.equals("")) && (!regionTo.equals("")))
		{			
			// While a tutorial is unfinished, only a move from a province or island advances it.
			if (!mapView.getActualTutorial().isFinished())
			{
				// while the conquest tutorial runs only its expected move is accepted
				if (((mapView.getActualTutorial().getType()!=Tutorial.Type.TUTORIAL_CONQUERING_SINGLE_PROVINCE)
				&& (mapView.getActualTutorial().getType()!=Tutorial.Type.TUTORIAL_CONQUERING_COUNTRY_PROVINCES))
				|| (mapView.getActualTutorial().getStep()!=Constants.TUTORIAL_STEP_CONQUER)) return;
				
				DatabaseOps.findTripById(application,gameStateRef.getId());
				Feature mc=gameStateRef.findFeature(regionFrom);
				if ((mc.getType()!=Constants.TYPE_PROVINCE) && (mc.getType()!=Constants.TYPE_ISLAND)) return;
				mapView.getActualTutorial().nextStep();
			}
			
			// Only moves from a province or island change ownership, and only when the target
			// country has a link in this trip owned by a different link than the source province.
			try
			{	
				MatchEntity trip=DatabaseOps.findTripById(application,gameStateRef.getId());
				Feature mc=gameStateRef.findFeature(regionFrom);
				if ((mc.getType()==Constants.TYPE_PROVINCE) || (mc.getType()==Constants.TYPE_ISLAND))
				{
					app.country.Region fromProvince=DatabaseOps.findItemByName(application,regionFrom);
				   	Country toCountry=DatabaseOps.getCountryByCode(application,regionTo);
				      
				   	if ((trip!=null) && (toCountry!=null))
				   	{
				   		LinkEntity link=DatabaseOps.findLinkByIds(application,trip.getId(),toCountry.getId());
				   		if (link!=null)
				   		{
				   		   	// The pair ties the source province to this trip; its mcId is the link
				   		   	// that currently owns it.
				   		   	PcRecord pair=DatabaseOps.findPairByIds(application,fromProvince.getId(),trip.getId());
				   		   	LinkEntity fromLink=DatabaseOps.findLinkById(application,pair.getMcId());
				   		   	
			   		   		if (link.getCoId()!=fromLink.getCoId())
			   		   		{				   		   		
			   		   			// Province mode moves one province: the pair is pointed at the
			   		   			// target link, totals and scores are reset and the transfer is
			   		   			// saved, all in one transaction.
			   		   			if (excCode==Constants.SET_TYPE_PROVINCE)
			   		   			{				   		   			
			   		   			  pair.setMcId(link.getId());
			   		   			  application.getDatabase().beginTransaction();
			                      try 
			                      {
			                    	    TripHelper procedure=new TripHelper(application,gameId,historyRange);
				    				  	procedure.loadPilot();
										procedure.resetTotals();
										procedure.resetScores();	
										procedure.transferProvince(pair.getId(),fromLink.getId(),link.getId());															
										DatabaseOps.updatePair(application,pair);
										application.getDatabase().setTransactionSuccessful();
				                   } finally {application.getDatabase().endTransaction();}
			   		   			} 				   		   		
			   		   			else if (excCode==Constants.SET_TYPE_COUNTRY)
			   		   			{
			                  		application.getDatabase().beginTransaction();
			                        try 
			                        {
			                      	    TripHelper procedure=new TripHelper(application,gameId,historyRange);
					    				procedure.resetTotals();
										procedure.resetScores();	
										procedure.attachLinks(fromLink.getId(),link.getId(),trip.getId());															
										DatabaseOps.swapLinks(application,fromLink.getId(),link.getId());
										application.getDatabase().setTransactionSuccessful();
				                  } finally {application.getDatabase().endTransaction();}
			   		   			}					   		   		  					   		   			
			   		   		 
			   		   		 // States are recomputed only after an actual ownership change.
			   		   		 TripHelper operator2=new TripHelper(application,gameId,historyRange);
			    			 operator2.applyStates(operator2.computeStates());
			   		   		}
				   		}
				   	}
				}				
				
				// The map gets fresh plan, execution, pilot and score values even when no
				// ownership changed.
				TripHelper operator2=new TripHelper(application,gameId,historyRange);
				Quad plan=operator2.loadPlan();
  	    		Quad exec=operator2.loadExecution();
  	    		Quad pilot=operator2.loadPilot();
  	    		int scores=operator2.getScores();
				mapView.applyStatus(regionFrom,regionTo,excCode,plan.items.size(),scores,exec.count,pilot.count,true,null);
			} 
			 catch (SQLiteException ex) {AppUtils.showInfoDialog(activity,"Error[1]",ex.getMessage());}			
			 catch (Exception ex) {AppUtils.showInfoDialog(activity,"Error[2]",ex.getMessage());}				
		}
		
	}

	/**
	 * Province and country set types select the polygon with status 1 and advance the tutorial;
	 * the cede set type reassigns the country's ownership in one transaction and then rebuilds the
	 * harbor list.
	 */
	public void onCountrySelected(String code) 
	{	
		if (mapView==null) return;
		if ((mapView.getConfigureMapSetType()==Constants.SET_TYPE_PROVINCE) || (mapView.getConfigureMapSetType()==Constants.SET_TYPE_COUNTRY))
		{   		
			mapView.setPolygonCountry(code,1,true,false,false);
			mapView.getActualTutorial().nextStep();	
		}
		else
			if (mapView.getConfigureMapSetType()==Constants.SET_TYPE_CEDE)
			{
				application.getDatabase().beginTransaction();
	            try 
				{
					TripHelper operator=new TripHelper(application,gameId,historyRange);
					operator.resetTotals();
					operator.resetScores();
					
					Country cededCountry=DatabaseOps.getCountryByCode(application,code);
					LinkEntity cededLink=DatabaseOps.findLinkByIds(application,gameId,cededCountry.getId());
					
					List pl=null;
					// A country with a home owner id above 0 is returned to that home link, and
					// the items between the two ids are passed to the map; otherwise the country
					// itself is ceded and no item list is passed.
					if (cededCountry.getMaId()>0)
					{
						LinkEntity homeLink=DatabaseOps.findLinkByIds(application,cededCountry.getMaId(),cededCountry.getId());
						operator.cedeLink(cededLink.getId(),gameId,homeLink.getMaId(),homeLink.getId());
						DatabaseOps.updateLinkOwner(application,cededLink.getId(),gameId,homeLink.getId(),cededCountry.getMaId());
						pl=DatabaseOps.listItemsBetweenIds(application,cededCountry.getMaId(),cededCountry.getId());
					}
					else
					{
						operator.cedeRegion(cededCountry.getId(),cededLink.getId(),gameId);
						DatabaseOps.updateCountryOwner(application,cededCountry.getId(),cededLink.getId(),gameId);
						pl=null;
					}
					
					// Marked successful before the reloads, so a failure in the map update after
					// this point does not undo the cede.
					application.getDatabase().setTransactionSuccessful();
					
					Quad plan=operator.loadPlan();
		    		Quad exec=operator.loadExecution();
		    		Quad pilot=operator.loadPilot();
		    		operator.applyStates(operator.computeStates());
		    		int scores=operator.getScores();
					mapView.applyStatus("",code,mapView.getConfigureMapSetType(),plan.items.size(),scores,exec.count,pilot.count,true,pl);
		    		mapView.requestRedraw();
	            } finally {application.getDatabase().endTransaction();}
				
				refreshCountries(false);
			}
	}	
	
	/**
	 * Resets, reloads and saves the fragment's game state off the main thread, then marks rank
	 * changes on the map and shows the loaded flag.
	 */
	public class LoadMapTask extends AsyncTask<Void, String, Void>  
    {
	    private ProgressDialog progressDialog=null;	    
	    private Context context;  
	    private Constants gameStateRef;
	    private TaskListener  listener;
	 
	    /**
	     * Holds a reference to the task and is the listener passed to loadMap.
	     */
	    public class TaskListener
	    {
	    	 private LoadMapTask task;	    	    	    
	   	     public TaskListener(LoadMapTask task)
	   	     {
	   		    this.task=task;
	   	     }	    	
	    }
	 
	    public LoadMapTask(Context context,Constants gs) 
	    {
	        this.context=context;	        
	        this.gameStateRef=gs;
	        this.listener=new TaskListener(this);
	    }

	    @Override
	    protected Void doInBackground(Void... params)
	    {
	    	try
	    	{
	    		// Works on the fragment's game-state field; the same object is read on the main
	    		// thread once the task finishes.
	    		GameMapFragment.this.gameStateRef.resetState();
	    		AppUtils.log("VON54","AA=");
	    		
	    		GameMapFragment.this.gameStateRef.loadMap(1,listener);
	    		AppUtils.log("VON54","AB=");
	    		
	    		GameMapFragment.this.gameStateRef.saveState(GameMapFragment.this.application);
	    		AppUtils.log("VON54","AC=");
	    	} catch (Exception ex) {}
	    	return null;
	    }

	    @Override
	    protected void onPreExecute() 
	    {
	    	try
	    	{
	    		progressDialog=new ProgressDialog(context);
		        progressDialog.setMessage("Please wait");
		        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        progressDialog.setCancelable(false);
	        } catch (Exception ex) {}
	    }

	    @Override
	    protected void onPostExecute(Void result) 
	    {	   
	    	try 
	    	{	    		
	    		// The dialog is dismissed first, so it closes even when the task was cancelled.
	    		if ((progressDialog!=null) && (progressDialog.isShowing())) progressDialog.dismiss();	           
	            if (isCancelled()) return;
	            
	            boolean smooth=true;	            
	            
	            // compare mode sets each harbor's level to its rank change since the reload began.
	            refreshCountries(true);
	            int status=Constants.FLAG_SELECTED_LOADED;
	            mapView.setModeFlagSelected(status,smooth);
	            
	    	} catch (Exception ex) {}
	    }	    

	    /**
	     * Expects a percentage string and a message; with "130" the value is clamped to 100 and
	     * shown as "100% message ...". Missing values throw, and the exception is ignored.
	     */
	    @Override
	    protected void onProgressUpdate(String... progress) 
	    {	
	    	super.onProgressUpdate(progress);
	    	try
	    	{
	    	Integer percent=AppUtils.parseInt(progress[0]);
	    	String extraMessage=progress[1];	    	
	    	if (percent<0) percent=0;
	    	if (percent>100) percent=100;
	    	progressDialog.setMessage(AppUtils.intToString(percent)+"% "+extraMessage+" ...");
	    	progressDialog.setProgress(percent);
	    	} catch (Exception ex) {}	           
	    }	    	
	}
	
	/**
	 * Orders links by label using a collator for the given locale; mode 1 is descending and 2
	 * ascending.
	 */
	public class CountryComparator implements Comparator
	{
		Locale locale;
		int sortMode=0;
		/**
		 * Keeps the last comparison value, so any mode other than 1 or 2 returns it unchanged,
		 * which is 0 before any comparison.
		 */
		int result=0;
		
		public CountryComparator(Locale locale,int sortMode)
		{
			this.locale=locale;
			this.sortMode=sortMode;
		}
		
		public int compareNames(LinkEntity p, LinkEntity p1) 
        {
			Collator collator=Collator.getInstance(locale);	
			// sort mode 1 is descending, 2 ascending
			if (sortMode==1)
			{
				result=collator.compare(p.getLabel(),p1.getLabel())*-1;
			}
			
			if (sortMode==2)
			{								
				result=collator.compare(p.getLabel(),p1.getLabel());
			}
			
            return result;
        }
		
		/**
		 * Both arguments must be LinkEntity; anything else fails the cast.
		 */
		@Override
		public int compare(Object obj1,Object obj2) 
        {
			LinkEntity p1=(LinkEntity)obj1;
			LinkEntity p2=(LinkEntity)obj2;
			return compareNames(p1,p2);
        }
	}


	}

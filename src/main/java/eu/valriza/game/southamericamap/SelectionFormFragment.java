/*
 * Builds and saves one match record from a form with a name field, a type spinner, a mode spinner
 * and a multi-choice list of regions. The creating fragment supplies a handler, an edit flag and a
 * record id. onCreateView binds the views, then loadData picks the draft source (preferences or a
 * reset), loads the stored match, builds the region choices and fills the form. The same draft
 * fields (name, typeCode, subtypeCode, selectedIdsText) are shared by the spinners, the dialog,
 * validation and save. They are written to preferences on pause and after a save, so an unsaved
 * form survives being rebuilt. A successful save posts message 14 to the handler.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.prefs.Preferences;

import app.choice.ChoiceItem;
import app.country.Country;
import app.country.Entity;
import app.country.LinkEntity;
import app.country.MatchEntity;
import app.country.PcRecord;
import app.util.AppUtils;
import app.util.DatabaseOps;
import app.util.DateFormats;
import app.util.ResourceUtils;
import app.util.SpinnerHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectionFormFragment extends Fragment {

	private Activity activity;
    public TextView titleText;
    /**
     * Id of the match being edited; 0 means a new record, which changes the spinner prompts,
     * validation and visibility.
     */
    private long recordId = 0;
    
    /**
     * One counter for both spinner listeners, so only the first selection callback of the
     * fragment's life is skipped, whichever spinner sends it.
     */
    private long selectionCount = 0;
    
    // Components
    private EditText nameInput;
    private Spinner primarySpinner;
    private TextView spinnerLabel;
    private Spinner secondarySpinner;
    private TextView secondaryLabel;
    private SpinnerHelper secondaryAdapter;
    private SpinnerHelper primaryAdapter;
    private Button saveButton;
    TextView listLabel;
    TextView selectedText;
    Button selectButton;
    
    // Form data
	private String name = "";
	
	/**
	 * Type value taken from the first spinner or the stored match; 0 means none chosen, and 3 is
	 * the type with a region list and a mode.
	 */
	private int typeCode = 0;
	private int subtypeCode = 0;
	/**
	 * Selected region ids joined with a comma after each one, for example "4,9,"; read by
	 * loadChoices to pre-check items.
	 */
	private String selectedIdsText = "";
	
	
	/**
	 * Stored match for recordId, reset by each loadRecord call; null while creating a new record.
	 */
	private MatchEntity currentMatch = null;
	private TMApplication gameApplication = null;
	
	public Handler handler;
	
	// Construtor padrão
	public SelectionFormFragment() {
		super();
	}
	
	/**
	 * A fragment built with the no-argument constructor keeps recordId 0, editMode false and a
	 * null handler, so sendMessage does nothing.
	 */
	public SelectionFormFragment(Handler handler, boolean editMode, long recordId) {
		super();
		this.editMode = editMode;
		this.recordId = recordId;
		this.handler = handler;
	}


    /**
     * True until the fragment is attached, has its activity and has the name field and both
     * spinner adapters; validate refuses to run before that.
     */
    private boolean isNotReady() {
    	if(!isAdded() || this.activity==null) {
    		return true;
    	}else {
    		if(nameInput==null) {
    			return true;
    		}else if(this.primaryAdapter==null) {
    			return true;
    		}else if(this.secondaryAdapter==null) {
    			return true;
    		}
    		return false;
    	}
    }
	
	/**
	 * Builds the choices list only once; later calls keep the existing items and their checked
	 * state. Because it reads selectedIdsText, loadRecord or loadPreferences must run before it
	 * for existing selections to show as checked.
	 */
	private void loadChoices() {
		if(choices==null) {
			choices = new ArrayList();
			// Every region gets its display name stored as alias before sorting, because the
			// comparator orders by alias.
			List<Country> regions = (List<Country>) DatabaseOps.listRegionsByCode(gameApplication, 3);
			for(int i=0;i<regions.size();i++) {
				Country currRegion = (Country) regions.get(i);
				String currRegionName;
				// Type 0 uses the resource name (or the code), other types a custom name
		    	if(currRegion.getType()==0) {
		    		if(!currRegion.getResName().equals("")){
		    			currRegionName = AppUtils.resolveString(activity, currRegion.getResName());
		    		}else {
		    			currRegionName = currRegion.getCode();
		    		}
		    	} else {
		    		currRegionName = currRegion.getCustomName();
		    	}
		    	currRegion.setAlias(currRegionName);
				
			}
			Locale locale = Locale.getDefault();
			// Sort mode 2 is ascending by lower-cased alias under this locale.
			Locale LocalePt = new Locale("pl", "PL");
			Comparator<Country> comp = new LocaleNameComparator(LocalePt, 2);
			Collections.sort(regions, comp);
			
			List<Long> selections = new ArrayList<Long>();
			String[] listString = new String[]{};
			// String.split drops trailing empty strings, so "4,9," gives ["4","9"], and an empty
			// text leaves no selections.
			if(!selectedIdsText.equals("")) {
				listString = selectedIdsText.split(",");		
			}
			if(listString.length>0) {
				for(int i=0;i<listString.length;i++) {
					selections.add( AppUtils.parseLong(listString[i]));
				}
			}
			for(int i=0;i<regions.size();i++) {
				Country currRegion = (Country) regions.get(i);
				if(currRegion!=null) {
					// Regions with any of these four modes never become choices.
					if(currRegion.getMode()!=AppConstants.CALL_AFRICA_MAIN 
							&& currRegion.getMode()!=AppConstants.CALL_AFRICA_SUB
							&& currRegion.getMode()!=AppConstants.CALL_AUSTRALIA_MAIN
							&& currRegion.getMode()!=AppConstants.CALL_AUSTRALIA_SUB) 
					{
						String provinceCentral = "";
				    	// When a region names no capital, one is derived from its code, so code AR
				    	// gives AR01; regions whose capital cannot be found are left out of the
				    	// list.
				    	if(currRegion.getProvinceCentral().equals("")) {
				    		provinceCentral = currRegion.getCode()+"01";
				    	}else {
				    		provinceCentral = currRegion.getProvinceCentral();
				    	}
				    	Entity centralCity = DatabaseOps.findItemByName(gameApplication, provinceCentral);
						if(centralCity==null) {
							continue;
						}
						boolean selected = false;
						if(selections.size()>0) {
							selected = selections.indexOf(currRegion.getId())!=-1;
						}
						// The item is pre-checked when its region id appears among the parsed ids.
						ChoiceItem city = new ChoiceItem(currRegion.getId(),currRegion.getCode(), currRegion.getAlias(), selected, false);
						choices.add(city);
					}
				}				
			}
		}
	}
	
	/**
	 * Orders countries by alias, lower-cased in the given locale and compared with
	 * String.compareTo. Mode 1 reverses the order and mode 2 keeps it. Any other mode returns the
	 * last stored result, 0 before any comparison.
	 */
	public class LocaleNameComparator implements Comparator<Country> {	
		Locale locale;
		int lastResult = 0;
		int sortMode;

		public LocaleNameComparator(Locale locale, int sortMode) {
			this.locale = locale;
			this.sortMode = sortMode;
		}
		
		public int compareByName(Country country1, Country country2) {
			Collator collator = Collator.getInstance(locale);
			// 1 sorts by alias descending, 2 ascending
			if(this.sortMode==1) {
	    		this.lastResult = -country1.getAlias().toLowerCase(locale).compareTo(country2.getAlias().toLowerCase(locale));
	    	}
			if(this.sortMode==2) {
	    		this.lastResult = country1.getAlias().toLowerCase(locale).compareTo(country2.getAlias().toLowerCase(locale));
	    	} 
			return lastResult;
		}

		@Override
		public int compare(Country country1, Country country2) {
			return compareByName(country1,country2);
		}
		
	}

	/**
	 * Shows a multi-choice dialog over choices. With an empty list the dialog has no items and no
	 * OK button, only Cancel.
	 */
	private void showChoiceDialog() {
    	// create a dialog builder
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(StyleIds.chooseTitle)+" "+
				activity.getResources().getString(StyleIds.regionList));
		if(choices.size()>0) {
			CharSequence[] names = new CharSequence[choices.size()];
			boolean[] values = new boolean[choices.size()];
			for(int i=0;i<choices.size();i++) {
				ChoiceItem item = (ChoiceItem) choices.get(i);
				names[i] = item.getName();
				values[i] = item.isSelected();

			}
			builder.setMultiChoiceItems(names, values,
					new DialogInterface.OnMultiChoiceClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which, boolean isChecked) {

							// Each toggle is written into the shared ChoiceItem at once, so a
							// change stays in choices even if the dialog is then cancelled; OK
							// only refreshes the summary text.
							ChoiceItem item = (ChoiceItem) choices.get(which);
							item.setSelected(isChecked);
							item.setChanged(true);
						}
					});


			builder.setPositiveButton(activity.getResources().getString(StyleIds.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateSelectedText();
						}
					});
		}
        			
		builder.setNegativeButton(activity.getResources().getString(StyleIds.cancel), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();				
			}
		});
		
		// create an alert dialog
		final AlertDialog alert = builder.create();

		alert.show(); 
    }
    
    /**
     * Fills both spinners from integer-array resources whose rows hold an id at index 0 and a
     * string resource at index 1. It reloads the record first so typeCode and subtypeCode match
     * the stored match before items are selected.
     */
    private void setupSpinners() {
    
    	loadRecord();
    	
    	// Type
		int[][] matchTypesArray = ResourceUtils.loadIntArrayResource(activity, ArrayIds.matchTypes);
		int matchTypesArrayLength = matchTypesArray.length; 
		// A new record gets an extra prompt item with code "0" at position 0, so three types fill
		// positions 1 to 3 of four slots.
		if(recordId==0) {
			matchTypesArrayLength++;
		}
		primaryAdapter = new SpinnerHelper(activity, primarySpinner, matchTypesArrayLength);
		
		int arrayPosition = 0;
		if(recordId==0) {
			String idString = "0";
			
			String spinnerName = null;
			arrayPosition = 1;
			
			spinnerName = activity.getResources().getString(StyleIds.selectPrompt);
			primaryAdapter.setItem(0, idString, spinnerName);
		}		
		for (int i=0;i<matchTypesArray.length;i++)
		{
			int[] currMatchType = matchTypesArray[i];
			
			String spinnerName = activity.getResources().getString(currMatchType[1]);
			primaryAdapter.setItem(i + arrayPosition, AppUtils.intToString(currMatchType[0]), spinnerName);
		}
		
		// For a new record a typeCode of 0 selects the prompt; an existing record selects its own
		// type, or id 0 when none is set.
		if (recordId==0) {
			primaryAdapter.selectItemById(typeCode);
		} else {
			if (typeCode>0) {
				primaryAdapter.selectItemById(typeCode);
			} else {
				primaryAdapter.selectItemById(0);
			}
		}
		primarySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(primaryAdapter.getItems()));
    	
    	
		// Subtype
		int[][] matchModesArray = ResourceUtils.loadIntArrayResource(activity, ArrayIds.matchModes);
		int matchModesArrayLength = matchModesArray.length; 
		// The mode spinner follows the same layout: a "0" prompt first for a new record, then the
		// resource rows shifted by one.
		if(recordId==0) {
			matchModesArrayLength++;
		}
		secondaryAdapter = new SpinnerHelper(activity, secondarySpinner, matchModesArrayLength);
		
		arrayPosition = 0;
		if(recordId==0) {
			String idString = "0";
			
			String spinnerName = null;
			arrayPosition = 1;
			
			spinnerName = activity.getResources().getString(StyleIds.selectPrompt);
			secondaryAdapter.setItem(0, idString, spinnerName);
		}		
		for (int i=0;i<matchModesArray.length;i++)
		{
			int[] currMatchMode = matchModesArray[i];
			
			String spinnerName = activity.getResources().getString(currMatchMode[1]);
			secondaryAdapter.setItem(i + arrayPosition, AppUtils.intToString(currMatchMode[0]), spinnerName);
		}
		
		if (recordId==0) {
			secondaryAdapter.selectItemById(subtypeCode);
		} else {
			if (subtypeCode>0) {
				secondaryAdapter.selectItemById(subtypeCode);
			} else {
				secondaryAdapter.selectItemById(0);
			}
		}
		secondarySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(secondaryAdapter.getItems()));
	}
	
    private boolean isAppMissing() {
    	return gameApplication == null ? true : false;
	}

	public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
	{
		/**
		 * Items are indexed by spinner position, so position 2 reads items[2].getCode() as the
		 * chosen id.
		 */
		SpinnerHelper.SpinnerItem[] items;
		public SpinnerSelectionListener(SpinnerHelper.SpinnerItem[] items) {
			super();
			this.items = items;
		}
		
		@Override
		public void onItemSelected(AdapterView adapterView, View view, int position, long id)
		{
			// Ignore the selections made while the spinners are being set up
			selectionCount++;
			// The first call, from either spinner, is skipped; later callbacks write the parsed
			// code back to typeCode or subtypeCode.
			if (selectionCount<2) {
				return;
			}
			
			if (adapterView==primarySpinner)
			{
				int selectedType = AppUtils.parseInt(items[position].getCode());
				// Visibility changes before typeCode is stored, using the newly chosen value.
				updateVisibility(selectedType);
				
				typeCode = selectedType;
			}
			
			if (adapterView==secondarySpinner)
			{
				int selectedMode = AppUtils.parseInt(items[position].getCode());
				
				subtypeCode  = selectedMode;
			}
		}
		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	}
	
	/**
	 * Joins the names of checked items into the summary text, adding ", " after a checked item
	 * unless it is the last item in the list.
	 */
	private void updateSelectedText() {
		String selText = "";
		for(int i=0;i<choices.size();i++) {
			ChoiceItem item = (ChoiceItem) choices.get(i);
			if(item.isSelected()) {
				selText = selText + item.getName();
				if(i!=choices.size()-1) {
					selText= selText + ", ";
				}
			}

		}
		selectedText.setText(selText);
	}
    
	/**
	 * The type spinner is enabled only for a new record. Types 0 to 2 hide the region list, its
	 * button and the mode controls. Type 3 shows the list; a new record also shows the select
	 * button and mode spinner, while an existing record disables the mode controls and hides the
	 * button. Other values change only the spinner's enabled state.
	 */
	private void updateVisibility(int type) {
		if (this.recordId==0) {
			primarySpinner.setEnabled(true);
		} else {
			primarySpinner.setEnabled(false);

		}

		if(type==0 || type==1 || type==2 ) {
			listLabel.setVisibility(View.GONE);
			selectedText.setVisibility(View.GONE);
			selectButton.setVisibility(View.GONE);
			secondarySpinner.setVisibility(View.GONE);
			secondaryLabel.setVisibility(View.GONE);
		}
		if(type==3) {
			selectedText.setVisibility(View.VISIBLE);
			listLabel.setVisibility(View.VISIBLE);
		    if(this.recordId==0) {
		    	selectButton.setVisibility(View.VISIBLE);
		    	secondarySpinner.setVisibility(View.VISIBLE);
		    	secondaryLabel.setVisibility(View.VISIBLE);
		    } else {
		    	secondarySpinner.setEnabled(false);
		    	secondaryLabel.setEnabled(false);
		    	selectButton.setVisibility(View.GONE);
		    }			

		}
	}
	
	/**
	 * Error type 1 reads as empty, 2 as already existing and 3 as missing followed by name. The
	 * dialog text is the message, ". " and title; other types give an empty message before it.
	 */
	public void showError(int errorType, String title,String name)
	{
		
		String errorMessage = "";
		if (errorType == 1) {
			errorMessage += activity.getResources().getString(StyleIds.errorEmpty);
		}
		if (errorType == 2) {
			errorMessage += activity.getResources().getString(StyleIds.errorExists);
		}
		if (errorType == 3) {
			errorMessage += activity.getResources().getString(StyleIds.errorMissing)+" "+name;
		}
		AppUtils.showInfoDialog(activity,activity.getResources().getString(StyleIds.errorTitle), errorMessage+". "+title);
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * In edit mode the draft is reset and written over the stored preferences; otherwise the
	 * draft, including recordId, is read back from preferences. resetDraft runs before loadRecord,
	 * so it sees the match from any earlier load, null on the first. loadRecord must precede
	 * loadChoices because it can fill selectedIdsText. Any exception stops the remaining steps
	 * without a report.
	 */
	protected void loadData(long recordId, boolean editMode) {
		try {
			this.recordId = recordId;
			this.editMode = editMode;
			if(this.editMode) {
				resetDraft();
			    savePreferences();
			} else {
				loadPreferences();
			}
			loadRecord();
			
			// Initialize location data
			loadChoices();
			
			// Load data
	        populateForm();
		} catch (Exception e) {
			
		}
		
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	    // Every later step reads resources and preferences through this activity, so any other
	    // context is refused.
	    if (context instanceof Activity) {
	      activity = (Activity) context;
  
	    } else {
	      throw new IllegalStateException(
	          "Fragment must be attached to an Activity");
	    }
	  }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
				    
		View rootView = inflater.inflate(LayoutIds.selectionForm, container, false);

		// The application is needed by loadData's database calls, so it is set before loadData
		// runs.
		this.gameApplication = (TMApplication) activity.getApplication();
		
		// Initialize components and load data
		initViews(rootView);	        
        loadData(this.recordId, this.editMode);
        
		return rootView;
	}
    
	@Override
	public void onPause() {
		super.onPause();
		
		// Keeps the current draft so a rebuilt form can restore it through loadPreferences.
		savePreferences();
	}
	
	protected void initViews(View view) {
        try {
        	
        	// Header
        	titleText = (TextView) view.findViewById(IdIds.titleText);
        	String headerText = activity.getResources().getString(StyleIds.formTitle)+
        			"("+activity.getResources().getString(StyleIds.formSubtitle)+
        			")";
        	
        	titleText.setText(headerText);
                        
            // Initialize form components
            nameInput = (EditText) view.findViewById(IdIds.nameInput);
            
    		// Names are limited to 50 characters, and every edit is mirrored into the name field
    		// that save and the preferences use.
    		nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
    		nameInput.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
					
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
					name = nameInput.getText().toString();
				}
			});
            
            // Type
            primarySpinner = (Spinner) view.findViewById(IdIds.typeSpinner);    
            spinnerLabel = (TextView) view.findViewById(IdIds.typeLabel);
            // Subtype
            secondarySpinner = (Spinner) view.findViewById(IdIds.modeSpinner);
            secondaryLabel = (TextView) view.findViewById(IdIds.modeLabel);
            
            listLabel = (TextView) view.findViewById(IdIds.listLabel); 
            
            // Selection
            selectedText = (TextView) view.findViewById(IdIds.selectedText);
            // Starts empty; populateForm fills it from the loaded choices.
            selectedText.setText("");
            // Button for selection
            selectButton = (Button) view.findViewById(IdIds.selectButton);
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Hide keyboard
            		if(activity!=null) {
	                	// The keyboard is hidden before the dialog or the save runs; both handlers
	                	// do nothing once the fragment has no activity.
	                	AppUtils.hideKeyboard(activity);    
		                showChoiceDialog();
            		}
                }
            });

            // Save button
            saveButton = (Button) view.findViewById(IdIds.saveButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Hide keyboard
                	if(activity!=null) {
	                	AppUtils.hideKeyboard(activity);    
	                    save(recordId);
                	}
                }
            });
        } catch (Exception e) {
        	
        }
    }
	
	/**
	 * Posts a message whose only payload is messageType; with no handler nothing is sent, and send
	 * failures are ignored.
	 */
	public void sendMessage(int messageType) {
    	try {
			if(this.handler==null) {
				return;
			}
    		Message msg = handler.obtainMessage();
			msg.what = messageType;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.obj = null;
			handler.sendMessage(msg);	
		} catch (Exception e) {
		}
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}
	
	/**
	 * Loads the match for a positive recordId and copies its type and mode into the draft. For
	 * type 3 the region ids are rebuilt from the stored links only when no draft ids exist, so
	 * links to regions 4 and 9 give "4,9,", while a restored draft keeps its own selection.
	 */
	protected void loadRecord() {
		try {
			this.currentMatch = null;
	        if (recordId > 0) {
	        	this.currentMatch = DatabaseOps.findTripById(gameApplication, recordId);
	        	if(this.currentMatch!=null) {
	        		typeCode = currentMatch.getType();
	        		subtypeCode = currentMatch.getMode();
	        		if(currentMatch.getType()==3) {
	        			if(this.selectedIdsText.equals("")) {
				        	List<LinkEntity> availableCount = DatabaseOps.listLinksByParent(gameApplication, this.recordId);    		
				        	for(int i=0;i<availableCount.size();i++) {
				    			LinkEntity cc = (LinkEntity) availableCount.get(i);
				    			selectedIdsText = selectedIdsText + cc.getCoId() + ",";
				    			
				    		}
	        			}
	        		}
	        	}
	        }
		} catch (Exception e) {
			
		}
	}
	

	/**
	 * Returns false and shows an error for an empty name, for a new record with no type, or for
	 * type 3 with no region checked or no mode chosen. An exception inside the checks falls
	 * through to return true.
	 */
	public boolean validate() {
		try {
			
			if(isNotReady()) {
				return false;
			}
			
	        // Validate required fields
	        if (nameInput.getText().toString().equals("")) {
	        	showError(1,activity.getResources().getString(StyleIds.nameField),nameInput.getText().toString());
	        	return false;
	        }
	        if (this.currentMatch==null) {
	        	// Both the spinner's code and typeCode must be nonzero, since typeCode only
	        	// changes through the listener.
	        	if(AppUtils.parseLong(primaryAdapter.getSelectedCode())==0 || this.typeCode==0) {
	        		showError(1,activity.getResources().getString(StyleIds.typeField), primaryAdapter.getSelectedLabel());
		        	return false;
	        	}
	        }
	        if(this.typeCode == 3) {
	        	boolean isAnyselHigher = false;
	        	if(choices!=null) {
					for(int i=0;i<choices.size();i++) {
						ChoiceItem item = (ChoiceItem) choices.get(i);
						if(item.isSelected()) {
							isAnyselHigher = true;
							break;
						}
	
					}
	        	}	        	
	        	if(isAnyselHigher) {
	        		if(AppUtils.parseLong(secondaryAdapter.getSelectedCode())==0 || this.subtypeCode==0) {
		        		showError(1,activity.getResources().getString(StyleIds.modeField),secondaryAdapter.getSelectedLabel());
			        	return false;
		        	}
				}else {
					showError(1,activity.getResources().getString(StyleIds.regionList),"");
					return false;
				}
	        }
	        
		} catch (Exception e) {
		}
	    	
        return true;
    }


	public boolean isNameUnique() {
		// Check if duplicate
		Locale locale = Locale.getDefault();
        // Looks up a match with the entered name and code 0.
        MatchEntity matchByName = DatabaseOps.findTripByNameAndCode(gameApplication, nameInput.getText().toString(), 0);
        // A found name is a duplicate for a new record, or for an edit when it differs from the
        // current name ignoring case. Editing "Andes" to "ANDES" therefore passes even when the
        // lookup finds a match.
        if (matchByName!=null  && this.currentMatch==null || matchByName!=null && this.currentMatch!=null && 
        		!nameInput.getText().toString().toUpperCase(locale).equals(this.currentMatch.getName().toString().toUpperCase(locale))) {
        	showError(2,activity.getResources().getString(StyleIds.duplicateName), nameInput.getText().toString());
        	return false;
        }
		return true;
	}
	
	/**
	 * Restores every draft field, including recordId, so the form reopens on the record last
	 * worked on.
	 */
	protected void loadPreferences() {
    	if(activity==null) {
    		return;
    	}
		Preferences prefs = new Preferences(activity.getApplicationContext());
		recordId = prefs.getLong(Preferences.mapDetailId);
		name = prefs.getString(Preferences.mapDetailName, "");
    	typeCode = prefs.getInt(Preferences.mapDetailType);
    	selectedIdsText  = prefs.getString(Preferences.mapDetailMulti, "");
    	subtypeCode  = prefs.getInt(Preferences.mapDetailMode);
    }

	protected void populateForm() {
        try {

			setupSpinners();
			
			if(currentMatch!=null) {
				
		        // A nonempty draft name that differs from the stored one wins over the stored
		        // name; otherwise the stored name fills both the field and the draft.
		        if (!name.equals("") && !name.equals(this.currentMatch.getName().toString())) {
					nameInput.setText(name);
				} else {
					nameInput.setText(this.currentMatch.getName().toString());
					name = this.currentMatch.getName().toString();
				}				
				// An existing record's visibility follows its stored type, not the draft typeCode.
				updateVisibility(this.currentMatch.getType());
				
			} else {
						
				nameInput.setText(name);
				/* Type field is visible only during insert */
				primarySpinner.setVisibility(View.VISIBLE);
				spinnerLabel.setVisibility(View.VISIBLE);	
				
				updateVisibility(typeCode);
				
				
			}		
			
			updateSelectedText();
		} catch(Exception e) {
			e.getMessage();
		}
    }
    
	/**
	 * Both branches clear type and mode; only the name differs, taken from the current match when
	 * there is one and empty otherwise.
	 */
	protected void resetDraft() {
		if(this.currentMatch!=null) {					
			this.name = this.currentMatch.getName();
			typeCode = 0;
			subtypeCode = 0;
		} else {
			this.name = "";
			typeCode = 0;
			subtypeCode = 0;
			
		}
	}
	
	/**
	 * Returns -1 when validation or the name check fails, 0 when the application is missing or an
	 * existing name is unchanged, and otherwise the id returned by saveMatch. The record is
	 * reloaded first so the duplicate check and the edit compare against stored data.
	 */
	public long save(long recordId) {
        if (!validate()) {
        	return -1;
        }
        
		long returnId = 0;
        if (isAppMissing()) {
        	return 0;
        }
        
        // Load record
       	loadRecord();
		// Check if duplicate
        if (!isNameUnique()) {
        	return -1;
		}
		// Fill record data
		if(this.currentMatch!=null) {	
			if(this.name.equals(this.currentMatch.getName())) {
				// Success is reported even though nothing is written when the name is unchanged.
				sendMessage(14);
		        return returnId;
			}
			this.currentMatch.setName(this.name);
		} else {
			long created = DateFormats.currentTimeMillis();
			MatchEntity lastId = DatabaseOps.findLatestMatch(gameApplication);
			long identyf;
			// A new match takes the latest match's identyf plus one, or 1 when none exists, so a
			// latest value of 7 gives 8.
			if(lastId!=null) {
				identyf = lastId.getIdentyf()+1;
			} else {
				identyf = 1;
			}
			this.currentMatch = new MatchEntity(0, this.name,this.typeCode,created,identyf,this.subtypeCode,0,0,0);
		}
		
	    // Types 1 and 2 seed countries and provinces; types other than 1 and 2 set status to "",
	    // and only type 3 among them builds region links.
	    long savedId = gameApplication.getGameCore().saveMatch(this.currentMatch);
	    // A renamed map keeps its links and owners: the setup below runs for a new map only.
	    if(savedId>0 && savedId!=this.recordId) {			    	
	    	this.recordId = savedId;
	    	
	    	String status;
	        if(this.typeCode!=1 && this.typeCode!=2) {

	        	if(this.typeCode==3) {	        		
	        		Entity country = DatabaseOps.findRegionByTag(gameApplication,"L_LX");
	        		if(country != null) {
	        			LinkEntity score = DatabaseOps.findLinkByIds(gameApplication, this.recordId,country.getId());
	        			if(score==null) {
	        				score = new LinkEntity();
	        				score.setMaId(this.recordId);
	        				score.setCoId(country.getId());
	        				// For type 3, a link to the region tagged "L_LX" is always made;
	        				// returnId holds its id for the insertUnownedProvinces call below.
	        				returnId = DatabaseOps.saveLink(gameApplication, score);
	        			} else {
	        				returnId = score.getId();
	        			}
	        		}
					if(choices!=null) {
						for(int i=0;i<choices.size();i++) {
							ChoiceItem item = (ChoiceItem) choices.get(i);
							LinkEntity score = DatabaseOps.findLinkByIds(gameApplication, this.recordId,item.getId());
							// Selected regions without a link get a new one, and regions that are
							// no longer selected but still linked are passed to deleteLink.
							if(item.isSelected()) {
								if(score==null) {
									score = new LinkEntity();
									score.setMaId(this.recordId);
									score.setCoId(item.getId());
									DatabaseOps.saveLink(gameApplication, score);
								}
							} else if(score!=null) {
								DatabaseOps.deleteLink(gameApplication, score);
							}
						}
						// If no region carries the tag, returnId stays 0 when passed here.
						DatabaseOps.insertUnownedProvinces(gameApplication, this.recordId,returnId);
					}

	        	}	
	        	status = "";
	        } else {
	        	// Province insertion below runs for types 1 and 2 only when this returns an empty
	        	// status.
	        	status = DatabaseOps.insertMatchCountries(gameApplication,savedId);
	        }
	        
	        if(this.typeCode!=1 && this.typeCode!=2) {
		        if(this.typeCode==3) {
			    	List<LinkEntity> availableCount = DatabaseOps.listLinksByParent(gameApplication, this.recordId);
			    	
			    	for(int i=0;i<availableCount.size();i++) {
		    			LinkEntity cc = (LinkEntity) availableCount.get(i);
		    			if(cc!=null) {
				    		Country rc = DatabaseOps.findRegionById(gameApplication, cc.getCoId());
				    		// For each linked region of mode 3, the pair for its named capital and
				    		// this match is pointed at that region's link id.
				    		if(rc.getMode()==3) {
								String centralCity = rc.getProvinceCentral();
								Entity central = DatabaseOps.findItemByName(gameApplication, centralCity);
								if(central!=null) {
									PcRecord pc = DatabaseOps.findPairByIds(gameApplication, central.getId(), this.recordId);
									if(pc!=null) {
										pc.setMcId(cc.getId());
										pc.setSavedMcId(cc.getId());
										DatabaseOps.updatePair(gameApplication, pc);
									}
								}
				    		}
		    			}
			    		
		    		}	    	
		    	}
	        } else if(status.equals("")) {
	        	String routeStatus = DatabaseOps.insertMatchProvinces(gameApplication, this.recordId);
	        	// Type 2 also ties the route to the tagged region's link, but only when province
	        	// insertion reports an empty status and that link exists.
	        	if(this.typeCode==2 && routeStatus.equals("")) {
	        		Entity country = DatabaseOps.findRegionByTag(gameApplication,"L_LX");
	        		if(country != null) {
	        			LinkEntity score = DatabaseOps.findLinkByIds(gameApplication, this.recordId,country.getId());
	        			if(score!=null) {
	        				DatabaseOps.updateRouteLink(gameApplication, this.recordId, score.getId());
	        			}
	        		}
	        	}
	        }
        }

		// The draft is cleared and written out, so the next loadPreferences sees the saved id with
		// an empty type and mode.
		this.resetDraft();
		this.savePreferences();
		
		returnId = savedId;
		sendMessage(14);
	    return returnId;
    }
	
	/**
	 * Writes recordId, name, type and mode. The id text is rebuilt from the checked choices only
	 * when the list has been loaded, so ids 4 and 9 give "4,9,"; otherwise the stored id text is
	 * left as it was.
	 */
	protected void savePreferences() {
    	if(this.activity==null) {
    		return;
    	}
		Preferences prefs = new Preferences(activity.getApplicationContext());
		prefs.putLong(Preferences.mapDetailId, this.recordId);
		prefs.putString(Preferences.mapDetailName, this.name);
    	prefs.putInt(Preferences.mapDetailType, this.typeCode);
    	if(choices!=null) {
    		this.selectedIdsText = "";
			for(int i=0;i<choices.size();i++) {
				ChoiceItem item = (ChoiceItem) choices.get(i);
				if(item.isSelected()) {
					this.selectedIdsText  = this.selectedIdsText  + AppUtils.longToString(item.getId()) +
							",";
				}
			}
			prefs.putString(Preferences.mapDetailMulti, selectedIdsText);
    	}
    	prefs.putInt(Preferences.mapDetailMode, this.subtypeCode);		
	}

	/**
	 * In loadData, true resets the draft and false restores it from preferences.
	 */
	public boolean editMode;

	/**
	 * Holds ChoiceItem objects, built once by loadChoices in alias order; null until then, which
	 * validate and savePreferences check.
	 */
	List choices = null;
	
}

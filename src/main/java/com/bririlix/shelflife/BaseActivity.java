/*
 * Hosts every screen of the app in the single container R.id.frgmMain and routes between them.
 * Click handlers first set the static filters range, category and caller. Each then swaps in a
 * freshly built fragment, keeps it in a static field and records which screen is showing in
 * active_fragment. onBackPressed and onKeyDown branch on that value, and search re-filters the
 * current list with the same statics. onCreate fills in missing preference defaults, loads the
 * banner ad and, when launched from a notification, shows the record's detail view. onNewIntent
 * does the same for an activity that is already running.
 */
package com.bririlix.shelflife;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bririlix.shelflife.datastruct.RecordItem;
import com.bririlix.shelflife.fragments.CategoryBodyFragment;
import com.bririlix.shelflife.fragments.CategoryFaceFragment;
import com.bririlix.shelflife.fragments.CategoryFaceMakeupFragment;
import com.bririlix.shelflife.fragments.CategoryHairFragment;
import com.bririlix.shelflife.fragments.DetailedViewFragment;
import com.bririlix.shelflife.fragments.EditRecordFragment;
import com.bririlix.shelflife.fragments.ListFragment;
import com.bririlix.shelflife.fragments.MainFragment;
import com.bririlix.shelflife.utils.DataBaseHelper;
import com.bririlix.shelflife.utils.RateMe;

public class BaseActivity extends FragmentActivity implements RateMe.OnRMMUserChoiceListener{

	public static DataBaseHelper db;
	public static boolean isMainFragment = false;
	
	/**
	 * Loaded from the "SortBy" preference in onCreate and passed to listFragment.prepareItemsArray
	 * by search.
	 */
	public static int sorting = Constants.SORT_BY_NAME_ASCENDING;
	
	/**
	 * List filters written by the view* methods and read by search. A category of 0 is what the
	 * unfiltered list and the expiry-range lists set.
	 */
	public static int range = Constants.NONE, category = 0; 
	 
	FragmentTransaction fTrans;
		
    /**
     * Each of these holds the instance most recently created by its view* method. onBackPressed,
     * removePhoto and search reach the visible fragment through them, so they must refer to what
     * is actually shown.
     */
    public static MainFragment mainFragment;
    public static CategoryBodyFragment bodyFragment;
    public static CategoryBodyFragment otherFragment;
    public static CategoryFaceFragment faceFragment;
    public static CategoryHairFragment hairFragment;
    public static CategoryFaceMakeupFragment faceMakeupFragment;
    public static ListFragment listFragment;
    public static DetailedViewFragment detailedViewFragment;
    public static EditRecordFragment editRecordFragment;
           
    /**
     * Must be updated after every replacement of frgmMain, because onBackPressed dispatches on it
     * and onKeyDown checks it.
     */
    public static int active_fragment;
    
    /**
     * Static, so the glyph font is loaded from assets only once per process.
     */
    public static Typeface sFont;
    
    /**
     * Set together with range and category by every method that opens a list or the record editor.
     */
    public static int caller = Constants.CALLER_MAIN;
    public static int caller_fragment;
      
    /**
     * Static and assigned in onCreate. The static getAlbumName and SetSkinDialog read it, so they
     * need onCreate to have run first.
     */
    public static SharedPreferences sPref;
    
    private AdView adView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is set, so this comes before
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
               
        // The helper is built only when getSharedInstance returns null, so recreating the activity
        // does not build another one.
        if(DataBaseHelper.getSharedInstance() == null)
        	new DataBaseHelper(this.getApplicationContext());
        
        if(sFont == null)
        	sFont = Typeface.createFromAsset(getAssets(), "fonts/webhostinghub-glyphs.ttf");

        setContentView(R.layout.activity_base);
                
       
        // Only on the first creation. On recreation the fragment manager restores the fragments
        // itself, and adding MainFragment again would stack a second copy.
        if (savedInstanceState == null) {
        	mainFragment = new MainFragment();
              
        	fTrans = getSupportFragmentManager().beginTransaction();
            fTrans.add(R.id.frgmMain, mainFragment);
            fTrans.commit();  
              
            active_fragment = Constants.ACTIVE_FRAGMENT_MAIN;      
        }
        
        if (sPref == null)
        	sPref = getSharedPreferences("expireDatePrefs", MODE_PRIVATE);
        
        // On first run the current in-memory sorting, SORT_BY_NAME_ASCENDING by default, is
        // stored. Later runs load the stored value into the static.
        if (!sPref.contains("SortBy")) {
            SharedPreferences.Editor edit = sPref.edit();
            edit.putInt("SortBy", sorting);
            edit.commit();
        } else {
            sorting = sPref.getInt("SortBy", Constants.SORT_BY_NAME_ASCENDING);
        }

        if (!sPref.contains("Skin")) {
            SharedPreferences.Editor edit = sPref.edit();
            edit.putInt("Skin", HotTheme.SKIN_PINK);
            edit.commit();
        }

        if (!sPref.contains("PhotosDirPath")) {
            SharedPreferences.Editor edit = sPref.edit();
            edit.putString("PhotosDirPath", Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            edit.commit();
        }
        
        // Runs after sPref is assigned, which getAlbumName needs. The key is absent here, so
        // getAlbumName returns Constants.DEFAULT_ALBUM_NAME and that becomes the stored name.
        if (!sPref.contains("PhotosDirName")) {
            SharedPreferences.Editor edit = sPref.edit();
            edit.putString("PhotosDirName", getAlbumName());
            edit.commit();
        }

        // The defaults of 12:00 are written before the dialog is shown. The key then exists, so
        // the question is asked only once, and answering "no" or cancelling the picker keeps
        // 12:00.
        if (!sPref.contains("NotificationHour")) {
            SharedPreferences.Editor edit = sPref.edit();
            edit.putInt("NotificationHour", 12);
            edit.putInt("NotificationMinute", 00);
            edit.commit();
            

            AlertDialog setTime = new AlertDialog.Builder(this).setMessage(R.string.dialog_set_notification_time)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// The picker starts at the stored hour and minute and uses 24-hour
                        	// mode, the final true argument.
                        	TimePickerDialog time_dlg = new TimePickerDialog(BaseActivity.this,new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker view,int hourOfDay, int minute) {
									// Only confirming a time in the picker overwrites the
									// defaults.
									SharedPreferences.Editor edit = sPref.edit();
						            edit.putInt("NotificationHour", hourOfDay);
						            edit.putInt("NotificationMinute", minute);
						            edit.commit();
								}
                        	}, sPref.getInt("NotificationHour", 12), sPref.getInt("NotificationMinute", 0), true);
                        	
                        	time_dlg.show();
                        }
                    }).setNegativeButton(R.string.no,null).create();
            setTime.show();
        }

        new OnBootReceiver();
        
        final LinearLayout adviewLayout = (LinearLayout) findViewById(R.id.adView_ln);
               
        adView = new AdView(this);
        // The ad container stays hidden until the listener below reports a loaded ad, so a failed
        // load takes up no space.
        adviewLayout.setVisibility(View.GONE);
        adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        // Test ads are requested on the emulator and on each listed device id.
        AdRequest adRequest = new AdRequest.Builder()
		    			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    			.addTestDevice("7334E1AFC7C568F59591F5BF9C87695F")
		        		.addTestDevice("26B1F00291EC46504A49B351018F493F")
		        		.addTestDevice("D87C9832FE8EE1ABEBF2BBE4DE37E575")
		        		.addTestDevice("01AE9BF0D1E3EB9AA24D8596E62103F8")
		        		.setGender(AdRequest.GENDER_FEMALE)
		        		.build();
		adView.setAdListener(new AdListener() {
			@Override
		    public void onAdLoaded() {
				adviewLayout.setVisibility(View.VISIBLE);
				super.onAdLoaded();
		    }
		});
        adView.loadAd(adRequest);
        adView.setId(R.id.adView);
        adviewLayout.addView(adView);
             
        // Opened from a notification: the detail view replaces the main screen. On recreation the
        // fragment manager restores the screen the user went to, so this runs only on the first
        // creation.
        if(savedInstanceState == null && getIntent().hasExtra("id")) {
        	Bundle bundle = new Bundle();
        	bundle.putLong("id", getIntent().getExtras().getLong("id"));

        	// Declared locally, so the fTrans field is left unchanged.
        	FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();

        	detailedViewFragment = new DetailedViewFragment();
        	detailedViewFragment.setArguments(bundle);

        	fTrans.replace(R.id.frgmMain, detailedViewFragment);
        	fTrans.commit();

        	// Without this, back and menu handling would still act as if the main screen were
        	// showing.
        	active_fragment = Constants.ACTIVE_FRAGMENT_DETAILED_VIEW;
   
        }
  
    }
    
    /**
     * The View parameter gives these methods the signature Android requires for onClick handlers
     * declared in layout XML; the view itself is not used.
     */
    public void viewOtherCategory(View v){
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_CATEGORY_OTHER);
    	range = Constants.NONE;
    	category = Constants.CATEGORY_OTHER;
    	caller = Constants.CALLER_MAIN;
    	
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;    	
    }
    
    /**
     * The category menus only swap fragments and leave range, category and caller as they were.
     * Only the lists opened from them set those.
     */
    public void viewBodyCategory(View v){
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_CATEGORY_BODY);
    	
        fTrans = getSupportFragmentManager().beginTransaction();
    	bodyFragment = new CategoryBodyFragment();
        
        fTrans.replace(R.id.frgmMain, bodyFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_BODY;
    }
    
    public void viewFaceCategory(View v){
    	
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_CATEGORY_FACE);
    	
        fTrans = getSupportFragmentManager().beginTransaction();
    	faceFragment = new CategoryFaceFragment();
        
        fTrans.replace(R.id.frgmMain, faceFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_FACE;
    }
    
    public void viewHairCategory(View v){
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_CATEGORY_HAIR);
    	
        fTrans = getSupportFragmentManager().beginTransaction();
    	hairFragment = new CategoryHairFragment();
        
        fTrans.replace(R.id.frgmMain, hairFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_HAIR;
    }
    
    /**
     * Unlike the other category menus, this one logs no Flurry event.
     */
    public void viewFaceMakeupCategory(View v){
    	
        fTrans = getSupportFragmentManager().beginTransaction();
    	faceMakeupFragment = new CategoryFaceMakeupFragment();
        
        fTrans.replace(R.id.frgmMain, faceMakeupFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_FACE_MAKEUP;
    }
    
  
    /**
     * Clears both filters, so search here uses range NONE and category 0.
     */
    public void viewList(View v){
    	range = Constants.NONE;
    	category = 0;
    	caller = Constants.CALLER_MAIN;
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
 
    /**
     * The expiry-window lists set only range and clear category. Search then filters by time, for
     * example range MONTH with category 0.
     */
    public void viewExpired(View v){
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_EXPIRED);
    	range = Constants.EXPIRED;
    	category = 0;
    	caller = Constants.CALLER_MAIN;
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewExpiresInTwoWeeks(View v){
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_2_WEEKS);
    	range = Constants.TWO_WEEKS;
    	category = 0;
        caller = Constants.CALLER_MAIN;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewExpiresInAMonth(View v){
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_MONTH);
    	range = Constants.MONTH;
    	category = 0;
        caller = Constants.CALLER_MAIN;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewExpiresInTwoMonth(View v){
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_2_MONTH);
    	range = Constants.TWO_MONTH;
    	category = 0;
        caller = Constants.CALLER_MAIN;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewExpiresInSixMonth(View v){
    	FlurryAgent.logEvent(Constants.FLURRY_VIEW_6_MONTH);
    	range = Constants.SIX_MONTH;
    	category = 0;
        caller = Constants.CALLER_MAIN;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    /**
     * Sub-category lists set the category and put the parent menu's constant in caller, here
     * CALLER_BODY.
     */
    public void viewBodyShowerCategory(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_BODY_BATH;
        caller = Constants.CALLER_BODY;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
  
    public void viewBodyCareCategory(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_BODY_CARE;
        caller = Constants.CALLER_BODY;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    
    public void viewFaceCareCategory(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_FACE_CARE;
        caller = Constants.CALLER_FACE;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewFaceMakeupEyesCategory(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_FACE_MAKEUP_EYES;
        caller = Constants.CALLER_FACE_MAKEUP;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewFaceMakeupFaceCategory(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_FACE_MAKEUP_FACE;
        caller = Constants.CALLER_FACE_MAKEUP;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewFaceMakeupLipsCategory(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_FACE_MAKEUP_LIPS;
        caller = Constants.CALLER_FACE_MAKEUP;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewHairCareCategory(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_HAIR_CARE;
        caller = Constants.CALLER_HAIR;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    public void viewHairStyleCategory(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_HAIR_STYLE;
        caller = Constants.CALLER_HAIR;
        
        fTrans = getSupportFragmentManager().beginTransaction();
        listFragment  = new ListFragment();
        
        fTrans.replace(R.id.frgmMain, listFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_LIST;
    }
    
    /**
     * The "newRec" argument marks a new record for the editor, and category starts at
     * CATEGORY_BODY_CARE. The Flurry event is logged after the commit.
     */
    public void newRecord(View v){
    	range = Constants.NONE;
    	category = Constants.CATEGORY_BODY_CARE;
    	caller = Constants.CALLER_MAIN;
    	
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("newRec", true);
    	
        fTrans = getSupportFragmentManager().beginTransaction();
        editRecordFragment  = new EditRecordFragment();
        editRecordFragment.setArguments(bundle);
        
        fTrans.replace(R.id.frgmMain, editRecordFragment);
        fTrans.commit();
        
        active_fragment = Constants.ACTIVE_FRAGMENT_EDIT_RECORD;
        FlurryAgent.logEvent(Constants.FLURRY_ADD_PRODUCT);
    }
    
    /**
     * Acts on editRecordFragment, so it assumes the editor is the visible screen.
     */
    public void removePhoto(View v) {
    	AlertDialog removePhotoDialog = new AlertDialog.Builder(this)
        .setMessage(R.string.dialog_remove_photo)
        .setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                    	// The flag is set first, then the bitmap is recycled and its reference
                    	// cleared, because a recycled bitmap can no longer be drawn.
                    	editRecordFragment.removingPhoto = true;

                    	if(editRecordFragment.bm!=null) {
                    		editRecordFragment.bm.recycle();
                    		editRecordFragment.bm = null;
                    	}

                    	editRecordFragment.makePhotoVisible(false);
                    	
                    }
                })
        .setNegativeButton(R.string.no, null)
        .create();

		removePhotoDialog.show();
    }
    
    
    /**
     * Re-filters the current list with the typed text and the current range, category and sorting
     * statics, then rebuilds it. listFragment must be the list on screen.
     */
    public void search(View v){
    	EditText edit = (EditText) findViewById(R.id.EditText_search);
    	listFragment.prepareItemsArray(category, edit.getText().toString(), range, sorting);
    	listFragment.inflateList();
    }
    
    @Override
    public void onBackPressed() {
    	// Every screen except main delegates to its fragment's getBack. An active_fragment value
    	// not listed here makes back do nothing.
    	switch(active_fragment) {
    		
    	case Constants.ACTIVE_FRAGMENT_MAIN:
    		AlertDialog exitDialog = new AlertDialog.Builder(this)
    		.setMessage(R.string.dialog_confirm_exit)
    		.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                    	
                    	// Moves the task to the background instead of finishing, so the activity
                    	// and its static state stay alive.
                    	moveTaskToBack(true);
                    }
                })
            .setNegativeButton(R.string.no, null)
    		.setCancelable(false).create();
    		exitDialog.show();
    		
    	break;
    	case Constants.ACTIVE_FRAGMENT_BODY:
    		bodyFragment.getBack();
    		break;
    	case Constants.ACTIVE_FRAGMENT_FACE:
    		faceFragment.getBack();
    		break;
    	case Constants.ACTIVE_FRAGMENT_HAIR:
    		hairFragment.getBack();
    		break;
    	case Constants.ACTIVE_FRAGMENT_FACE_MAKEUP:
    		faceMakeupFragment.getBack();
    		break;
    	case Constants.ACTIVE_FRAGMENT_LIST:
    		listFragment.getBack();    	
    		break;
    	case Constants.ACTIVE_FRAGMENT_EDIT_RECORD:
    		editRecordFragment.getBack();
    		break;
    	case Constants.ACTIVE_FRAGMENT_DETAILED_VIEW:
    		detailedViewFragment.getBack();
    		break;
    		
    	}
    }        
           
    /**
     * Lets the user pick a skin. Choosing an item applies it at once through HotTheme.skin and
     * HotTheme.manage on the window's decor view, but only OK stores it. Dismissing any other way
     * leaves the preview applied in memory while the stored "Skin" keeps its old value.
     */
    public static class SetSkinDialog extends DialogFragment{
    
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);
		    View v = inflater.inflate(R.layout.fragment_change_skin, (ViewGroup)getActivity().findViewById(R.id.lr));
		    	    	
		    final Spinner s = (Spinner) v.findViewById(R.id.Spinner_Skin);
		       
		    // spinner items: one name per skin
		    int skinsCount = 4;
		    // A spinner position equals a skin index. The stored "Skin" int is therefore both, so
		    // a stored 2 reselects the third item next time.
		    String[] items = new String[skinsCount];
		    for(int i=0;i<skinsCount;i++)
		    	items[i] = HotTheme.getSkinName(i,getActivity().getApplicationContext());
		    
		    ArrayAdapter<String> adapter =  new ArrayAdapter<String>(getActivity().getBaseContext(),R.layout.spinner,items); 
		    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		 
		    s.setAdapter(adapter);

		    s.setSelection(sPref.getInt("Skin", HotTheme.SKIN_PINK));
		    
		    s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		          HotTheme.skin = i;
		          HotTheme.manage(getActivity().getWindow().getDecorView());
		        }
		  
		        @Override
		        public void onNothingSelected(AdapterView<?> adapterView) { 
		        }
		      });
		
		    AlertDialog d = new AlertDialog.Builder(getActivity())
		    		.setTitle(getResources().getString(R.string.menu_set_skin))
		    		.setView(v)
		    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog,
		                    int which) {
		            	
		            	SharedPreferences.Editor edit = sPref.edit();
				        edit.putInt("Skin", s.getSelectedItemPosition());
				        edit.commit();       
		            }
		        })
		    		.create();
		    
		    return d;
    	}
    }
    
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    
		// Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.activity_main, menu);
	    return true;
	}
	
	/**
	 * On any screen other than main the menu key is consumed, so the options menu opens only on
	 * the main screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_MENU && active_fragment!=Constants.ACTIVE_FRAGMENT_MAIN) {
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		// Paired with onEndSession in onStop, so a Flurry session spans the time the activity is
		// visible.
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_id));
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	/**
	 * Runs when a notification targets the activity while it is already running. Unlike the
	 * onCreate path, it first loads the record and treats id -1 as no record, in which case the
	 * current screen stays.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
    	if(intent.hasExtra("id")) {
        	Bundle bundle = new Bundle();
        	
        	RecordItem r = new RecordItem();
        	r.getRecordById(intent.getExtras().getLong("id"));
        	
        	if(r.id != -1) {
	        	bundle.putLong("id", intent.getExtras().getLong("id"));
	
	        	FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
	
	        	detailedViewFragment = new DetailedViewFragment();
	        	detailedViewFragment.setArguments(bundle);
	
	        	fTrans.replace(R.id.frgmMain, detailedViewFragment);
	        	// commitAllowingStateLoss avoids the exception that commit throws when the
	        	// activity state has already been saved. That can be the case here because
	        	// onNewIntent may arrive while the activity is paused.
	        	fTrans.commitAllowingStateLoss();
	
	        	active_fragment = Constants.ACTIVE_FRAGMENT_DETAILED_VIEW;
        	}
   
        }
    	super.onNewIntent(intent);
    }

	/**
	 * The rating prompt's three choices need no action in this activity.
	 */
	@Override
	public void handleNegative() {}
	@Override
	public void handleNeutral() {}
	@Override
	public void handlePositive() {}

	/**
	 * Static and depends on sPref having been assigned in onCreate. It falls back to
	 * Constants.DEFAULT_ALBUM_NAME when no name is stored.
	 */
	public static final String getAlbumName() {
        return sPref.getString("PhotosDirName", Constants.DEFAULT_ALBUM_NAME);
    }

	@Override
	protected void onDestroy() {
		// The ad view is released before super.onDestroy. adView is null if onCreate did not reach
		// its creation.
		if (adView != null) {
			adView.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume below, so the ad
		// runs only while the activity is fully active.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		
		if (adView != null) {
			adView.resume();
		}

	}

}

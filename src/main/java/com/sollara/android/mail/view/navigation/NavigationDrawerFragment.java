/*
 * Builds and drives the navigation drawer. onCreateView inflates the layout and wires three parts:
 * a header with the account address, icon, arrow and action buttons; a main list fed by a
 * DrawerLayoutEvent; and a sub-menu list over AppData.accountInfoData. The host activity must
 * implement NavigationDrawerCallbacks and call setUp, which attaches an ActionBarDrawerToggle. The
 * toggle's open hook refreshes the header and main list, and its close hook collapses the
 * sub-menu. Opening the sub-menu goes through updateAccountInfo, which reloads account data in the
 * background, then shows the sub-menu and dims and blocks the main list until closeSubMenu
 * restores it. State is shared through static AppData fields such as selectedAccount,
 * beforeAccount and accountInfoData.
 */
package com.sollara.android.mail.view.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.data.AccountInfoData;
import com.sollara.android.mail.data.type.AccountType;
import com.sollara.android.mail.excute.EntryInterface;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.util.Util;
import com.sollara.android.mail.view.account.MailAddAddressActivity;
import com.sollara.android.mail.view.list.MailListActivity;
import com.sollara.android.mail.view.setting.SettingMainActivity;

import java.util.HashMap;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String KEY_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Shared preference that tracks whether the user has opened the drawer before.
     */
    private static final String KEY_DRAWER_LEARNED = "navigation_drawer_learned";

    private FrameLayout fragmentRootView;
    private ListView mainListView;
    private RelativeLayout headerView;
    private ImageView addressSelectButton;
    private RelativeLayout layoutSubMenu;
    private ListView list;
    private ImageView imageOpen;
    private ImageView imageClose;
    private ImageView btnAllReceivedMail;
    private ImageView btnSetting;
    private ImageView btnAdd;

    /**
     * Source of the main list adapter; supplied by setUp or created in initMainList, whichever
     * runs first, and kept afterwards.
     */
    private DrawerLayoutEvent drawerLayoutEvent;
    /**
     * Overlay on the main list container; dimListAndBlock toggles it so it swallows touches while
     * the sub-menu is open.
     */
    private DisableCoverView coverView;
    private boolean fromSavedState;

    /**
     * Package-private so ArrowOpenClickListener can push freshly loaded account info into it;
     * created by initSubList during onCreateView.
     */
    DrawerLayoutSubMenuAdapter subMenuAdapter;

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Set only by setUp; until then isDrawerOpen returns false and selectItem skips closing the
     * drawer.
     */
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    
    /**
     * Context passed to setUp; openAllReceivedMail and updateAccountInfo both rely on it, so setUp
     * must have run before they are used.
     */
    private Context context;

    /**
     * 0 on a fresh start, restored from the saved bundle in onCreate and written back in
     * onSaveInstanceState.
     */
    private int selectedPosition = 0;
    /**
     * Read from default shared preferences in onCreate; set to true and persisted on the first
     * drawer open.
     */
    private boolean drawerLearned;

    private void initMainList() {
        // Created here only when setUp has not already supplied an event, which is the case when
        // onCreateView runs before setUp.
        if (drawerLayoutEvent == null) {
            drawerLayoutEvent = new DrawerLayoutEvent(getActivity());
        }
        // setList is given this fragment, and its return value becomes the list's adapter.
        mainListView.setAdapter(drawerLayoutEvent.setList(NavigationDrawerFragment.this));
        mainListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mainListView.setVerticalScrollBarEnabled(false);

        // The address selection button is only made visible here, never hidden, so it keeps its
        // layout visibility when canShowSubAddrSize is false.
        if (drawerLayoutEvent.canShowSubAddrSize()) {
            addressSelectButton.setVisibility(View.VISIBLE);
        }

    }
    
    private void initSubList(){
    	// The adapter is built over whatever AppData.accountInfoData holds at this moment; later
    	// loads reach it through setAccountInfo.
    	subMenuAdapter =
    			new DrawerLayoutSubMenuAdapter(getActivity(),AppData.accountInfoData);
        list.setAdapter(subMenuAdapter);	
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setVerticalScrollBarEnabled(false);
    }

    private void updateAddressIcon() {
        // Before onCreateView there is no header, and without a selected account there is nothing
        // to show.
        if (headerView == null || AppData.selectedAccount == null ) {
            return;
        }

        String email = null;
        // In all-mail mode the header shows the account that was in use before switching, kept in
        // AppData.beforeAccount; otherwise it shows the selected account's address.
        if (MailListActivity.isAllRecievedMail()) {
        	if(AppData.beforeAccount != null ){
        		email = AppData.beforeAccount.emailaddr;
        	}
        } else if (!TextUtils.isEmpty(AppData.selectedAccount.emailaddr)) {
            email = AppData.selectedAccount.emailaddr;
        }
    	
    	// When no address is found, the header keeps whatever bindHeader or an earlier call put
    	// there.
    	if (!TextUtils.isEmpty(email) ) {		
            TextView addrName = (TextView) headerView.findViewById(R.id.addr_name);
            ImageView addrImage = (ImageView) headerView.findViewById(R.id.addr_image);
            
            addrName.setText(email);
            // The icon is picked by substring match on the address, tested in this order, so the
            // first matching branch wins; an address matching none gets the same icon as the first
            // branch.
            if (email.indexOf("drabenia.com") > -1
                    || email.indexOf("empal.com") > -1
                    || email.indexOf("netsgo.com") > -1
                    || email.indexOf("empas.com") > -1
                    || email.indexOf("lycos.co.kr") > -1) {
                addrImage.setImageResource(R.drawable.icon_nate_90);
            } else if (email.indexOf("naver.com") > -1) {
                addrImage.setImageResource(R.drawable.icon_naver_90);
            } else if (email.indexOf("daum.net") > -1
                    || email.indexOf("hanmail.net") > -1) {
                addrImage.setImageResource(R.drawable.icon_daum_90);
            } else if (email.indexOf("gmail.com") > -1) {
                addrImage.setImageResource(R.drawable.icon_google_90);
            } else if (email.indexOf("paran.com") > -1) {
                addrImage.setImageResource(R.drawable.icon_paran_90);
            } else if (email.indexOf("cyworld.com") > -1) {
                addrImage.setImageResource(R.drawable.icon_cyworld_90);
            } else if (email.indexOf("hanafos.com") > -1) {
                addrImage.setImageResource(R.drawable.icon_hanafos_90);
            } else if (email.indexOf("yahoo.co") > -1) {
                addrImage.setImageResource(R.drawable.icon_yahoo_90);
            } else if (email.indexOf("hotmail.co") > -1) {
                addrImage.setImageResource(R.drawable.icon_hotmail_90);
            } else {
                addrImage.setImageResource(R.drawable.icon_nate_90);
            }
    	}
    }

    private void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
	 * 전체 받은 메일 열기.
	 */
	private void openAllReceivedMail() {
		
		// If the all-mail list is already shown, the drawer is only closed and the activity is not
		// restarted.
		if (MailListActivity.isAllRecievedMail()) {
			if (this.isDrawerOpen()) {
				drawerLayout.closeDrawers();
			}
			
			// if 전체메일이 떠 있을때 처리.
			return;
		}

		//update beforeAccount.
		AppData.beforeAccount = AppData.selectedAccount;
		
		// Position 0 of the account list is taken as the all-mail account; it gets a fresh request
		// id from AppData.getReqID before EntryInterface makes it the current account.
		AccountType allMailAccount = AppData.accountInfoData.getPositionAccountInfo(0);
		allMailAccount.reqid = AppData.getReqID();
		EntryInterface.setAccount(AppData.accountInfoData, allMailAccount);
		
		// MailListActivity is started anew and the current activity finished, so the list reloads
		// with the all-mail account.
		Intent intent = new Intent(context, MailListActivity.class);
		context.startActivity(intent);
		
		getActivity().finish();
	}
	
    private void initViews() {
    	// The cover view is looked up first because dimListAndBlock depends on it; it also
    	// receives this fragment as its parent.
    	coverView = (DisableCoverView) fragmentRootView.findViewById(R.id.listview_container);
        coverView.setParent(this);
        mainListView = (ListView) fragmentRootView.findViewById(R.id.listview);
        headerView = (RelativeLayout) fragmentRootView.findViewById(R.id.header);
        // consume header clicks. Header is just a info + buttons.
        headerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// do nothing.
			}
		});
        // The sub-menu layout and its list start as the layout defines them; updateAccountInfo
        // shows them and closeSubMenu hides them.
        layoutSubMenu = (RelativeLayout) fragmentRootView.findViewById(R.id.sub_menu);
        list = (ListView) fragmentRootView.findViewById(R.id.sub_list);
        initSubList();
        addressSelectButton = (ImageView) headerView.findViewById(R.id.addr_select);
        imageOpen = (ImageView) headerView.findViewById(R.id.arrow_open_addr);
        imageClose = (ImageView) headerView.findViewById(R.id.arrow_close_addr);
        addressSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayoutEvent.main_Account_Selection();
            }
        });
        // The open arrow loads fresh account info first, so the sub-menu appears only when that
        // load completes.
        imageOpen.setOnClickListener(new ArrowOpenClickListener(this));
        // The close arrow collapses the sub-menu at once, without any loading.
        imageClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	closeSubMenu();
            }
        });
        btnAllReceivedMail = (ImageView) headerView.findViewById(R.id.all_received_mail);
        btnSetting = (ImageView) headerView.findViewById(R.id.setting);
        btnAdd = (ImageView) headerView.findViewById(R.id.add_addr);
        btnAllReceivedMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openAllReceivedMail();
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The settings screen is opened with a get_notification parameter set to "true",
            	// passed through Util.startActivity.
            	HashMap<String, String> params = new HashMap<String, String>();
            	params.put("get_notification", "true");
                Util.startActivity(getActivity(), SettingMainActivity.class, params);
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.startActivity(getActivity(), MailAddAddressActivity.class);
			}
		});
        // The header is bound before initMainList, which may then reveal the address selection
        // button.
        bindHeader(headerView);
        initMainList();
    }

    /**
     * With isopen true the list becomes half transparent (alpha 0.5) and the cover blocks input;
     * false restores full opacity and unblocks it. It needs coverView, so it only works after
     * initViews.
     */
    private void dimListAndBlock(boolean isopen, ListView list) {
        if (isopen == true) {
            setViewAlpha(list, 0.5f);
            coverView.block(true);
            
        } else {
            setViewAlpha(list, 1.0f);
            coverView.block(false);
        }
    }

    /**
     * Records the position, checks the row, closes the drawer and notifies the activity. Each step
     * is skipped while its target is null, which lets onCreate call this before any view or drawer
     * exists.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        if (mainListView != null) {
            mainListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * The text falls back from the selected account's address, to the previous account's address,
     * to a fixed all-mail label. The icon is set only when the selected account has a positive
     * icon resource; otherwise the layout's icon stays.
     */
    private void bindHeader(RelativeLayout header) {
    	
    	AccountType acc = AppData.selectedAccount;		
    	if(acc!=null && acc.emailaddr !=null){
			TextView addrname = (TextView) header.findViewById(R.id.addr_name);
			addrname.setText(acc.emailaddr);
        } else if (AppData.beforeAccount != null && AppData.beforeAccount.emailaddr != null) {
            TextView addrname = (TextView) header.findViewById(R.id.addr_name);
            addrname.setText(AppData.beforeAccount.emailaddr);
    	} else {
            TextView addrname = (TextView) header.findViewById(R.id.addr_name);
            addrname.setText("전체 받은 메일함");
    	}
    	
    	if(acc!=null && acc.icon_default>0) {
			ImageView addrImg = (ImageView) header.findViewById(R.id.addr_image);
			addrImg.setImageResource(acc.icon_default);
        }
    }

    /**
     * Undoes what updateAccountInfo's onPostExecute shows; every view is null-checked so this can
     * be called before onCreateView has bound them.
     */
    public void closeSubMenu()
    {
        if(imageClose != null) {
            imageClose.setVisibility(View.GONE);
        }

    	if(layoutSubMenu!=null){
    		layoutSubMenu.setVisibility(View.GONE);
    	}
        if (imageOpen != null) {
            imageOpen.setVisibility(View.VISIBLE);
    	}
    	
        if (mainListView != null) {
            dimListAndBlock(false, mainListView);
        }
    }
    
    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(Context nCon, int fragmentId, DrawerLayout drawerLayout, DrawerLayoutEvent event) {
        
    	// Must be called once the fragment is attached, because getActivity() is used to find the
    	// container view and to build the toggle.
    	this.context = nCon;
    	
    	// An event is taken only when none exists yet; if initMainList already created one, the
    	// passed event is ignored.
    	if(drawerLayoutEvent == null){
    		 drawerLayoutEvent = event;
    	}
 
    	fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                drawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can outlive the fragment's attachment, and getActivity() returns null
                // once the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                // Closing the drawer always collapses the sub-menu, so the drawer reopens in its
                // plain state.
                closeSubMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // Runs on the first open only; the persisted flag makes later launches read true
                // in onCreate.
                if (!drawerLearned) {
                    drawerLearned = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(KEY_DRAWER_LEARNED, drawerLearned).apply();
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                // exception becomes true only in all-mail mode when the selected account has no
                // address but the previous one does. For example, a null selected emailaddr with a
                // set previous emailaddr gives true, while a null account on either side gives
                // false.
                boolean bAll =  MailListActivity.isAllRecievedMail();
                boolean exception = false;
                if (bAll) {
                	if (AppData.selectedAccount != null && AppData.beforeAccount != null &&
                            AppData.selectedAccount.emailaddr == null && AppData.beforeAccount.emailaddr != null){
                    	exception = true;
	    			}
				}
                updateDrawerLayerList(exception);
            }
        };

        // syncState is posted so it runs after the drawer layout has been laid out and has
        // restored its own open state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        this.drawerLayout.addDrawerListener(drawerToggle);
        // Focus stays on the drawer layout itself and is not handed to its children.
        this.drawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);

    }

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        try {
            // Any host that does not implement NavigationDrawerCallbacks fails here with a clearer
            // message.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the preference has never been written.
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(KEY_DRAWER_LEARNED, false);

        if (savedInstanceState != null) {
            // A restored position replaces the default 0 and is announced again to the activity
            // through selectItem.
            selectedPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION);
            fromSavedState = true;
        }

        // mainListView is still null here because onCreateView runs after onCreate, so this mainly
        // informs the callbacks.
        selectItem(selectedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the returned view itself.
        fragmentRootView = (FrameLayout) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        // initViews must follow inflation, because every lookup goes through fragmentRootView.
        initViews();

        // keep clicks on the drawer from reaching the content behind it
        fragmentRootView.setClickable(true);
       

        // Row clicks go through selectItem, which also closes the drawer.
        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        
        return fragmentRootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets first claim on menu items, so the drawer icon opens and closes the
        // drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the selected position is saved; the other state is rebuilt from AppData.
        outState.putInt(KEY_SELECTED_POSITION, selectedPosition);
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp, since drawerLayout is null until then.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    //모든 계정의 정보를 받는다.
    public void updateAccountInfo(final String taskName, final AccountType selectedAccount , final UpdateAccountInfoListener listener)
    {
    	// The task name is handed to CoroutinesAsyncTask as its label, and each call starts a new
    	// task.
    	new CoroutinesAsyncTask<Void, Void, AccountInfoData>(taskName) {

            @Override
            protected AccountInfoData doInBackground(Void... voids) {
                AccountInfoData accountInfoData = null;
                try {
                    // Any exception while building the data is logged and turns into a null
                    // result; this includes a null selectedAccount failing on reqid.
                    accountInfoData = new AccountInfoData(NavigationDrawerFragment.this.context, selectedAccount.reqid);
                } catch (Exception e) {
                    Util.debugError(e.toString());
                }

                if (accountInfoData != null) {
                    // The chosen account is recorded as the default on the new data, so later
                    // readers of AppData.accountInfoData see it.
                    accountInfoData.setSelectedDefaultAccount(selectedAccount);
                }
                return accountInfoData;
            }

            @Override
            protected void onPostExecute(AccountInfoData accountInfoData)
            {
            	// The sub-menu is shown and the main list dimmed even when loading failed and the
            	// result is null.
            	imageOpen.setVisibility(View.GONE);
    	        imageClose.setVisibility(View.VISIBLE);
    	        layoutSubMenu.setVisibility(View.VISIBLE);
    	        dimListAndBlock(true, mainListView);
    	        
    	        // store the loaded data, replacing the old one.
    	        if (accountInfoData != null) {
    	        	// A failed load leaves the previous AppData.accountInfoData in place.
    	        	AppData.accountInfoData = accountInfoData;
    	        }
    	        
    	        if(listener != null){
    	        	// The listener receives the raw result, so it has to handle null.
    	        	listener.onUpdateAccountInfo(accountInfoData);
    	        }
            }
        }.execute();
    }

       
    /**
     * Does nothing until a DrawerLayoutEvent exists; otherwise it refreshes the header icon first,
     * then lets the event update the rest using the exception flag.
     */
    public void updateDrawerLayerList(boolean exception)
    {
    	if(drawerLayoutEvent != null){
    		//update address icon.
            updateAddressIcon();

    		// update others.
    		drawerLayoutEvent.update(exception);
    	}
    }
    
    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
    /**
     * May return null until initMainList or setUp has supplied the event.
     */
    public DrawerLayoutEvent getDrawerLayoutEvent()
    {
    	return drawerLayoutEvent;
    }
}

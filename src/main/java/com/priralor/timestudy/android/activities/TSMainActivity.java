/*
 * Runs the app's main screen: a navigation drawer whose entries are built from two resource
 * arrays, and a fragment container whose content changes with the drawer selection. Clicking an
 * entry calls displayView, which swaps the fragment, marks the entry checked, stores the position
 * in the adapter and rebuilds the action bar for that screen. The adapter's selected position is
 * the shared state: it is saved in the instance bundle and read back on recreation, and it lets a
 * click on the current entry just close the drawer. The back key opens a confirmation dialog
 * before the activity finishes.
 */
package com.priralor.timestudy.android.activities;

import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priralor.timestudy.android.R;
import com.priralor.timestudy.android.views.TSCustomDialog;
import com.priralor.timestudy.android.views.TSNavListAdapter;
import com.priralor.timestudy.android.views.TSNavListItem;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TSMainActivity extends TSAbstractActivity {

    private static Logger logger = LoggerFactory.getLogger(TSMainActivity.class);

    /**
     * Kept in a field so the dialog's own button listeners can dismiss it and then clear the
     * reference.
     */
    private TSCustomDialog dialog;

    private ArrayList<TSNavListItem> navListItems;
    private ActionBarDrawerToggle actBarDrawerToggle;
    private DrawerLayout drawerLayout;
    private ListView navList;
    private TSNavListAdapter navListAdapter;

    /**
     * The fragment currently in the container; setupCustomActionBar and the action bar button in
     * onClick both branch on its type.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        initUi();
        setupActBarToggle();

        // A null bundle means a fresh start, so the home entry at position 0 is shown; otherwise
        // the fragment manager has already restored the fragment, and it is only looked up here.
        if (savedInstanceState == null)
            displayView(0);
        else {
            // The restored fragment and its drawer position set up the action bar again.
            fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Must run before setupCustomActionBar, which reads this position back to pick the
            // icon and title.
            navListAdapter.setSelPosition(savedInstanceState.getInt("NavListPosition"));
            setupCustomActionBar(navListAdapter.getSelPosition());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads, so the drawer selection and action bar survive
        // recreation, e.g. on rotation.
        outState.putInt("NavListPosition", navListAdapter.getSelPosition());
    }

    private void initUi() {
        TypedArray navListItemTitles = getResources().obtainTypedArray(
                R.array.nav_list_items);
        TypedArray navListItemIcons = getResources().obtainTypedArray(
                R.array.nav_list_icons);

        // initialize drawer layout & drawer shadow
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.nav_bg_shadow,
                GravityCompat.START);

        // populate items of navigation list items
        if (navListItemTitles.length() > 0 && navListItemIcons.length() > 0) {
            navListItems = new ArrayList<TSNavListItem>();
            for (int i = 0; i < navListItemTitles.length(); i++)
                navListItems.add(new TSNavListItem(navListItemTitles
                        .getResourceId(i, -1), navListItemIcons.getResourceId(
                        i, -1)));

            // recycle typedarrays
            navListItemIcons.recycle();
            navListItemTitles.recycle();
        }

        // initialize listView
        navList = (ListView) findViewById(R.id.navigation_list);
        navList.setOnItemClickListener(new SlideNavListClickListener());

        // attach customListAdapter with listView
        navListAdapter = new TSNavListAdapter(getApplicationContext(),
                navListItems);
        navList.setAdapter(navListAdapter);
    }

    /**
     * The drawer toggle drives the action bar indicator; opening or closing the drawer invalidates
     * the options menu so it is prepared again.
     */
    private void setupActBarToggle() {
        actBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_nav_toggle, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        drawerLayout.setDrawerListener(actBarDrawerToggle);
    }

    /**
     * Maps positions 0 to 6 to one fragment each, in the order of the drawer entries. Any other
     * position leaves fragment null, and the method only logs. For example, position 2 creates the
     * transactions fragment, checks entry 2, stores 2 in the adapter and closes the drawer.
     */
    public void displayView(int position) {
        fragment = null;
        switch (position) {
        case 0:
            fragment = new TSHomeFragment();
            break;
        case 1:
            fragment = new TSElementsFragment();
            break;
        case 2:
            fragment = new TSTransactionsFragment();
            break;
        case 3:
            fragment = new TSTimeStudyFragment();
            break;
        case 4:
            fragment = new TSExportFragment();
            break;
        case 5:
            fragment = new TSAboutFragment();
            break;
        case 6:
            fragment = new TSTutorialFragment();
            break;

        default:
            break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();

            // The list check, the adapter position and the action bar are all updated together, so
            // they stay in step with the fragment just committed.
            navList.setItemChecked(position, true);
            navList.setSelection(position);

            setupCustomActionBar(position);

            navListAdapter.setSelPosition(position);
            drawerLayout.closeDrawer(navList);
        } else
            logger.info("Error in creating fragment");
    }

    /**
     * Only the elements and transactions fragments get true as the last argument; these are the
     * two screens that the actionbar_btn2 handler in onClick acts on. The position must be a valid
     * index into navListItems.
     */
    private void setupCustomActionBar(int position) {
        if (fragment instanceof TSElementsFragment
                || fragment instanceof TSTransactionsFragment)
            setupActBar(navListItems.get(position).getIcon(), navListItems
                    .get(position).getTitle(), false, true);
        else
            setupActBar(navListItems.get(position).getIcon(), navListItems
                    .get(position).getTitle(), false, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the activity adds no menu entries of its
        // own.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // The toggle consumes clicks on the home icon; the sound plays only for those clicks, and
        // other items go to the superclass.
        if (actBarDrawerToggle.onOptionsItemSelected(item))
            getMyApplication().playSound(1);
        else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer's open or closed state after any restored state has
        // been applied.
        actBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        getMyApplication().playSound(1);

        // Clicking the title opens or closes the drawer. The second button creates a new element
        // or transaction, depending on which fragment is showing; other fragments ignore it.
        switch (v.getId()) {
        case R.id.actionbar_title:
            if (drawerLayout.isDrawerOpen(navList))
                drawerLayout.closeDrawer(navList);
            else
                drawerLayout.openDrawer(navList);
            break;
        case R.id.actionbar_btn2:
            if (fragment instanceof TSElementsFragment)
                ((TSElementsFragment) fragment).newElement();
            else if (fragment instanceof TSTransactionsFragment)
                ((TSTransactionsFragment) fragment).newTransaction();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // The back key is always reported as handled, so the activity finishes only when OK is
        // pressed in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog = new TSCustomDialog(this, false, getString(R.string.timestudy),
                    getString(R.string.dialog_message_exit_timestudy),
                    getString(R.string.dialog_ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getMyApplication().playSound(1);

                            dialog.dismiss();
                            dialog = null;

                            finish();
                        }
                    }, getString(R.string.dialog_cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    });

            dialog.show();
        } else
            handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    // listener class for slide navigation list click
    private class SlideNavListClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            getMyApplication().playSound(1);

            // Selecting the entry that is already shown only closes the drawer, so the current
            // fragment is not recreated.
            if (navListAdapter != null
                    && navListAdapter.getSelPosition() != position)
                displayView(position);
            else
                drawerLayout.closeDrawer(navList);
        }
    }
}

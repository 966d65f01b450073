/*
 * Runs the app's main screen: a side drawer, a bottom navigation bar, and a frame that shows one
 * of five fragments kept in the fragments array. onCreate builds the views in init and picks the
 * first fragment: index 3 (shop) when the "from_shop" extra is true, otherwise index 0. It then
 * wires the drawer toggle. Bottom-bar items and the drawer's home item call switchFragment and set
 * the toolbar title; the other drawer items open other screens or a web page. currentPosition is
 * shared by switchFragment and both listeners and has to name the fragment now shown. onResume
 * fills the drawer header from the stored user when someone is logged in.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.NorlaVo.Masane3Online.Fragment.FactoryFragment;
import com.NorlaVo.Masane3Online.Fragment.JopFragment;
import com.NorlaVo.Masane3Online.Fragment.NewsFragment;
import com.NorlaVo.Masane3Online.Fragment.ShopFragment;
import com.NorlaVo.Masane3Online.Fragment.SupplierFragment;
import com.NorlaVo.Masane3Online.Model.UserModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    private static final String TAG = HomeActivity.class.getName();
    /**
     * Index into fragments of the fragment now shown. switchFragment sets it, and the listeners
     * compare against it to skip a switch to the fragment already on screen.
     */
    private int currentPosition = 0;
    BottomNavigationView bottomNavigationView;
    MyTextView mToolbarTitle;
    LinearLayout mUserProfile;
    ImageView mImageUser;
    MyTextView mTextUser;
    /**
     * Read once in init from the "from_shop" extra. No bottom-bar case selects index 3, so this
     * extra is the only path in this class to the shop fragment.
     */
    boolean fromShop;

    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        setUpToggle();
        // setUpToggle uses drawer and toolbar, so it has to run after init has looked them up.
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.nav_view);
        bottomNavigationView = findViewById(R.id.navigation);
        drawer = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);
        // The default action bar title is cleared because the visible title is written to
        // mToolbarTitle instead.
        setTitle("");

        mToolbarTitle = findViewById(R.id.toolbar_title);
        ResourceUtil.changeMenuFont(navigationView, this);

        // Header 0 is the drawer header that holds the user image, the name and the clickable
        // profile row.
        View header = navigationView.getHeaderView(0);
        mImageUser = header.findViewById(R.id.user_image);
        mTextUser = header.findViewById(R.id.username);
        mUserProfile = header.findViewById(R.id.user_profile);
        ResourceUtil.changebottomnavagationFont(bottomNavigationView, this);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        fromShop = getIntent().getBooleanExtra("from_shop", false);
        // The shop start gets its own toolbar and status-bar colour; the factory start keeps the
        // colours from the layout and theme.
        if (fromShop) {
            switchFragment(3);
            mToolbarTitle.setText(getString(R.string.shop));
            toolbar.setBackgroundResource(R.color.colorPrimary4);
            try {
                // setStatusBarColor exists only from Lollipop on, so older devices keep the
                // default status bar. Any exception is printed and ignored, which leaves only the
                // toolbar recoloured.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimary4));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            switchFragment(0);
            mToolbarTitle.setText(getString(R.string.factory));
        }
        mUserProfile.setOnClickListener(this);

    }


    public void setUpToggle() {
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // refresh the invalidate option menu to creat the menu again
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // refresh the invalidate option menu to creat the menu again
                invalidateOptionsMenu();
            }
        };
        // With the built-in indicator off, the toggle no longer opens the drawer itself. The
        // ic_menu icon is shown instead, and the navigation click listener below does the opening
        // and closing.
        toggle.setDrawerIndicatorEnabled(false);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, getTheme());
        toggle.setHomeAsUpIndicator(drawable);
        drawer.addDrawerListener(toggle);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDrawerVisible is also true while the drawer is only partly open, so a tap
                // during the slide animation closes it.
                if (drawer.isDrawerVisible(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        // Matches the indicator to the drawer's current state, for example after a recreate with
        // the drawer already open.
        toggle.syncState();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it asks before leaving: only the positive
        // button calls finish(), while the null negative listener and setCancelable(true) just
        // dismiss the dialog.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.pop_exit_message));
            builder.setTitle(getString(R.string.pop_Exit));
            builder.setPositiveButton(getString(R.string.pop_Exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.pop_cancel), null);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    @Override
    protected void onResume() {
        // The stored language is applied again each time the screen comes back to the front,
        // before super.onResume.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        if (SharedPrefManager.getInstance(this).isLoggedIn()) {
            UserModel userModel = SharedPrefManager.getInstance(this).getUser();
            mTextUser.setText(userModel.getName());
            // Padding is removed so a loaded photo fills the view. When no one is logged in, the
            // header keeps its layout defaults.
            mImageUser.setPadding(0, 0, 0, 0);
            // TextUtils.isEmpty is true for null and "", so Picasso is only asked to load an
            // actual image path.
            if (!TextUtils.isEmpty(userModel.getImage()))
                Picasso.with(this).load(userModel.getImage()).fit().centerInside().into(mImageUser);
        }
        super.onResume();

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The home item always resets the title but switches only when another fragment is
        // showing. The toolbar and status-bar colours are left as they are.
        if (id == R.id.home_nav) {
            if (currentPosition != 0)
                switchFragment(0);
            mToolbarTitle.setText(getString(R.string.factory));

        } else if (id == R.id.contact) {
            startActivity(new Intent(this, ContactActivity.class));

        } else if (id == R.id.advertise) {
            startActivity(new Intent(this, AdvertiseActivity.class));

        } else if (id == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));

        } else if (id == R.id.favourit) {
            // Favourites need a login; without one, the ResourceUtil login alert is shown instead
            // of opening the screen.
            if (SharedPrefManager.getInstance(this).isLoggedIn()) {
                startActivity(new Intent(this, FavouritActivity.class));
            } else {
                ResourceUtil.showAlertLogin(this);
            }

        } else if (id == R.id.login_fac) {
            // ACTION_VIEW hands this fixed address to whichever app handles web links, normally a
            // browser.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-backend.example/vendor"));
            startActivity(browserIntent);

        } else if (id == R.id.complain) {
            startActivity(new Intent(this, ComplainActivity.class));

        } else if (id == R.id.setting) {
            startActivity(new Intent(this, SettingActivity.class));

        } else if (id == R.id.policy) {
            startActivity(new Intent(this, TermsActivity.class));


        } else if (id == R.id.reg_emp) {
            startActivity(new Intent(this, RegisterEmpActivity.class));


        } else if (id == R.id.reg_fac) {
            startActivity(new Intent(this, RegisterFacActivity.class));

        }

        // The drawer closes after every item, including ids that match no branch.
        drawer.closeDrawer(GravityCompat.START);
        // Returning false means the drawer does not mark the tapped item as checked.
        return false;
    }

    /**
     * set bottom navigation item click
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        // Bottom-bar ids map to array indices: suppliers→1, factory→0, jops→2, news→4. Each case
        // switches only if that index is not already shown, then sets the title, toolbar colour
        // and status-bar colour. Returning true lets the bar mark the item selected; an unknown id
        // returns false and the selection is left unchanged.
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.suppliers:
                    if (currentPosition != 1) {
                        switchFragment(1);
                    }
                    mToolbarTitle.setText(getString(R.string.suppliers));
                    toolbar.setBackgroundResource(R.color.colorPrimary1);
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Window window = HomeActivity.this.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(HomeActivity.this.getResources().getColor(R.color.colorPrimary1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.factory:
                    if (currentPosition != 0)
                        switchFragment(0);

                    mToolbarTitle.setText(getString(R.string.factory));
                    toolbar.setBackgroundResource(R.color.colorPrimary);
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Window window = HomeActivity.this.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(HomeActivity.this.getResources().getColor(R.color.colorPrimary));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.jops:
                    if (currentPosition != 2)
                        switchFragment(2);

                    mToolbarTitle.setText(getString(R.string.jops));
                    toolbar.setBackgroundResource(R.color.colorPrimary2);
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Window window = HomeActivity.this.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(HomeActivity.this.getResources().getColor(R.color.colorPrimary2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.news:
                    if (currentPosition != 4)
                        switchFragment(4);

                    mToolbarTitle.setText(getString(R.string.news));
                    toolbar.setBackgroundResource(R.color.colorPrimary3);
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            Window window = HomeActivity.this.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            window.setStatusBarColor(HomeActivity.this.getResources().getColor(R.color.colorPrimary3));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * The order fixes the indices used everywhere in this class: 0 factory, 1 supplier, 2 job, 3
     * shop, 4 news. switchFragment may replace an entry with the instance the fragment manager
     * restored.
     */
    private Fragment[] fragments = {
            new FactoryFragment(),
            new SupplierFragment(),
            new JopFragment(),
            new ShopFragment(),
            new NewsFragment(),
    };


    /**
     * switch between fragments of bottom navigation
     *
     * @param newPosition new selected fragment
     */
    private void switchFragment(int newPosition) {
        // Add, hide and show all go into one transaction, so they take effect together at commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The class name is the tag, so each fragment class is added to the container once; later
        // switches only toggle hide/show. After a recreate the manager holds the fragments it
        // restored, and those are used instead of the new ones.
        String tag = fragments[newPosition].getClass().getName();
        Fragment added = getSupportFragmentManager().findFragmentByTag(tag);

        if (added == null) { // If fragment is not added
            // The class name is the tag here, so findFragmentByTag above matches this fragment on
            // later switches.
            transaction.add(R.id.frame_container, fragments[newPosition], tag);
        } else {
            fragments[newPosition] = added;
        }

        // Every added fragment is hidden, so one restored shown after a recreate is too. When
        // newPosition equals currentPosition, hide and show run in the same transaction and the
        // fragment stays visible.
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            transaction.hide(shown);
        }
        transaction.hide(fragments[currentPosition]);
        // Example: going from 0 to 4 the first time adds NewsFragment under its class name, hides
        // every added fragment and fragments[0], shows fragments[4], and sets currentPosition to
        // 4.
        transaction.show(fragments[newPosition]);

        transaction.commit();
        // commit() only schedules the transaction, but the index is recorded at once, so the
        // listeners see the new position right away.
        currentPosition = newPosition;
    }

    @Override
    public void onClick(View v) {
        // A logged-in user opens RegisterActivity with "update" set to true. Otherwise
        // LoginActivity starts for a result with request code 1. The drawer closes in both cases.
        if (v.getId() == R.id.user_profile) {
            if (SharedPrefManager.getInstance(this).isLoggedIn()) {
                startActivity(new Intent(this, RegisterActivity.class).putExtra("update", true));
                drawer.closeDrawer(GravityCompat.START);
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
                drawer.closeDrawer(GravityCompat.START);
            }
        }
    }
}

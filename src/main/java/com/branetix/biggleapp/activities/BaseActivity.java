/*
 * Supplies a shared toolbar, status-bar colour, loading spinner and options menu for the app's
 * activities to extend. A subclass calls initBase after its layout is set so the toolbar views can
 * be found, and the menu items are cached later in onCreateOptionsMenu. The enable methods toggle
 * those views and items, so each needs its matching setup step to have run first. The static
 * contacts map is one instance shared by every activity in the process.
 */
package com.branetix.biggleapp.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.Contact;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every activity reads and writes the same map of Contact entries, which stay until
     * removed.
     */
    public static Map<String, Contact> contacts = new HashMap<>();
    public AppSharedPreference appSharedPreference;
    private Menu baseMenu;
    public boolean backButtonEnabled = false;
    public Context context;
    public LinearLayout filterLayout;
    public TextView filter_btn_toolbar;
    public MKLoader loader;
    public MenuItem menuAddChatGroup;
    public MenuItem menuAddMembers;
    public MenuItem menuChat;
    public MenuItem menuMerchant;
    /**
     * Mirrors the last value passed to setActiveChatProducts, so callers can tell which basket
     * icon is showing.
     */
    public boolean menuProductsDisplayed = false;
    public MenuItem menuProducts;
    public MenuItem menuSearch;
    public MenuItem menuWishList;
    /**
     * Tracks whether the filter bar is shown; enableFilterLayout checks it so a repeated call with
     * the same value does nothing.
     */
    public boolean displyingFilterLayout = false;
    public EditText search_edit_toolbar;
    public TextView sort_btn_toolbar;
    public Toolbar toolbar;

    /**
     * Must run after the activity's layout is set, since every lookup here uses findViewById and
     * the toolbar is dereferenced at once; a null title throws in the comparison below.
     */
    public void initBase(String title) {
        // Assigned before loadSharedPreference because that method reads this.context to get the
        // preference instance.
        this.context = this;
        loadSharedPreference();
        this.toolbar = (Toolbar) findViewById(R.id.toolBar);
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.app_theme_black));
        setSupportActionBar(this.toolbar);
        this.search_edit_toolbar = (EditText) findViewById(R.id.tb_search_edit);
        this.filterLayout = (LinearLayout) findViewById(R.id.tb_filter_layout);
        this.filter_btn_toolbar = (TextView) findViewById(R.id.tb_filter_btn);
        this.sort_btn_toolbar = (TextView) findViewById(R.id.tb_sort_btn);
        // The app's own name is shown as the logo instead of a text title
        if (title.equalsIgnoreCase("Biggle")) {
            getSupportActionBar().setIcon(R.drawable.app_logo);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            getSupportActionBar().setTitle(title);
            this.toolbar.setTitle(title);
        }
        setStatusBarColor();
    }

    @TargetApi(21)
    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.app_theme_black));
        }
    }

    public void loadSharedPreference() {
        this.appSharedPreference = AppSharedPreference.getInstance(this.context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        this.baseMenu = menu;
        this.menuMerchant = this.baseMenu.findItem(R.id.menuMerchants);
        this.menuChat = this.baseMenu.findItem(R.id.menuChats);
        this.menuAddMembers = this.baseMenu.findItem(R.id.menuAddMember);
        this.menuProducts = this.baseMenu.findItem(R.id.menuProducts);
        this.menuSearch = this.baseMenu.findItem(R.id.menuSearch);
        this.menuWishList = this.baseMenu.findItem(R.id.menuWishList);
        this.menuAddChatGroup = this.baseMenu.findItem(R.id.menuAddChaGroup);
        return true;
    }

    /**
     * Passing true turns on the up affordance with the custom back icon; passing false only
     * records the flag and leaves any indicator already set in place.
     */
    public void enableBackButton(boolean val) {
        this.backButtonEnabled = val;
        if (val) {
            Drawable backButton = ContextCompat.getDrawable(this, R.drawable.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(val);
            getSupportActionBar().setHomeAsUpIndicator(backButton);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled by enableBackButton arrives as the home id and is handled as an
            // ordinary back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The spinner view is looked up on the first call and cached, so a layout lacking R.id.loader
     * throws on the visibility change.
     */
    public void showLoader(boolean show) {
        if (this.loader == null) {
            this.loader = (MKLoader) findViewById(R.id.loader);
        }
        if (show) {
            this.loader.setVisibility(View.VISIBLE);
        } else {
            this.loader.setVisibility(View.GONE);
        }
    }

    public void enableMerchants(boolean val) {
        if (val) {
            this.menuMerchant.setVisible(true);
        } else {
            this.menuMerchant.setVisible(false);
        }
    }

    /**
     * Needs onCreateOptionsMenu to have run first, as do the other menu toggles below.
     */
    public void enableWishlist(boolean val) {
        if (val) {
            this.menuWishList.setVisible(true);
        } else {
            this.menuWishList.setVisible(false);
        }
    }

    public void enableChats(boolean val) {
        if (val) {
            this.menuChat.setVisible(true);
        } else {
            this.menuChat.setVisible(false);
        }
    }

    public void enableAddMembers(boolean val) {
        if (val) {
            this.menuAddMembers.setVisible(true);
        } else {
            this.menuAddMembers.setVisible(false);
        }
    }

    public void enableProducts(boolean val) {
        if (val) {
            this.menuProducts.setVisible(true);
        } else {
            this.menuProducts.setVisible(false);
        }
    }

    public void enableSearch(boolean val) {
        if (val) {
            this.menuSearch.setVisible(true);
        } else {
            this.menuSearch.setVisible(false);
        }
    }

    public void enableAddChatGroup(boolean val) {
        if (val) {
            this.menuAddChatGroup.setVisible(true);
        } else {
            this.menuAddChatGroup.setVisible(false);
        }
    }

    public void enableSearchEdit(boolean val) {
        if (val) {
            this.search_edit_toolbar.setVisibility(View.VISIBLE);
        } else {
            this.search_edit_toolbar.setVisibility(View.GONE);
        }
    }

    // Slides the filter bar and the search field past each other vertically
    public void enableFilterLayout(boolean val) {
        // Showing acts only when the bar is hidden, and hiding only when it is shown; a call
        // matching the current state is ignored, so the animations never replay.
        if (val && !this.displyingFilterLayout) {
            this.filterLayout.setVisibility(View.VISIBLE);
            // The filter bar's vertical offset goes from -1.0 to 0.0, entering from above, while
            // the search field's goes from 0.0 to 1.0, leaving downward; both take 500 ms.
            TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            translateAnimation1.setDuration(500L);
            TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            translateAnimation2.setDuration(500L);
            this.filterLayout.startAnimation(translateAnimation1);
            this.search_edit_toolbar.startAnimation(translateAnimation2);
            this.search_edit_toolbar.setVisibility(View.GONE);
            this.displyingFilterLayout = true;
        } else if (!val && this.displyingFilterLayout) {
            TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
            translateAnimation1.setDuration(500L);
            TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            translateAnimation2.setDuration(500L);
            // Reverse of the branch above: the search field is made visible before it slides back
            // from 1.0 to 0.0, and the filter bar leaves upward from 0.0 to -1.0.
            this.search_edit_toolbar.setVisibility(View.VISIBLE);
            this.filterLayout.startAnimation(translateAnimation1);
            this.search_edit_toolbar.startAnimation(translateAnimation2);
            this.filterLayout.setVisibility(View.GONE);
            this.displyingFilterLayout = false;
        }
    }

    /**
     * Takes a hide flag, so true hides the title and false shows it.
     */
    public void hideToolbarTitle(boolean val) {
        getSupportActionBar().setDisplayShowTitleEnabled(!val);
    }

    /**
     * Swaps the products menu icon between its selected and plain basket drawables; needs the menu
     * items to exist.
     */
    public void setActiveChatProducts(boolean val) {
        Drawable fav;
        if (val) {
            fav = ContextCompat.getDrawable(this, R.drawable.ic_shopping_basket_selected);
        } else {
            fav = ContextCompat.getDrawable(this, R.drawable.ic_shopping_basket);
        }
        this.menuProductsDisplayed = val;
        this.menuProducts.setIcon(fav);
    }
}

/*
 * Builds a full-screen filter popup with two vertical lists: the left shows four fixed option
 * titles, and the right shows the items for whichever option was last tapped. The constructor
 * inflates the layout, wires the close and apply buttons, and creates one adapter per option, with
 * stores shown first. Callers fill stores and brands through the setters, then call showPopup with
 * an anchor view. Tapping an option swaps the right list's adapter, so each adapter keeps its own
 * items and checked state between switches.
 */
package com.branetix.biggleapp.activities.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.CheckboxItemAdapter;
import com.branetix.biggleapp.adapters.FilterOptionsAdapter;
import com.branetix.biggleapp.adapters.RadiobuttonItemAdapter;
import com.branetix.biggleapp.adapters.SelectedItemInterface;
import com.branetix.biggleapp.model.FilterItem;
import com.branetix.biggleapp.model.Merchant;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterPopup {

    PopupWindow popupWindow;
    Context context;
    RecyclerView filterOptions,filterItems;
    ImageView closePopup;
    TextView applySearch;

    FilterOptionsAdapter adapter;

    CheckboxItemAdapter brandsAdapter,subcategoryAdapter,storesAdapter;

    RadiobuttonItemAdapter categoryAdapter;
    List<FilterItem> options,stores,brands;

    List<FilterItem> generalCategory;
    List<Merchant> merchants;

    /**
     * The order matters: initUI creates the views and the options list that initListeners and
     * loadAdapters read. The listener fields are instance initializers, so they already hold their
     * objects when this body runs.
     */
    public SearchFilterPopup(Context context) {
        this.context = context;
        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }


    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popuplayout = inflater.inflate(R.layout.popup_filter, null);
        // Both dimensions match the parent, so the popup fills the window it is shown in. Being
        // focusable lets it take key events such as back.
        popupWindow = new PopupWindow(popuplayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Must run before loadAdapters, which passes options to FilterOptionsAdapter.
        initTitles();


        filterOptions = (RecyclerView) popuplayout.findViewById(R.id.filter_options);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        filterOptions.setLayoutManager(mLayoutManager);
        filterOptions.setItemAnimator(new DefaultItemAnimator());

        filterItems = (RecyclerView) popuplayout.findViewById(R.id.filter_items);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        filterItems.setLayoutManager(mLayoutManager1);
        filterItems.setItemAnimator(new DefaultItemAnimator());


        closePopup = (ImageView)popuplayout.findViewById(R.id.close_popup);
        applySearch = (TextView)popuplayout.findViewById(R.id.apply_search);
    }

    private void initListeners() {
        closePopup.setOnClickListener(closePopupListener);
        applySearch.setOnClickListener(applySearchListener);
    }

    private void loadAdapters() {

        adapter = new FilterOptionsAdapter(context,options,selectedItemInterface);
        filterOptions.setAdapter(adapter);

        // Category uses a radio-button adapter for a single choice, while the others use checkbox
        // adapters. All start empty; category and subcategory are never filled in this class.
        storesAdapter = new CheckboxItemAdapter(new ArrayList<FilterItem>());
        brandsAdapter = new CheckboxItemAdapter(new ArrayList<FilterItem>());
        subcategoryAdapter = new CheckboxItemAdapter(new ArrayList<FilterItem>());
        categoryAdapter = new RadiobuttonItemAdapter(new ArrayList<FilterItem>());

        filterItems.setAdapter(storesAdapter);
    }

    private void loadData() {

    }


    /**
     * Uses no gravity flags, placing the popup at the anchor's screen x, just below its bottom
     * edge. For example, an anchor at (40, 200) that is 60 pixels tall places the popup at (40,
     * 260).
     */
    public void showPopup(View anchor){
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());


    }

    public void hidePopup(){
        popupWindow.dismiss();
    }



    private void initTitles(){

        options = new ArrayList<>();
        options.add(new FilterItem("Stores", false));
        options.add(new FilterItem("Brands",false));
        options.add(new FilterItem("Category", false));
        options.add(new FilterItem("Subcategory", false));

    }

    /**
     * Every brand is wrapped as a checked item. A null list leaves this.brands empty and does not
     * touch the adapter.
     */
    public void setBrands(List<String> brands){
        this.brands = new ArrayList<>();
        if(brands != null){
            for(String item : brands){
                this.brands.add(new FilterItem(item,true));
            }
            brandsAdapter.addAllItems(this.brands);
        }

    }

    /**
     * Builds one unchecked item per merchant name, in merchant order. The merchants list must be
     * non-null, and it is kept so that setSelectedMerchants can map IDs to names.
     */
    public void setMerchants(List<Merchant> merchants){
        this.merchants = merchants;
        stores = new ArrayList<>();
        for(Merchant item : this.merchants){
            stores.add(new FilterItem(item.getName(),false));
        }
        storesAdapter.addAllItems(stores);
    }

    /**
     * Requires setMerchants to have run first and a non-null selection. Items are matched by
     * merchant ID but labelled by name. For example, merchants A (ID "1") and B (ID "2") with
     * selection ["2"] give A unchecked and B checked.
     */
    public void setSelectedMerchants(List<String> selectedMerchants){
        stores = new ArrayList<>();
        for(Merchant item : this.merchants){
            boolean temp = false;
            for (String sm:selectedMerchants){
                if(sm.equals(item.getMerchantId())){
                    temp = true;
                }
            }
            stores.add(new FilterItem(item.getName(),temp));
        }
        storesAdapter.addAllItems(stores);
    }


    public void setGeneralCategory(List<FilterItem> generalCategory) {
        this.generalCategory = generalCategory;
    }

    /**
     * The cases must match the titles from initTitles exactly; an unmatched label leaves the
     * current adapter in place.
     */
    public SelectedItemInterface selectedItemInterface = new SelectedItemInterface() {
        @Override
        public void selectedItem(int pos) {
            switch (adapter.getItem(pos).getItem()){
                case "Stores":
                    filterItems.setAdapter(storesAdapter);
                    break;
                case "Brands":
                    filterItems.setAdapter(brandsAdapter);
                    break;
                case "Category":
                    filterItems.setAdapter(categoryAdapter);
                    break;
                case "Subcategory":
                    filterItems.setAdapter(subcategoryAdapter);
                    break;
            }

        }
    };


    public View.OnClickListener closePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hidePopup();
        }
    };

    public View.OnClickListener applySearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hidePopup();
        }
    };

}

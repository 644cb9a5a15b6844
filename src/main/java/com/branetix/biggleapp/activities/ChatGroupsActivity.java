/*
 * Shows the user's chat groups from the local GroupDao store and lets them open a group, create
 * one, or attach products to one. onCreate reads an optional "products" list from the intent,
 * wires the views and listeners, binds the adapter, then fills it from GroupDao. When products
 * were passed in, tapping a group or creating a new one first sends the product ids to the server,
 * and only after that succeeds does it open ChatActivity for that group. A new group is created
 * through the API, saved to GroupDao, then the list is reloaded on the UI thread.
 */
package com.branetix.biggleapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ChatGroupListAdapter;
import com.branetix.biggleapp.adapters.MessageNotiifier;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.dao.GroupDao;
import com.branetix.biggleapp.model.ChatGroup;
import com.branetix.biggleapp.model.ChatItem;
import com.branetix.biggleapp.model.GroupIdRequest;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.services.BiggleFirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ChatGroupsActivity extends BaseActivity {
    private ListView lv;
    private ChatGroupListAdapter adapter;
    /**
     * Backing list for the screen; loadData replaces this reference with whatever GroupDao returns
     * and pushes that into the adapter, so the adapter keeps its own item list rather than this
     * field.
     */
    private List<ChatGroup> dataModels = new ArrayList<>();
    private EditText newGroupET;
    private PopupWindow mPopupWindow;
    private Button addChatGroup;
    /**
     * Products handed in by the caller; together with addProductsToChat this puts the screen into
     * "attach products" mode until addProductsToChatGroup clears the flag.
     */
    private List<Product> selectedProducts = null;
    private boolean addProductsToChat = false;
    private RelativeLayout emptyPromptLayout;
    private ImageView addGroupPointer;
    /**
     * Group id of the pending product upload, kept here so addProductsCallback knows which chat to
     * open once the server answers.
     */
    public String addProductsGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatgroups);
        initBase(getString(R.string.activity_chatsactivity));
        // Extras are optional: with no bundle, or an empty "products" list, the screen stays in
        // plain browse mode.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            selectedProducts = b.getParcelableArrayList("products");
            if(selectedProducts!=null && !selectedProducts.isEmpty())
                addProductsToChat = true;
        }

        // Order matters: the listeners and the adapter need the views found by initUI, and
        // loadData calls into the adapter, so it must come last.
        initUI();
        initListeners();
        loadAdapters();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (BiggleFirebaseMessagingService.messageNotiifier == messageNotiifier)
            BiggleFirebaseMessagingService.messageNotiifier = null;
        super.onDestroy();
    }

    private void initUI() {
        lv = findViewById(R.id.list_view);
        addChatGroup = findViewById(R.id.btn_add_chat_group);
        emptyPromptLayout = findViewById(R.id.promt_on_empty);
        addGroupPointer = findViewById(R.id.add_pointer);
    }

    private void initListeners() {
        lv.setOnItemClickListener(groupSelectListner);
        addChatGroup.setOnClickListener(addToChatGroupBtnListener);
        // Registers this screen's notifier on the messaging service's static field, so incoming
        // messages rebuild this list while it is registered; onDestroy clears it.
        BiggleFirebaseMessagingService.messageNotiifier = messageNotiifier;
    }

    private void loadAdapters() {
        adapter = new ChatGroupListAdapter(dataModels, ChatGroupsActivity.this);
        lv.setAdapter(adapter);
    }

    /**
     * Toggles between the empty prompt (with its pointer to the add button) and the list, and
     * refreshes the adapter only when GroupDao returns at least one group.
     */
    private void loadData() {
        dataModels = GroupDao.getInstance(context).getAll();
        if (dataModels == null || dataModels.isEmpty()) {
            lv.setVisibility(View.GONE);
            emptyPromptLayout.setVisibility(View.VISIBLE);
            addGroupPointer.setVisibility(View.VISIBLE);
        } else {
            emptyPromptLayout.setVisibility(View.GONE);
            addGroupPointer.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            adapter.resetAndAddAll(dataModels);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        enableWishlist(true);
        enableSearch(true);
        enableBackButton(true);
        enableAddChatGroup(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (backButtonEnabled)
                    onBackPressed();
                break;
            case R.id.menuSearch:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.menuWishList:
                Intent mainIntent = new Intent(context, WishlistActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.menuAddChaGroup:
                addChatGroup();
                break;
            default:
                break;
        }
        return true;
    }

    private View.OnClickListener addToChatGroupBtnListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addChatGroup();
        }
    });

    private AdapterView.OnItemClickListener groupSelectListner = (new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // In browse mode a tap opens the chat; in attach mode it uploads the selected products
            // to the tapped group, and addProductsCallback opens the chat afterwards.
            if (!addProductsToChat) {
                Bundle b = new Bundle();
                b.putString("groupId", adapter.getItems().get(position).getGroupId());
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtras(b);
                // Started for a result with request code 1; the same code is used when the chat is
                // opened after adding products.
                startActivityForResult(intent, 1);
            } else {
                addProductsToChatGroup(adapter.getItems().get(position).getGroupId(), selectedProducts);
            }
        }
    });

    /**
     * Builds the create-group dialog from a fresh inflated layout each time, so newGroupET always
     * points at the input of the dialog currently shown.
     */
    private void addChatGroup() {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_create_chat, null);
        newGroupET = mView.findViewById(R.id.userInputDialog);
        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        alertDialogBuilderUserInput.setView(mView);

        // Not cancelable, so only Create or Cancel closes it; Create shows the loader and sends
        // the typed name as it is, including an empty string.
        alertDialogBuilderUserInput.setCancelable(false)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        showLoader(true);
                        GroupIdRequest gId = new GroupIdRequest();
                        gId.setGroupName(ChatGroupsActivity.this.newGroupET.getText().toString());
                        APIService.getService(context).createChatGroup(gId).enqueue(ChatGroupsActivity.this.createGroupCallback);
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });
        final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        // Button colours are set in onShow because the dialog's buttons can only be fetched after
        // the dialog has been shown.
        alertDialogAndroid.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialogAndroid .getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.biggle));

                alertDialogAndroid .getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.biggle));
            }
        });
        alertDialogAndroid.show();
    }


    /**
     * Handles the create-group reply: on success it stores the new group, chains the product
     * upload when in attach mode, and reloads the list; otherwise it shows the server message or a
     * generic error.
     */
    private Callback<Response> createGroupCallback = new Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            if (result != null && result.isSuccess()) {
                Gson gson = new Gson();
                // The payload is turned back into JSON and parsed again, so Gson can map the
                // generic data object into a typed ChatGroup.
                String json = gson.toJson(result.getData());
                final ChatGroup chatGroup = gson.fromJson(json, new TypeToken<ChatGroup>() {
                }.getType());
                GroupDao.getInstance(context).insert(chatGroup);
                // The connection is closed right after the insert; later GroupDao calls such as
                // loadData go through getInstance again.
                GroupDao.getInstance(context).closeConnection();
                if (addProductsToChat) {
                    addProductsToChatGroup(chatGroup.getGroupId(), selectedProducts);
                }
                // loadData touches views, so it is posted to the UI thread instead of being called
                // directly from the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            } else {
                Toast.makeText(context, result != null ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
            // Hides the loader on both success and error so the screen never stays blocked after a
            // reply.
            showLoader(false);
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error " + t.getMessage(), Toast.LENGTH_LONG).show();
            showLoader(false);
        }
    };

    /**
     * Called by the messaging service when a message arrives: it reloads every group from GroupDao
     * and posts the adapter update and the redraw to the UI thread.
     */
    private MessageNotiifier messageNotiifier = new MessageNotiifier() {
        @Override
        public void updatedUI(ChatItem msg) {
            final List<ChatGroup> groups = GroupDao.getInstance(context).getAll();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.resetAndAddAll(groups);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Sends the product ids of the selection to the given group. The flag is cleared first, so
     * later taps open chats normally and the products are sent at most once per selection.
     */
    private void addProductsToChatGroup(String groupId, List<Product> products) {
        addProductsToChat = false;
        List<String> productIds = new ArrayList<>();
        for (Product p : products) {
            productIds.add(p.getProductId());
        }
        GroupIdRequest gId = new GroupIdRequest();
        gId.setGroupId(groupId);
        gId.setProducts(productIds);
        // Stored before the request is queued, because the callback reads this field instead of
        // getting the id from the response.
        addProductsGroupId = groupId;
        APIService.getService(context).addFirebaseProducts(gId).enqueue(addProductsCallback);
    }

    /**
     * On success opens ChatActivity for the group that just received the products; on an error
     * reply or a network failure it only shows a toast, and the screen stays on the group list.
     */
    private Callback<Response> addProductsCallback = new Callback<Response>() {
        public String gId;

        public String getGId() {
            return gId;
        }

        public void setGId(String gId) {
            this.gId = gId;
        }

        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            if (result != null && result.isSuccess()) {
                Bundle b = new Bundle();
                b.putString("groupId", addProductsGroupId);
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(context, result != null ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error " + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    };
}

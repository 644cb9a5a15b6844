/*
 * Runs one group chat screen: it loads the group named by the "groupId" extra, shows its stored
 * messages and then appends live messages for the same group that arrive through a shared notifier
 * hook. Two reveal panels sit above the input: a strip of the group's products and a strip of
 * images for the product tapped in it. Tapping an image attaches that product to the next message.
 * Sending only posts a request to the server. Products and member counts come from chained
 * asynchronous Retrofit callbacks, which also write the counts back into the stored group.
 */
package com.branetix.biggleapp.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.adapters.ChatListAdapter;
import com.branetix.biggleapp.adapters.MessageNotiifier;
import com.branetix.biggleapp.adapters.ProductHorizontalAdapter;
import com.branetix.biggleapp.adapters.ProductImageHorizontalAdapter;
import com.branetix.biggleapp.adapters.SelectedImageInterface;
import com.branetix.biggleapp.adapters.SelectedProductInterface;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.dao.ChatDao;
import com.branetix.biggleapp.dao.GroupDao;
import com.branetix.biggleapp.model.ChatGroup;
import com.branetix.biggleapp.model.ChatItem;
import com.branetix.biggleapp.model.GroupIdRequest;
import com.branetix.biggleapp.model.Hit;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.model.ProductDetailsRequest;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.model.SearchResponse;
import com.branetix.biggleapp.model.SendMessageRequest;
import com.branetix.biggleapp.model.User;
import com.branetix.biggleapp.services.BiggleFirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ChatActivity extends BaseActivity{

    private ListView chatListView;
    private EditText chatEditText1;
    /**
     * Stays null unless an intent extra names a group; initBase, loadData, addMember, sendMessage
     * and every callback read its id or name.
     */
    private ChatGroup chatGroup = null;
    /**
     * Replaced in loadData by the list the DAO returns, so later code must not rely on this
     * initial empty instance.
     */
    private List<ChatItem> chatMessages = new ArrayList<>();
    private ChatListAdapter listAdapter;
    private ImageView enterChatView1;
    /**
     * Panel holding the horizontal product strip; it is revealed and collapsed with a circular
     * animation in addProducts.
     */
    private LinearLayout mRevealView1;
    /**
     * Panel holding the image strip for one product; it is shown only by selectedProductInterface
     * and hidden again on send, on input focus or when no products are found.
     */
    private LinearLayout mRevealView2;
    private RecyclerView productScroll;
    private RecyclerView imagesScroll;
    LinearLayout imgReferralMsgLayout;
    InputMethodManager imm;
    ImageView msgProImage;
    TextView msgProName;
    TextView msgProPrice;
    TextView msgProBigglePrice;
    ImageButton msgProRemove;
    /**
     * Tracks whether mRevealView1 counts as collapsed for the next addProducts toggle; every place
     * that hides the panel sets it.
     */
    boolean hidden = true;
    private LinearLayout noProductsLayout;
    private Button addProducts;
    private ProductHorizontalAdapter productHorizontalAdapter;
    private ProductImageHorizontalAdapter productImageHorizontalAdapter;
    /**
     * Each chat screen's own list. loadAdapters creates a fresh list and passes the same instance
     * to productHorizontalAdapter, and getProductDetailsCallback appends to it.
     */
    public List<Product> products;
    private List<User> chatGroupUsers;

    /**
     * These six fields describe the product attached to the next message. Empty strings mean
     * nothing is attached. selectedImageInterface fills them, and sending or removing the
     * attachment resets all six together.
     */
    private String selectProductId = "";
    private String selectedProductImage = "";
    private String selectedProductName = "";
    private String selectedProductPrice = "";
    private String selectedProductBigglePrice = "";
    private String selectedProductDiscountPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The group is only looked up when extras exist; everything after this block assumes
        // chatGroup was found.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String groupId = extras.getString("groupId");
            chatGroup = GroupDao.getInstance(context).getByGroupId(groupId);
            // The unread counter is zeroed and saved before the connection is closed, so the group
            // list sees the chat as read.
            chatGroup.setUnReadMessagesCount(0);
            GroupDao.getInstance(context).update(chatGroup);
            GroupDao.getInstance(context).closeConnection();
        }
        // The order matters: views must exist before listeners are attached, and listAdapter must
        // exist before loadData calls resetAndAddAll on it.
        initBase(chatGroup.getGroupName());
        toolbar.bringToFront();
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

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and turns on the back, products, add-member and
        // search entries through BaseActivity helpers. It also marks the products entry active.
        enableBackButton(true);
        enableProducts(true);
        enableAddMembers(true);
        enableSearch(true);
        setActiveChatProducts(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                if (backButtonEnabled) {
                        onBackPressed();
                }
                break;
            case R.id.menuSearch:
                Intent searchIntent = new Intent(context,SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.menuProducts:
                // The image strip is hidden first, and the keyboard is dismissed so it does not
                // cover the panel that addProducts is about to reveal or collapse.
                if(menuProductsDisplayed) {
                    mRevealView2.setVisibility(View.INVISIBLE);
                }
                chatEditText1.clearFocus();
                if(imm != null) {
                    imm.hideSoftInputFromWindow(chatEditText1.getWindowToken(), 0);
                }
                addProducts();
                break;
            case R.id.menuAddMember:
                addMember();
                break;
            default:
                break;
        }
        return true;
    }


    private void initUI() {

        chatListView = (ListView) findViewById(R.id.chat_list_view);
        chatEditText1 = (EditText) findViewById(R.id.chat_edit_text1);
        enterChatView1 = (ImageView) findViewById(R.id.enter_chat1);
        mRevealView1 = (LinearLayout) findViewById(R.id.product_list);
        mRevealView1.setVisibility(View.VISIBLE);
        mRevealView2 = (LinearLayout) findViewById(R.id.product_images);
        mRevealView2.setVisibility(View.INVISIBLE);
        productScroll = (RecyclerView) findViewById(R.id.products_scroll);
        // Both strips use horizontal, non-reversed linear layouts, so items scroll sideways in
        // list order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        productScroll.setLayoutManager(mLayoutManager);
        productScroll.setItemAnimator(new DefaultItemAnimator());

        imagesScroll = (RecyclerView) findViewById(R.id.images_scroll);
        RecyclerView.LayoutManager nLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        imagesScroll.setLayoutManager(nLayoutManager);
        imagesScroll.setItemAnimator(new DefaultItemAnimator());

        imgReferralMsgLayout = (LinearLayout) findViewById(R.id.img_referral_msg_layout);
        imgReferralMsgLayout.setVisibility(View.INVISIBLE);
        msgProImage = (ImageView) findViewById(R.id.msg_pro_image);
        msgProName = (TextView) findViewById(R.id.msg_pro_name);
        msgProPrice = (TextView) findViewById(R.id.msg_pro_price);
        msgProBigglePrice = (TextView) findViewById(R.id.msg_pro_biggle_price);

        msgProRemove = (ImageButton) findViewById(R.id.msg_pro_remove);
        noProductsLayout = (LinearLayout) findViewById(R.id.no_chatproduct_msg);
        addProducts = (Button) findViewById(R.id.btn_add_product);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initListeners() {
        chatEditText1.setOnKeyListener(keyListener);
        enterChatView1.setOnClickListener(clickListener);
        chatEditText1.setOnFocusChangeListener(chatEditFoucusListener);
        msgProRemove.setOnClickListener(removeProductMsg);
        addProducts.setOnClickListener(addProductListener);
        // Registers this screen's listener in a static field of the messaging service. The most
        // recently created chat screen receives the updates; onDestroy clears its own.
        BiggleFirebaseMessagingService.messageNotiifier = messageNotiifier;

    }

    private void loadAdapters() {
        // The list adapter starts from the initial empty list; loadData then replaces its contents
        // with stored messages.
        listAdapter = new ChatListAdapter(chatMessages , this);
        chatListView.setAdapter(listAdapter);
        products = new ArrayList<>();
        productHorizontalAdapter = new ProductHorizontalAdapter(products , this , selectedProductInterface);
        productScroll.setAdapter(productHorizontalAdapter);
    }

    private void loadData() {
        // Stored messages are shown first. The two network requests are queued afterwards and
        // complete independently, in either order.
        chatMessages = ChatDao.getInstance(context).getByGroupId(chatGroup.getGroupId());
        listAdapter.resetAndAddAll(chatMessages);
        listAdapter.notifyDataSetChanged();
        ChatDao.getInstance(context).closeConnection();

        GroupIdRequest gId = new GroupIdRequest();
        gId.setGroupId(chatGroup.getGroupId());
        // The products call starts a second request for product details inside its callback, so
        // the product strip fills in two steps.
        APIService.getService(context).getFirebaseProducts(gId).enqueue(getProductsCallback);
        APIService.getService(context).getFirebaseUsers(gId).enqueue(getUsersCallback);
    }

    private void addMember() {
        Bundle args = new Bundle();
        args.putString("groupId", chatGroup.getGroupId());
        args.putString("groupName", chatGroup.getGroupName());
        Intent intent = new Intent(context ,ContactsActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    private void addProducts() {
        // The reveal is anchored at the panel's top edge, and its radius is the larger side, so a
        // panel 1080 wide and 300 tall uses radius 1080.
        int cx = (mRevealView1.getLeft() + mRevealView1.getRight());
        int cy = mRevealView1.getTop();
        int radius = Math.max(mRevealView1.getWidth(), mRevealView1.getHeight());

        // Below API 21 the support library from io.codetail provides the circular reveal; from API
        // 21 on, the platform ViewAnimationUtils is used.
        if (Build.VERSION.SDK_INT < 21) {
            SupportAnimator animator =
                    ViewAnimationUtils.createCircularReveal(mRevealView1, cx, cy, 0, radius);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(800);

            // The reverse animator is built every time but only started in the collapse branch.
            SupportAnimator animator_reverse = animator.reverse();

            if (hidden) {
                mRevealView1.setVisibility(View.VISIBLE);
                animator.start();
                hidden = false;
                // hidden is false here, so the products entry is marked active.
                setActiveChatProducts(hidden ? false : true);
            } else {
                animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {

                    }

                    @Override
                    public void onAnimationEnd() {

                        // The panel is hidden only when the collapse animation ends; otherwise it
                        // would vanish before shrinking.
                        mRevealView1.setVisibility(View.INVISIBLE);
                        hidden = true;
                        setActiveChatProducts(!hidden);
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                animator_reverse.start();
            }

        } else {
            if (hidden) {
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView1, cx, cy, 0, radius);
                mRevealView1.setVisibility(View.VISIBLE);
                anim.start();
                hidden = false;
                setActiveChatProducts(hidden ? false : true);
            } else {
                // Collapsing runs the reveal from full radius down to 0, and the panel is hidden
                // and the flag set in onAnimationEnd.
                Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView1, cx, cy, radius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        mRevealView1.setVisibility(View.INVISIBLE);
                        hidden = true;
                        setActiveChatProducts(!hidden);
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Sends a message with the currently attached product fields, which may all be empty strings.
     * Both panels are closed first.
     */
    private void sendMessage(String message,String productId,String productName,
                             String productPrice,String productBigglePrice,
                             String productDiscountPrice,String productImage) {

        mRevealView1.setVisibility(View.INVISIBLE);
        mRevealView2.setVisibility(View.INVISIBLE);
        hidden = true;
        setActiveChatProducts(false);
        SendMessageRequest request = new SendMessageRequest();
        request.setGroupId(chatGroup.getGroupId());
        request.setProductId(productId);
        request.setMessage(message);
        request.setProductBigglePrice(productBigglePrice);
        request.setProductDiscountPrice(productDiscountPrice);
        request.setProductImage(productImage);
        request.setProductName(productName);
        request.setProductPrice(productPrice);

        // Nothing is added to listAdapter here; the message list only grows through loadData or
        // messageNotiifier.updatedUI.
        APIService.getService(context).sendFirebaseGroupMessage(request).enqueue(sendMessageCallback);
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            // Only the key-down of Enter is handled and consumed. Other keys, and the matching
            // key-up, return false and pass on to the EditText.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if(v == chatEditText1) {
                            sendMessage(chatEditText1.getText().toString(), selectProductId,
                                    selectedProductName, selectedProductPrice, selectedProductBigglePrice,
                                    selectedProductDiscountPrice, selectedProductImage);
                        }
                        // Runs after every Enter press, even when v is another view. It clears the
                        // attachment preview, the six product fields and the input text.
                        imgReferralMsgLayout.setVisibility(View.INVISIBLE);
                        selectProductId = "";
                        selectedProductImage = "";
                        selectedProductName = "";
                        selectedProductPrice = "";
                        selectedProductBigglePrice = "";
                        selectedProductDiscountPrice ="";
                        chatEditText1.setText("");
                        handled = true;
                        break;
                    default:
                        break;
                }

            }
            return handled;
        }
    };

    private View.OnFocusChangeListener chatEditFoucusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Gaining focus closes both product panels so the keyboard and the strips are not
            // shown together. Losing focus does nothing.
            if(b) {
                mRevealView2.setVisibility(View.INVISIBLE);
                mRevealView1.setVisibility(View.INVISIBLE);
                hidden = true;
                setActiveChatProducts(false);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check on v limits sending to taps on enterChatView1. The reset below still runs
            // for any view using this listener.
            if(v == enterChatView1) {
                sendMessage(chatEditText1.getText().toString() , selectProductId ,
                        selectedProductName, selectedProductPrice, selectedProductBigglePrice,
                        selectedProductDiscountPrice, selectedProductImage);
            }
            imgReferralMsgLayout.setVisibility(View.INVISIBLE);
            selectProductId = "";
            selectedProductImage = "";
            selectedProductName = "";
            selectedProductPrice = "";
            selectedProductBigglePrice = "";
            selectedProductDiscountPrice ="";
            chatEditText1.setText("");
        }
    };

    private View.OnClickListener addProductListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent searchIntent = new Intent(context,SearchActivity.class);
            startActivity(searchIntent);
        }
    };

    /**
     * Drops the attachment without touching the typed text, so the next send carries empty product
     * fields.
     */
    private View.OnClickListener removeProductMsg = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            imgReferralMsgLayout.setVisibility(View.INVISIBLE);
            selectProductId = "";
            selectedProductImage = "";
            selectedProductName = "";
            selectedProductPrice = "";
            selectedProductBigglePrice = "";
            selectedProductDiscountPrice = "";
        }
    };

    private MessageNotiifier messageNotiifier = new MessageNotiifier() {
        @Override
        public void updatedUI(final ChatItem chatItem) {
            // Notifications for other groups are ignored. The UI update is posted with
            // runOnUiThread because the adapter may only be changed on the main thread.
            if(chatItem.getGroupId().equals(chatGroup.getGroupId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.addItem(chatItem);
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    };

    private SelectedProductInterface selectedProductInterface = new SelectedProductInterface() {
        @Override
        public void selectedProduct(Product product) {
            mRevealView2.setVisibility(View.VISIBLE);
            // Relies on productImageHorizontalAdapter, which is only created in
            // getProductDetailsCallback once at least one product has arrived.
            productImageHorizontalAdapter.setProduct(product);
            productImageHorizontalAdapter.notifyDataSetChanged();
        }

        @Override
        public void removeProduct(Product product, boolean actionFromBottomList) {

        }
    };
    private SelectedImageInterface selectedImageInterface = new SelectedImageInterface() {
        @Override
        public void selectedImage(String productId, String productName, String productPrice, String productBigglePrice, String productDiscountPrice, String productImage) {

            // Shows a preview of the chosen product and stores its fields for the next send. It
            // also closes both panels and marks the products entry inactive.
            imgReferralMsgLayout.setVisibility(View.VISIBLE);
            msgProName.setText(productName);
            msgProPrice.setText("RM " + productPrice);
            msgProBigglePrice.setText("Biggle RM " +productBigglePrice);
            selectProductId = productId;
            selectedProductImage = productImage;
            selectedProductName = productName;
            selectedProductPrice = productPrice;
            selectedProductBigglePrice = productBigglePrice;
            selectedProductDiscountPrice = productDiscountPrice;
            mRevealView2.setVisibility(View.INVISIBLE);
            mRevealView1.setVisibility(View.INVISIBLE);
            hidden = true;
            setActiveChatProducts(false);
            // Any earlier load into msgProImage is cancelled first, so a slower previous image
            // cannot overwrite this one.
            Picasso.with(context).cancelRequest(msgProImage);
            // Spaces in the image URL are escaped, for example "a b.jpg" becomes "a%20b.jpg";
            // other characters are left as they are.
            String picurl = productImage.replaceAll(" ", "%20");
            Picasso.with(context).load(picurl)
                    .placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default)).into(msgProImage);

        }
    };

    private Callback<Response> sendMessageCallback = new Callback<Response>() {

        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            // A refused send shows the server's message; transport failures show a Toast in
            // onFailure.
            Response result = response.body();
            if (result == null || !result.isSuccess()) {
                Toast.makeText(context, result != null ? result.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context,"Error: " + t.getMessage() , Toast.LENGTH_LONG).show();
        }
    };

    private Callback<Response> getProductsCallback = new Callback<Response>() {

        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            if(result != null && result.isSuccess()) {
                Gson gson = new Gson();
                String json = gson.toJson(result.getData());
                // The untyped data is round-tripped through JSON to get typed Product objects.
                // This local list shadows the products field.
                List<Product> products = gson.fromJson(json, new TypeToken<List<Product>>(){}.getType());
                String[] proIds = new String[products.size()];
                // Copies each product id into the same index, so proIds keeps the server order;
                // running from the end changes nothing about the result.
                for(int i =products.size()-1 ; i>=0 ; i--) {
                    proIds[i] = products.get(i).getProductId();
                }
                ProductDetailsRequest pdr = new ProductDetailsRequest();
                pdr.setProductIds(proIds);
                // Only the ids are kept from the first response; the full product data comes from
                // the details search, whose callback fills the strip.
                APIService.getService(context).getProducts(pdr).enqueue(getProductDetailsCallback);
            } else {
                mRevealView2.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context,"Error: " + t.getMessage() , Toast.LENGTH_LONG).show();
        }
    };

    private Callback<SearchResponse> getProductDetailsCallback = new Callback<SearchResponse>() {

        @Override
        public void onResponse(Call<SearchResponse> call, retrofit2.Response<SearchResponse> response) {
            SearchResponse result = response.body();
            // A response that timed out or has no hits leaves the strip and the stored group
            // unchanged.
            if(result != null && !result.isTimed_out() && result.getHits() != null) {
                for(Hit hit: result.getHits().getHits()) {
                    // Appends to the list that productHorizontalAdapter already holds. Each
                    // successful load adds its hits after any products already there.
                    products.add(hit.get_source());
                }
                if(products == null || products.isEmpty()) {
                    mRevealView2.setVisibility(View.INVISIBLE);
                } else {
                    noProductsLayout.setVisibility(View.GONE);
                    productHorizontalAdapter.setProducts(products);
                    productHorizontalAdapter.notifyDataSetChanged();
                    // The image strip starts on the first product. Its adapter is replaced on
                    // every successful load, and the stored product count is updated to match the
                    // list size.
                    productImageHorizontalAdapter = new ProductImageHorizontalAdapter(products.get(0) , context , selectedImageInterface);
                    chatGroup.setNoOfProducts(products.size());
                    GroupDao.getInstance(context).update(chatGroup);
                    imagesScroll.setAdapter(productImageHorizontalAdapter);
                }
            }
        }

        @Override
        public void onFailure(Call<SearchResponse> call, Throwable t) {
            Toast.makeText(context,"Error: " + t.getMessage() , Toast.LENGTH_LONG).show();
        }
    };

    private Callback<Response> getUsersCallback = new Callback<Response>() {

        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response result = response.body();
            if(result != null && result.isSuccess()) {
                // The data is cast straight to a User list; only its size is used, saved as the
                // group's member count.
                chatGroupUsers = (List<User>)result.getData();
                chatGroup.setNoOfMembers(chatGroupUsers.size());
                GroupDao.getInstance(context).update(chatGroup);
            }  else {
                // A null body shows a generic message; otherwise the server's own message is
                // shown.
                Toast.makeText(context,result!=null?result.getMessage():"something went wrong" , Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context,"Error: " + t.getMessage() , Toast.LENGTH_LONG).show();
        }
    };
}

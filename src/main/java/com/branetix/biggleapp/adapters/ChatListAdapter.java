/*
 * Renders a chat conversation with three row layouts: the user's own messages on the right,
 * others' messages on the left, and notices such as user additions in the centre. getItemViewType
 * chooses the layout from the message type and user type, and getView fills the matching holder,
 * replacing the sender's number with "You" or a saved contact name. Product messages show a
 * product card. Tapping the card fetches that product by ID and, on success, puts it in the static
 * dataSet and opens ProductDetailActivity.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.activities.BaseActivity;
import com.branetix.biggleapp.activities.ProductDetailActivity;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.model.ChatItem;
import com.branetix.biggleapp.model.Hit;
import com.branetix.biggleapp.model.Product;
import com.branetix.biggleapp.model.ProductDetailsRequest;
import com.branetix.biggleapp.model.SearchResponse;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatListAdapter extends BaseAdapter {

    private List<ChatItem> chatMessages;
    private Context context;

    //User logged in Cell
    public String me;

    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);


    /**
     * These values must stay in the range 0 to getViewTypeCount() - 1, because the list uses them
     * to index its pools of recycled views.
     */
    public static int VIEW_TYPE_RIGHT = 0;
    public static int VIEW_TYPE_LEFT = 1;
    public static int VIEW_TYPE_CENTER = 2;

    /**
     * Static, so it outlives this adapter. productCallback fills it with the single product being
     * opened, at index 0 to match the position extra it sends.
     */
    public static List<Product> dataSet;
    /**
     * Reads the logged-in user's contact number once. Sender comparisons in getView use this
     * stored value, so a later change in preferences is not seen here.
     */
    public ChatListAdapter(List<ChatItem> chatMessages, Context context) {
        this.chatMessages = chatMessages;
        this.context = context;

        me = AppSharedPreference.getInstance(context).getContactNumber();
    }

    /**
     * A null or empty argument leaves the current messages untouched. Otherwise the items are
     * copied into a new list that the adapter owns.
     */
    public void resetAndAddAll(List<ChatItem> chatItems){

        if(chatItems != null && !chatItems.isEmpty()){
            this.chatMessages = new ArrayList<>();
            this.chatMessages.addAll(chatItems);
        }
    }

    /**
     * Until resetAndAddAll replaces it, chatMessages is the list passed to the constructor, so
     * this also appends to the caller's list.
     */
    public void addItem(ChatItem chatItem){
        this.chatMessages.add(chatItem);
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ChatItem message = chatMessages.get(i);
        int type = getItemViewType(i);
        String fromName = message.getMessageFrom();
        // The sender is compared with the user's own number, ignoring case. Otherwise it is looked
        // up in BaseActivity.contacts and replaced by the contact's name, or kept as the raw value
        // when there is no entry.
        if(fromName.equalsIgnoreCase(me)){
            fromName = "You";
        }else{
            //Get From contacts
            if(BaseActivity.contacts != null && !BaseActivity.contacts.isEmpty() && BaseActivity.contacts.get(fromName) != null){
                fromName = BaseActivity.contacts.get(fromName).getName();
            }
        }

        if(type == VIEW_TYPE_RIGHT){
            RightViewHolder holder ;
            // The list only passes back a convertView inflated for the same view type, so its tag
            // can be cast to RightViewHolder without a check.
            if (convertView == null) {
                holder=new RightViewHolder();
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView =  mInflater.inflate(R.layout.right_msg, null,false);

                holder.messageTextView = (TextView)convertView.findViewById(R.id.msg);
                holder.productName = (TextView)convertView.findViewById(R.id.msg_pro_name1);
                holder.productPrice = (TextView)convertView.findViewById(R.id.msg_pro_price);
                holder.productBigglePrice = (TextView)convertView.findViewById(R.id.msg_pro_biggle_price);
                holder.productImage = (ImageView)convertView.findViewById(R.id.msg_pro_image);
                holder.productLayout = (RelativeLayout)convertView.findViewById(R.id.show_product);

                holder.messageTextView = (TextView)convertView.findViewById(R.id.msg);
                holder.timeTextView = (TextView)convertView.findViewById(R.id.message_date);
                holder.nameTextView = (TextView)convertView.findViewById(R.id.user_name);
                convertView.setTag(holder);
            }else{
                // View holder pattern, reuse previously inflated View
                holder = (RightViewHolder)convertView.getTag();
            }

            // Only MESSAGE and PRODUCT_MESSAGE reach this branch, matched ignoring case as in
            // getItemViewType. A plain message hides the product card, which a recycled row may
            // still be showing.
            if(message.getMessageType().equalsIgnoreCase("MESSAGE")){
                holder.timeTextView.setText(message.getCreatedDate());
                holder.nameTextView.setText(fromName);
                holder.productLayout.setVisibility(View.GONE);
            }else if(message.getMessageType().equalsIgnoreCase("PRODUCT_MESSAGE")){
                holder.timeTextView.setText(message.getCreatedDate());
                holder.nameTextView.setText(fromName);
                holder.productLayout.setVisibility(View.VISIBLE);
                // The product ID is stored on the card so that productDetailListener can read it
                // back on tap.
                holder.productLayout.setTag(message.getProductId());
                holder.productLayout.setOnClickListener(productDetailListener);
                holder.productName.setText(message.getProductName());
                holder.productPrice.setText("Price: "+message.getProductPrice());
                holder.productBigglePrice.setText("Biggle: "+message.getProductBigglePrice());
                // Cancelling the earlier request first stops an image still loading for the row's
                // previous message from landing in this recycled view.
                Picasso.with(context).cancelRequest(holder.productImage);
                // Spaces are percent-encoded before loading; for example, "shoe red.jpg" becomes
                // "shoe%20red.jpg". The default image shows until the download finishes.
                String picurl = message.getProductImage().replaceAll(" ","%20");
                Picasso.with(context).load(picurl).placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default)).into(holder.productImage);
            }
            holder.messageTextView.setText(message.getMessage());
        }else if(type == VIEW_TYPE_LEFT){
            LeftViewHolder holder ;
            if (convertView == null) {
                holder=new LeftViewHolder();
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView =  mInflater.inflate(R.layout.left_msg, null,false);
                holder.messageTextView = (TextView)convertView.findViewById(R.id.msg);
                holder.productName = (TextView)convertView.findViewById(R.id.msg_pro_name1);
                holder.productPrice = (TextView)convertView.findViewById(R.id.msg_pro_price);
                holder.productBigglePrice = (TextView)convertView.findViewById(R.id.msg_pro_biggle_price);
                holder.productImage = (ImageView)convertView.findViewById(R.id.msg_pro_image);
                holder.productLayout = (RelativeLayout)convertView.findViewById(R.id.show_product);

                holder.messageTextView = (TextView)convertView.findViewById(R.id.msg);
                holder.timeTextView = (TextView)convertView.findViewById(R.id.message_date);
                holder.nameTextView = (TextView)convertView.findViewById(R.id.user_name);
                convertView.setTag(holder);
            }else{
                // View holder pattern, reuse previously inflated View
                holder = (LeftViewHolder)convertView.getTag();
            }

            // Same binding as the right-hand row, applied to the left-hand layout.
            if(message.getMessageType().equalsIgnoreCase("MESSAGE")){
                holder.timeTextView.setText(message.getCreatedDate());
                holder.nameTextView.setText(fromName);
                holder.productLayout.setVisibility(View.GONE);
            }else if(message.getMessageType().equalsIgnoreCase("PRODUCT_MESSAGE")){
                holder.timeTextView.setText(message.getCreatedDate());
                holder.nameTextView.setText(fromName);
                holder.productLayout.setVisibility(View.VISIBLE);
                holder.productLayout.setTag(message.getProductId());
                holder.productLayout.setOnClickListener(productDetailListener);
                holder.productName.setText(message.getProductName());
                holder.productPrice.setText("Price: "+message.getProductPrice());
                holder.productBigglePrice.setText("Biggle: "+message.getProductBigglePrice());
                Picasso.with(context).cancelRequest(holder.productImage);
                String picurl = message.getProductImage().replaceAll(" ","%20");
                Picasso.with(context).load(picurl).placeholder(context.getResources().getDrawable(R.drawable.ic_biggle_default)).into(holder.productImage);
            }

            holder.messageTextView.setText(message.getMessage());
        }else{
            CenterViewHolder holder ;
            if (convertView == null) {
                holder=new CenterViewHolder();
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView =  mInflater.inflate(R.layout.center_msg, null,false);
                holder.messageTextView = (TextView)convertView.findViewById(R.id.msg);
                convertView.setTag(holder);
            }else{
                // View holder pattern, reuse previously inflated View
                holder = (CenterViewHolder)convertView.getTag();
            }
            // For USER_ADDED notices, the body holds the added user's number. The user's own
            // number becomes "Added you", a saved contact becomes just the contact's name, and any
            // other number is shown followed by " added". Other notice types show the body
            // unchanged. This type check is case-sensitive, unlike the others.
            String notMsg = message.getMessage();
            if(message.getMessageType().equals("USER_ADDED")){
                if(notMsg.equals(me)){
                    notMsg = "Added you";
                }else if(BaseActivity.contacts != null && !BaseActivity.contacts.isEmpty() && BaseActivity.contacts.get(notMsg)!=null){
                    notMsg = BaseActivity.contacts.get(notMsg).getName();
                }else{
                    notMsg = notMsg +" added";
                }
            }
            holder.messageTextView.setText(notMsg);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values that getItemViewType returns.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a PRODUCT_MESSAGE with user type "self" returns VIEW_TYPE_RIGHT, the same
        // message from another user returns VIEW_TYPE_LEFT, and a USER_ADDED notice returns
        // VIEW_TYPE_CENTER.
        ChatItem message = chatMessages.get(position);
        if(message.getMessageType().equalsIgnoreCase("MESSAGE") || message.getMessageType().equalsIgnoreCase("PRODUCT_MESSAGE")){
            if(message.getUserType().equalsIgnoreCase("SELF")){
                return VIEW_TYPE_RIGHT;
            }else{
                return VIEW_TYPE_LEFT;
            }
        }else{
            return VIEW_TYPE_CENTER;
        }
    }

    private class CenterViewHolder{
        public TextView messageTextView;
    }

    private class RightViewHolder{
        public TextView messageTextView;
        public TextView productName;
        public TextView productPrice;
        public TextView productBigglePrice;
        public ImageView productImage;
        public RelativeLayout productLayout;

        public TextView timeTextView;
        public TextView nameTextView;
    }

    private class LeftViewHolder{
        public TextView messageTextView;
        public TextView productName;
        public TextView productPrice;
        public TextView productBigglePrice;
        public ImageView productImage;
        public RelativeLayout productLayout;

        public TextView timeTextView;
        public TextView nameTextView;
    }

    private View.OnClickListener productDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the product ID set in getView. The request runs asynchronously, and its
            // result arrives in productCallback.
            String item = (String)view.getTag();
            final ProductDetailsRequest request = new ProductDetailsRequest();
            request.setProductIds(new String[]{item});

            Call<SearchResponse> productCall = APIService.getService(context).getProducts(request);
            productCall.enqueue(productCallback);

        }
    };

    Callback<SearchResponse> productCallback = new Callback<SearchResponse>() {
        @Override
        public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
            // Each hit's source becomes one Product. If the body is missing, timed out or has no
            // hits, "No result" is shown. Because the list is then empty, the check below also
            // shows "something went wrong".
            SearchResponse result = response.body();
            List<Product> list = new ArrayList<>();
            if(result != null && !result.isTimed_out() && result.getHits()!= null) {
                for(Hit item : result.getHits().getHits()){
                    list.add(item.get_source());
                }
            }else{
                Toast.makeText(context,"No result ",Toast.LENGTH_LONG).show();
            }

            // Only the first product is kept. navigatedFromSearch is passed as 5, and position 0
            // points at the single product just stored in dataSet.
            if(result != null && !result.isTimed_out() && !list.isEmpty()) {
                dataSet = new ArrayList<>();
                dataSet.add(list.get(0));
                Bundle b = new Bundle();
                b.putInt("navigatedFromSearch", 5);
                b.putInt("position", 0);

                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtras(b);
                context.startActivity(intent);
            }else{
                Toast.makeText(context,"something went wrong",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<SearchResponse> call, Throwable t) {
            // Network or conversion failures show the throwable's message.
            Toast.makeText(context,"Error: "+t.getMessage(),Toast.LENGTH_LONG).show();
        }

    };
}

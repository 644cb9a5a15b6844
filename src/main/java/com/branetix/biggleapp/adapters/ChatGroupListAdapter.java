/*
 * Lists chat groups with the most recently modified first, showing each group's name, its product
 * and member counts, and an unread badge. The list is sorted when the adapter is built, in
 * resetAndAddAll, and on every notifyDataSetChanged call. getCount, getItem and getView read that
 * sorted dataSet directly.
 */
package com.branetix.biggleapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.model.ChatGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChatGroupListAdapter extends ArrayAdapter<ChatGroup> implements View.OnClickListener{

    private int lastPosition = -1;
    private List<ChatGroup> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView groupName;
        TextView countProAndMem;
        TextView countMsg;
    }

    /**
     * Keeps a reference to the caller's list and sorts it in place, so the caller sees the new
     * order too.
     */
    public ChatGroupListAdapter(List<ChatGroup> data, Context context) {
        super(context, R.layout.item_chatgroup, data);
        this.dataSet = data;
        this.mContext=context;
        arrangeList();

    }

    /**
     * Comparing d2 with d1 sorts in descending order, so a group modified later comes before one
     * modified earlier.
     */
    private void arrangeList(){
        Collections.sort(dataSet, new Comparator<ChatGroup>() {
            @Override
            public int compare(ChatGroup v1, ChatGroup v2) {
                Date d1 = new Date(v1.getModifiedDate());
                Date d2 = new Date(v2.getModifiedDate());
                return d2.compareTo(d1);
            }
        });
    }

    /**
     * A null or empty argument keeps the current list, which is re-sorted either way. A non-empty
     * argument is copied, so later changes to the caller's list do not reach the adapter.
     */
    public void resetAndAddAll(List<ChatGroup> chatGroups){

        if(chatGroups != null && !chatGroups.isEmpty()) {
            this.dataSet = new ArrayList<>();
            this.dataSet.addAll(chatGroups);
        }
        Collections.sort(dataSet, new Comparator<ChatGroup>() {
            @Override
            public int compare(ChatGroup v1, ChatGroup v2) {
                Date d1 = new Date(v1.getModifiedDate());
                Date d2 = new Date(v2.getModifiedDate());
                return d2.compareTo(d1);
            }
        });
    }

    public List<ChatGroup> getItems(){
        return this.dataSet;
    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        Object object= getItem(position);
        ChatGroup chatGroup=(ChatGroup)object;

    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public ChatGroup getItem(int position) {
        return dataSet.get(position);
    }

    /**
     * Re-sorts before redrawing, so items added through getItems().add appear in date order on the
     * next draw.
     */
    @Override
    public void notifyDataSetChanged() {
        arrangeList();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ChatGroup dataModel = dataSet.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_chatgroup, parent, false);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.chatgroup_name);
            viewHolder.countProAndMem = (TextView) convertView.findViewById(R.id.pro_mem_count);
            viewHolder.countMsg = (TextView) convertView.findViewById(R.id.chat_unread_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.groupName.setText(dataModel.getGroupName());
        // Example: 3 products and 5 members show as "Products: 3, Members: 5".
        viewHolder.countProAndMem.setText("Products: " + dataModel.getNoOfProducts() +", " +"Members: "+(dataModel.getNoOfMembers()));

        // A zero count hides the badge. Visibility is set in both branches because a recycled row
        // may still show an earlier group's badge.
        if(dataModel.getUnReadMessagesCount()==0){
            viewHolder.countMsg.setVisibility(View.GONE);
        }else{
            viewHolder.countMsg.setVisibility(View.VISIBLE);
            viewHolder.countMsg.setText(""+dataModel.getUnReadMessagesCount());
        }
        // Return the completed view to render on screen


        return convertView;
    }
}

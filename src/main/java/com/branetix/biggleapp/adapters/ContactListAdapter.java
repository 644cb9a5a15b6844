/*
 * Backs a list of contacts for adding people to a group, sorted with favorites first and then by
 * name. _data holds every contact and arraylist holds the rows currently shown. The constructor
 * and resetContacts sort _data in place and copy it, while filter rebuilds arraylist from _data by
 * name. Each row has a star that flips the favorite flag and saves it through ContactDao. It also
 * has an action button that either sends an add request for groupId and the contact's phone number
 * or opens a share chooser with an invitation text. Server results are reported as toasts.
 */
package com.branetix.biggleapp.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branetix.biggleapp.R;
import com.branetix.biggleapp.api.APIService;
import com.branetix.biggleapp.dao.ContactDao;
import com.branetix.biggleapp.model.Contact;
import com.branetix.biggleapp.model.GroupIdRequest;
import com.branetix.biggleapp.model.Response;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.branetix.biggleapp.utils.RoundImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

public class ContactListAdapter extends BaseAdapter{

    /**
     * Full contact list; arrangeItems sorts it in place, so filter with an empty query gets it
     * back in sorted order.
     */
    public List<Contact> _data;
    Context context;
    RoundImage roundedImage;
    /**
     * Rows currently displayed; getCount, getItem and getView read only this list.
     */
    private ArrayList<Contact> arraylist;
    /**
     * Replaced on every getView call, so it refers to the views of the row bound most recently.
     */
    ViewHolder viewHolder;
    /**
     * Sent as the group id in every add request.
     */
    String groupId;

    /**
     * The Contact comes from the tag getView puts on the star. The list is not re-sorted after the
     * flag flips, so a new favorite moves to the top only after resetContacts.
     */
    private View.OnClickListener favListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Contact contact = (Contact) view.getTag();
            Drawable image;
            if (!contact.isFavoriteUser()) {
                image = ContextCompat.getDrawable(context, R.drawable.ic_star_active);
                contact.setFavoriteUser(true);
            } else {
                image = ContextCompat.getDrawable(context, R.drawable.ic_stars);
                contact.setFavoriteUser(false);
            }
            ContactDao.getInstance(context).upsert(contact);
            viewHolder.imageView.setImageDrawable(image);
            notifyDataSetChanged();
        }
    };

    /**
     * Attached only to rows whose contact is not already in the group. A contact with isExist true
     * gets an add request keyed by phone number; any other contact gets a plain-text share
     * chooser.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Contact contact = (Contact) view.getTag();
            if (contact.isExist()) {
                GroupIdRequest gId = new GroupIdRequest();
                gId.setGroupId(groupId);
                gId.setUserId(contact.getPhoneNumber());
                APIService.getService(context).addFirebaseUser(gId).enqueue(addFirebaseUserCallback);

            } else {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                String referalCode = AppSharedPreference.getInstance(context).getReferralCode();
                String shareBodyText = "Hi there, download Biggle app, to compare shops, chat over products together and get instant discount every time you buy! http://invite.example/app";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Biggle Invitation");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                context.startActivity(Intent.createChooser(sharingIntent, "Shearing Option"));
            }
        }
    };

    /**
     * Shared by every add request; the toast shows success, the server's message, or a fallback
     * when the body is null, as it is for a non-2xx reply.
     */
    Callback<Response> addFirebaseUserCallback = new Callback<Response>() {
        @Override
        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
            Response producResponse = response.body();
            if(producResponse != null && producResponse.isSuccess()){
                Toast.makeText(context, "User added ", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(context, producResponse != null ? producResponse.getMessage() : "something went wrong", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(Call<Response> call, Throwable t) {
            Toast.makeText(context, "Error: "+ t.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The caller's list is sorted in place here and then copied, so later filtering clears only
     * the copy and leaves _data whole.
     */
    public ContactListAdapter(List<Contact> data, Context context, String groupId) {
        this._data = data;
        this.context = context;
        arraylist = new ArrayList<Contact>();
        arraylist.addAll(arrangeItems(_data));
        this.groupId = groupId;
    }

    /**
     * Runs two passes: names first, then a stable sort on the favorite flag. For Bob (favorite),
     * Amy and Cat (favorite), the first pass gives Amy, Bob, Cat and the second gives Bob, Cat,
     * Amy. String.compareTo is case-sensitive, so "Zoe" comes before "adam".
     */
    public List<Contact> arrangeItems(List<Contact> myList){
        Collections.sort(myList, new Comparator<Contact>() {
            public int compare(Contact item1, Contact item2) {
                return item1.getName().compareTo(item2.getName());
            }
        });
        // stable sort: favorites first, each group stays sorted by name
        Collections.sort(myList, new Comparator<Contact>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public int compare(Contact item1, Contact item2) {
                // The arguments are swapped so that true sorts before false.
                return Boolean.compare(item2.isFavoriteUser(), item1.isFavoriteUser());
            }
        });
        return myList;
    }

    /**
     * Replaces and re-sorts the data, dropping any active filter.
     */
    public void resetContacts(List<Contact> contacts) {
        this._data = contacts;
        arraylist = new ArrayList<Contact>();
        arraylist.addAll(arrangeItems(_data));
        notifyDataSetChanged();
    }

    /**
     * Matches case-insensitively by substring using the default locale; for "an", both "Dan" and
     * "Anna" match. Results keep the sorted order of _data.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arraylist.clear();
        if (charText.length() == 0) {
            arraylist.addAll(_data);
        } else {
            for (Contact contact : _data) {
                if (contact.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    arraylist.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public Object getItem(int i) {
        return arraylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.item_contact, null);
        }

        // Views are looked up on each call; the view's own tag holds the Contact, not this holder.
        viewHolder = new ViewHolder();
        viewHolder.title = (TextView) view.findViewById(R.id.name);
        viewHolder.action = (TextView) view.findViewById(R.id.action);
        viewHolder.phone = (TextView) view.findViewById(R.id.no);
        viewHolder.imageView = (ImageView) view.findViewById(R.id.pic);
        viewHolder.buttonLayout = (LinearLayout) view.findViewById(R.id.layout_action);

        Contact item = arraylist.get(i);
        viewHolder.title.setText(item.getName());
        viewHolder.phone.setText(item.getPhoneNumber());
        // Contacts already in the group get no click listener; one a recycled view still has is
        // removed.
        if(item.isCurrentGroupUser()){
            viewHolder.action.setOnClickListener(null);
            viewHolder.action.setText("Added");
            viewHolder.buttonLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_button_grey));
        }else {
            // isExist picks Add on a green button, which sends the request, or Invite on an orange
            // one, which shares.
            if (item.isExist()) {
                viewHolder.action.setText("Add");
                viewHolder.buttonLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_button_green));
            } else {
                viewHolder.action.setText("Invite");
                viewHolder.buttonLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_button_orange));
            }
            viewHolder.action.setOnClickListener(actionListener);
            // The tag tells actionListener which contact the button belongs to.
            viewHolder.action.setTag(item);
        }

        Drawable image;
        if(item.isFavoriteUser()) {
            image = ContextCompat.getDrawable(context, R.drawable.ic_star_active);
        }else {
            image = ContextCompat.getDrawable(context, R.drawable.ic_stars);
        }

        viewHolder.imageView.setImageDrawable(image);
        // Set again on each bind, so favListener reads the contact of this row even when the view
        // is recycled.
        viewHolder.imageView.setTag(item);
        viewHolder.imageView.setOnClickListener(favListener);
        view.setTag(item);
        return view;
    }

    static class ViewHolder {

        TextView title;
        TextView action;
        TextView phone;
        ImageView imageView;
        LinearLayout buttonLayout;
    }
}

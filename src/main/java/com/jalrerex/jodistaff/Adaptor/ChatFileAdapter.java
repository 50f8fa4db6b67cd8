/*
 * Backs a list of pending chat attachments with an ArrayAdapter over the caller's list. Each row
 * shows the file name and an icon chosen by attachment type. A row's cancel button removes its
 * entry from that shared list and refreshes the view, and removing the last entry also calls the
 * host's dismissDialog. The host Context must implement OnCallback, which the constructor checks.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.ChatFiles;

import java.util.List;

public class ChatFileAdapter extends ArrayAdapter<ChatFiles> {
    public static final String TAG = ChatFileAdapter.class.getSimpleName();
    private Context mContext;
    private int resourceLayout;
    OnCallback callback;

    List<ChatFiles> list;

    public ChatFileAdapter(@NonNull Context context, int resource, List<ChatFiles> list) {
        super(context, resource, list);
        this.resourceLayout = resource;
        this.mContext = context;
        this.list = list;
        if (context instanceof OnCallback) {
            callback = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row when one is given and inflates resourceLayout only for a new
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceLayout, null);
        }

        final ChatFiles chatImagePojo = getItem(position);

        if (chatImagePojo != null) {

            TextView tt1 = (TextView) convertView.findViewById(R.id.chat_image_name);

            ImageView icon = (ImageView) convertView.findViewById(R.id.chat_image);

            if (tt1 != null) {

                tt1.setText(chatImagePojo.getFileName());
            }

            // Only attachment type 3 is drawn from its URI, and type 2 gets the PDF icon. Any
            // other type, or an empty path, leaves the icon as the row last showed it.
            if (!chatImagePojo.getFilePath().equals("")) {
                String image = chatImagePojo.getFilePath();
                Log.d(TAG, "getView:URLIMAGE " + image);
                Uri uri = Uri.parse(image);
                Log.d(TAG, "getView:URLIMAGEURI " + uri);

                if (chatImagePojo.getAttachmentType() == 3) {
                    icon.setImageURI(uri);
                } else if (chatImagePojo.getAttachmentType() == 2) {
                    icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pdf));
                }
            }

            ImageView cancel_btn = (ImageView) convertView.findViewById(R.id.chat_cancel_button);
            if (cancel_btn != null) {
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the entry at the position captured when this row was drawn.
                        // notifyDataSetChanged then redraws the rows, so each listener picks up
                        // its current position. Both branches remove the entry, but only when the
                        // list held a single entry is the dialog closed.
                        if (list.size() > 1) {
                            list.remove(position);
                            notifyDataSetChanged();
                        } else {
                            list.remove(position);
                            notifyDataSetChanged();
                            callback.dismissDialog();
                        }


                    }
                });
            }
        }
        return convertView;
    }

    public interface OnCallback {
        public void dismissDialog();
    }


}

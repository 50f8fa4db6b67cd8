/*
 * Shows a list of PDF files in a RecyclerView, each row with a PDF icon, the file name and a
 * readable size. The host Context must implement OnCallBack. Tapping a row passes its ChatFiles
 * item to addPdfFile, unless the file is larger than 10,240,000 bytes, in which case a toast is
 * shown instead. update swaps in a new list and redraws every row, and size turns a byte count
 * into a KB, MB or GB label.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.ChatFiles;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

public class PdfFileAdapter extends RecyclerView.Adapter<PdfFileAdapter.ViewHolder> {
    Gson gson = new Gson();
    private static final String TAG = "PdfFileAdapter";
    private Context context;
    private List<ChatFiles> filesList ;
    public static int sCorner = 15;
    public static int sMargin = 2;
    OnCallBack callback;

    public PdfFileAdapter(Context context, List<ChatFiles> filesList) {
        this.context = context;
        this.filesList = filesList;
        // The host is taken from the Context itself, so building the adapter with a Context that
        // does not implement OnCallBack throws at once instead of failing on the first tap.
        if (context instanceof OnCallBack) {
            callback = (OnCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public PdfFileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pdf_file_selector, null);
        PdfFileAdapter.ViewHolder viewHolder = new PdfFileAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(filesList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    public interface OnCallBack {
        void addPdfFile(ChatFiles file);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView fileImage;
        public TextView fileName, fileSize;

        public ViewHolder(View view) {
            super(view);
            fileImage = view.findViewById(R.id.chat_image);
            fileName = view.findViewById(R.id.chat_image_name);
            fileSize = view.findViewById(R.id.pdf_size);
        }

        public void bind(final ChatFiles files, int position) {
            Log.d(TAG, gson.toJson(files));
            fileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf));
            fileName.setText(files.getFileName());

            // The byte size is cast to int and kept final so the click listener below can compare
            // it with the limit.
            final int size = (int) files.getSize();
            fileSize.setText(""+size(size));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The limit is 10,240,000 bytes, and a file of exactly that size is still
                    // passed on.
                    if (size>10240000){
                        Toast.makeText(context, "Sorry! Your file is Greater than 10MB", Toast.LENGTH_LONG).show();
                    }else {
                        callback.addPdfFile(files);
                    }
                }
            });
        }
    }

    public void update(List<ChatFiles> filesList) {
        this.filesList = filesList;
        notifyDataSetChanged();
    }
    /**
     * Picks the largest unit whose value is strictly above 1 and formats it with two decimals. For
     * example, 5,242,880 gives 5.00MB, while exactly 1,048,576 gives 1024.00KB because mb is 1.0,
     * which is not above 1.
     */
    public String size(int size) {
        double kb = size /1024.0;
        double mb = size /(1024.0*1024); // Converting to megabyte
        double Gb = size /(1024.0*1024*1024); // Converting to gigabyte
        DecimalFormat format = new DecimalFormat("0.00");

        if (Gb>1){
            return format.format(Gb).concat("GB");
        }
        else if (mb>1){
            return format.format(mb).concat("MB");
        }
        else return format.format(kb).concat("KB");
    }
}

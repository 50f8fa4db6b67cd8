/*
 * Lists donation receipts, each row showing a number, a payment mode, an amount with a currency
 * icon, a status icon, and a date or member name. A flag set at construction switches between two
 * layouts of the same row. On the member donation page the name slot shows the full date and the
 * date slot is hidden; otherwise the name and a short date are shown. Receipts with status 1 open
 * their details when tapped, and any other status shows a failure area with hide and dial actions.
 * The host Context must implement OnCallBack, and update swaps in a new list and rebinds every
 * row.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Receipts;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReceiptsAdapter extends RecyclerView.Adapter<ReceiptsAdapter.ViewHolder> {
    private static final String TAG = "ReceiptsAdapter";
    private Context context;
    private List<Receipts> receipts;
    private boolean multiSelect = false;
    Typeface fontAwesomeFont;
    LayoutInflater inflater;

    private boolean memberDonationPageSelected = false;
    OnCallBack callback;
    Gson gson = new Gson();

    /**
     * memberDonationPageSelected is fixed for the adapter's life and picks the row layout in bind.
     */
    public ReceiptsAdapter(Context context, List<Receipts> receipts, boolean memberDonationPageSelected) {
        this.context = context;
        this.receipts = receipts;
        this.memberDonationPageSelected = memberDonationPageSelected;
        if (context instanceof OnCallBack) {
            callback = (OnCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // The icon font is loaded once here and applied in every bind to the currency and status
        // views, whose text is an icon glyph string.
        fontAwesomeFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
    }

    @Override
    public ReceiptsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.receipt_list_item, null);
        ReceiptsAdapter.ViewHolder viewHolder = new ReceiptsAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Receipts receipt = receipts.get(position);
        holder.bind(receipt, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("DonationsDetails", "STEP 1");
                Log.d("DonationsDetails", "ID -> " + receipt.getId() + " |||| Ministry Id -> " + receipt.getMinistryId());

                // Only receipts with status 1 open details; taps on other receipts are logged and
                // ignored.
                if (receipt.getStatus() == 1) {
                    Log.d(TAG, "onClick:RECEPTS"+receipt.getId());
                    callback.openDonationDetails(receipt.getId());
                }else {
                    Log.d(TAG, "onClick:RECEPTS"+receipt.getId()+" no receipts");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return receipts.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView donationDate, donationCurrency, donationAmount, donationMode, hideReceipt,
                receiptNumber, donationStatus, memberName, memberNumber;

        public RelativeLayout failureContainer;

        public ViewHolder(View view) {
            super(view);
            memberName = view.findViewById(R.id.member_name);
            memberNumber = view.findViewById(R.id.member_number);
            hideReceipt = view.findViewById(R.id.hide_receipt);
            failureContainer = (RelativeLayout) view.findViewById(R.id.failure_options);
            receiptNumber = view.findViewById(R.id.receipt_number);
            donationMode = view.findViewById(R.id.donation_mode);
            donationDate = view.findViewById(R.id.donation_date);
            donationStatus = view.findViewById(R.id.donation_status);
            donationCurrency = view.findViewById(R.id.donation_inr_icon);
            donationAmount = view.findViewById(R.id.donation_amount);
        }

        public void bind(final Receipts receipt, int position) {
            // Member page mode: a non-empty donation date wins over createdAt, and either one is
            // read with a date-only pattern. DateFormat.parse reads from the start and may stop
            // early, so a createdAt that also carries a time still parses. A failed parse leaves
            // myDate null and clears the text.
            if (memberDonationPageSelected) {
                String timeStamp = receipt.getCreatedAt();
                if (receipt.getDonationDate() != null && !receipt.getDonationDate().equals("")) {
                    timeStamp = receipt.getDonationDate();
                }
                Log.d(TAG, "Time" + timeStamp);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date myDate = null;
                try{
                    myDate = dateFormat.parse(timeStamp);
                }catch (ParseException e){
                    e.printStackTrace();
                }
                // The same formatter is reused for output, giving an abbreviated month name, the
                // day and a four-digit year.
                dateFormat.applyPattern("MMM dd, yyyy");
                String newOne = myDate != null ? dateFormat.format(myDate) : "";
                memberName.setText(newOne);
            } else {
                memberName.setText(receipt.getMemberName());
            }
            Log.d(TAG, gson.toJson(receipt));
            // The receipt number is the id with a # in front, so id 42 shows as #42.
            receiptNumber.setText("#" + receipt.getId());
            // Payment type codes map to labels. Code 6 and unlisted codes show no label.
            donationMode.setText("");
            // Every mode except cheque appends (iOS) when isIos is 1.
            if (receipt.getPaymentType() == 1) {
                if (receipt.getIsIos() == 1) {
                    donationMode.setText("CASH (iOS)");
                } else {
                    donationMode.setText("CASH");
                }

            } else if (receipt.getPaymentType() == 2) {
                donationMode.setText("CHEQUE");

            } else if (receipt.getPaymentType() == 3) {
                if (receipt.getIsIos() == 1) {
                    donationMode.setText("ONLINE (iOS)");
                } else {
                    donationMode.setText("ONLINE");
                }

            } else if (receipt.getPaymentType() == 4) {
                if (receipt.getIsIos() == 1) {
                    donationMode.setText("INTERNATIONAL (iOS)");
                } else {
                    donationMode.setText("INTERNATIONAL");
                }

            } else if (receipt.getPaymentType() == 5) {
                if (receipt.getIsIos() == 1) {
                    donationMode.setText("PayTM (iOS)");
                } else {
                    donationMode.setText("PayTM");
                }
            }else if (receipt.getPaymentType() == 7) {
                if (receipt.getIsIos() == 1) {
                    donationMode.setText("BANK TRANSFER (iOS)");
                } else {
                    donationMode.setText("BANK TRANSFER");
                }
            }
            // Both branches set failureContainer's visibility, so a recycled row never keeps the
            // failure area from the other state.
            if (receipt.getStatus() == 1) {

                donationStatus.setText(context.getString(R.string.fa_check_circle));
                donationStatus.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
                failureContainer.setVisibility(View.GONE);
            } else {
                // Failed receipts show the member's number, and tapping it opens the dialer with
                // the number filled in; ACTION_DIAL does not place the call.
                memberNumber.setText(receipt.getMemberNumber());
                donationStatus.setText(context.getString(R.string.fa_exclamation_circle));
                donationStatus.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
                failureContainer.setVisibility(View.VISIBLE);

                // These listeners capture this receipt, so each bind replaces them with listeners
                // for the current row.
                hideReceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.hideReceipt(receipt.getId());
                    }
                });
                memberNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + receipt.getMemberNumber())));
                    }
                });


            }
            // DecimalFormat uses only the last grouping interval in the pattern, so digits are
            // grouped in threes. At most two decimals are kept, without padding: 1234567.5 shows
            // as 1,234,567.5 and 250.0 as 250, each followed by a dash.
            DecimalFormat formatter = new DecimalFormat("##,##,##,##,##,##,###.##");
            String yourFormattedString = formatter.format(receipt.getAmount());
            donationAmount.setText(yourFormattedString + " -");

            // Payment type 4, shown as INTERNATIONAL, gets the dollar icon; every other type,
            // including unlisted codes, gets the rupee icon.
            if (receipt.getPaymentType() == 4) {
                donationCurrency.setText(context.getString(R.string.fa_usd));
            } else {
                donationCurrency.setText(context.getString(R.string.fa_inr));
            }

            donationCurrency.setTypeface(fontAwesomeFont);
            donationStatus.setTypeface(fontAwesomeFont);

            // In list mode, createdAt is parsed with its time part. A non-empty donation date
            // replaces it and switches the pattern to date only. The result is shown as month and
            // day, and a parse failure clears the view's text.
            if (!memberDonationPageSelected) {
                String timeStamp = receipt.getCreatedAt();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (receipt.getDonationDate() != null  ) {
                    if(!receipt.getDonationDate().equals("")) {
                        timeStamp = receipt.getDonationDate();
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    }
                }

                try {
                    Log.d(TAG + ":DD", timeStamp);
                    Date myDate = dateFormat.parse(timeStamp);
                    dateFormat.applyPattern("MMM dd");
                    String newOne = dateFormat.format(myDate);
                    donationDate.setText(newOne);
                } catch (Exception e) {
                    e.printStackTrace();
                    donationDate.setText("");
                }
            } else {
                // In this mode the date already appears in the name slot.
                donationDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Host callbacks: openDonationDetails is called only for receipts with status 1, and
     * hideReceipt only from the failure area of other receipts.
     */
    public interface OnCallBack {
        void openDonationDetails(int receiptId);

        void hideReceipt(int receiptId);

    }

    /**
     * Replaces the list reference and rebinds every row; the page mode flag is kept.
     */
    public void update(List<Receipts> receipts) {
        this.receipts = receipts;
        notifyDataSetChanged();
    }
}

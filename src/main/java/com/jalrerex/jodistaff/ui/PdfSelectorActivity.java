/*
 * Lets the user pick a PDF from external storage and returns it to the calling activity. onCreate
 * shows a loading dialog, sets up the toolbar, search box and list, then walks the storage tree
 * with Search_Dir, adding a ChatFiles entry for each .pdf file to files. search filters files by
 * name into selectedFiles and passes them to one PdfFileAdapter. When a pick arrives through
 * addPdfFile, the file goes back in the result Intent and the activity finishes.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.PdfFileAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.ChatFiles;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PdfSelectorActivity extends AppCompatActivity implements PdfFileAdapter.OnCallBack {
    private static final String TAG = "PdfSelectorActivity";

    Gson gson = new Gson();
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    private EditText searchInput;

    private int lastFirstVisiblePosition;
    /**
     * Saved row and offset for onResume; the scroll is skipped while index1 is -1.
     */
    private int index1 = -1;
    private int top1 = -1;
    LinearLayoutManager llm;
    private RecyclerView listsView;
    private PdfFileAdapter pdfAdapter;
    /**
     * Every PDF found by Search_Dir, in walk order; search reads it but never removes from it.
     */
    List<ChatFiles> files = new ArrayList<>();
    List<ChatFiles> selectedFiles = new ArrayList<>();
    private String searchInputStr = "";
    MaterialDialog progress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before setContentView so it is up while the layout loads and storage is walked;
        // its cancel button closes it and leaves the screen, while cancelable(true) lets it be
        // dismissed without the button, leaving the screen open.
        progress = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme)).content("Loading Pdf Files...").progress(true, 0).negativeText("cancel").cancelable(true).progressIndeterminateStyle(true).negativeColor(Color.RED).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                progress.dismiss();
                onBackPressed();
            }
        }).show();

        setContentView(R.layout.activity_pdf_selector);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // M_COLOR holds a color string for Color.parseColor; the default_color resource is used
        // when it is unset.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        getSupportActionBar().setTitle("PDF File Selector");
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // setStatusBarColor to take effect; any exception is printed and the screen carries on.
        try {
            // status bar color change
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchInput = (EditText) findViewById(R.id.search);
        listsView = (RecyclerView) findViewById(R.id.prayers_list);
        llm = new LinearLayoutManager(this);
        listsView.setLayoutManager(llm);


        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // populate list with files
        search("");
        // The first search above runs while files is still empty, making the adapter with no rows;
        // from here on every keystroke refilters.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // call filter function
                Log.d(TAG, s.toString());
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs inside onCreate, so onCreate returns only after the whole tree under external
        // storage has been walked.
        Search_Dir(Environment.getExternalStorageDirectory());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With an empty box nothing is refiltered here; only the scroll position is restored.
        String str = searchInput.getText().toString();
        if (!str.isEmpty()) {
            searchInputStr = str;
            search(str);
            if (index1 != -1)
                llm.scrollToPositionWithOffset(index1, top1);
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) listsView.getLayoutManager();
        layoutManager.scrollToPosition(lastFirstVisiblePosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void search(String searchText) {
        selectedFiles = new ArrayList<>();
        // Text is matched case-insensitively, in the English locale, against the file name only;
        // blank text shows the files list object itself.
        if (!searchText.trim().equals("")) {
            if (files != null && files.size() > 0) {
                for (int i = 0; i < files.size(); i++) {
                    String fileName = files.get(i).getFileName();
                    if (fileName.toLowerCase(Locale.ENGLISH).contains(searchText.toLowerCase(Locale.ENGLISH))) {
                        selectedFiles.add(files.get(i));
                    }
                }
            }
        } else if (files != null) {
            selectedFiles = files;
        }
        if (pdfAdapter == null) {
            Log.d(TAG, gson.toJson(files));
            pdfAdapter = new PdfFileAdapter(this, selectedFiles);
            listsView.setAdapter(pdfAdapter);
        } else {
            pdfAdapter.update(selectedFiles);
            listsView.setAdapter(pdfAdapter);
        }
    }

    /**
     * Depth-first walk: a subdirectory is walked as soon as it is met, so its PDFs come before
     * those of later entries in the same directory.
     */
    public void Search_Dir(File dir) {
        Log.d(TAG, "Search_Dir:OUTSIDE ");
        // listFiles returns null for a non-directory or a path that cannot be read; the walk then
        // skips it.
        File FileList[] = dir.listFiles();
        if (FileList != null) {
            for (int i = 0; i < FileList.length; i++) {
                if (FileList[i].isDirectory()) {
                    Search_Dir(FileList[i]);
                } else {
                    // The suffix test is case-sensitive, so a file ending in .PDF is not listed.
                    if (FileList[i].getName().endsWith(".pdf")) {
                        File pdfFile = FileList[i];
                        ChatFiles chatFiles = new ChatFiles();
                        chatFiles.setFileName(pdfFile.getName());
                        chatFiles.setFilePath(pdfFile.getAbsolutePath());
                        chatFiles.setAttachmentType(2);
                        chatFiles.setSize(pdfFile.length());

                        // Stored as the attachment info string; a 1024-byte a.pdf gives
                        // {"type":2,"attachmentName":"a.pdf","size":1024.0}, the size written with
                        // a decimal point because it is added as a Double.
                        JsonObject param = new JsonObject();
                        try {
                            // add all variables to get serialized as a jsonObject
                            param.addProperty("type", chatFiles.getAttachmentType());
                            param.addProperty("attachmentName", chatFiles.getFileName());
                            param.addProperty("size", Double.valueOf(chatFiles.getSize()));
                            Log.d("PARAM ", " : " + param.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        chatFiles.setAttachmentInfo(param.toString());
                        files.add(chatFiles);

                        Log.d(TAG, "Search_Dir:INSIDE ");
                    }
                }
            }
        }
        // These run at the end of every call, recursive ones included, so the dialog is dismissed
        // and onResume runs once for each directory visited.
        progress.dismiss();
        onResume();
    }

    @Override
    public void addPdfFile(ChatFiles chatFiles) {
        // The OnCallBack method; the adapter was given this activity in search, so it can call
        // back here with the chosen entry.
        Log.d(TAG, "addPdfFile: " + chatFiles.getFileName());
        Intent result = new Intent();
        result.putExtra("result", chatFiles);
        // The picked file is returned under "result" with result code
        // Conversation.PDF_SELECTOR_CODE, so the caller must check that code.
        setResult(Conversation.PDF_SELECTOR_CODE, result);
        finish();
    }
}

/*
 * Screen for creating or editing one story. With a StoryId extra it loads that story into the
 * header and details fields; with no extras it starts empty and puts the keyboard on the header.
 * Every text change sets the changed flag, and saveStory writes only while that flag is set. The
 * save button, the save menu item, back, onPause and share all reach saveStory. The result
 * returned to MainActivity carries the saved row id under RESULT_KEY with RESULT_OK, or the
 * deleted id under StoryId with RESULT_DELETED. MainActivity uses that id to decide whether to
 * reload its list.
 */
package com.mivilio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.model.Story;
import app.storage.StoryDatabase;
import app.ui.UiHelpers;

import com.mivilio.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

public class DayBookDetailsActivity extends AppCompatActivity implements TextWatcher {

    /**
     * Opened in onCreate and used for loading and deleting. saveStory opens its own instance
     * instead.
     */
    StoryDatabase database;

    /**
     * Set by all three TextWatcher callbacks. Cleared only after a successful save or a "no" on
     * the save prompt.
     */
    private boolean changed = false;
    /**
     * Null for a new story until saveStory runs with changes. After that it holds the object being
     * written, and its id is updated when the save succeeds.
     */
    private Story story;

    EditText headerField;
    EditText detailsField;

    private void cancelAndFinish(DialogInterface dialog, int which) {
        dialog.cancel();
        // Cleared first, or onPause, which finish() brings, would save the dropped edits.
        this.changed = false;
        finish();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * savedRowID is -1 when nothing changed or the save failed, and MainActivity
     * refreshes only for ids above 0.
     */
    private void saveAndReturn(View view) {
        // For example, an unchanged story gives -1 here, which MainActivity ignores.
        long savedRowID = saveStory();

        Intent returnIntent = new Intent();
        returnIntent.putExtra(MainActivity.RESULT_KEY, savedRowID);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private long saveStory() {
        // Stays -1 when nothing changed, when saving throws, or when the database returns a value
        // that is not positive.
        long rowId = -1L;

        if (this.changed) {
            StoryDatabase storyDatabase = new StoryDatabase(this);
            // The header is trimmed but the details are kept exactly as typed.
            String header = this.headerField.getText().toString().trim();
            String details = this.detailsField.getText().toString();

            if (this.story == null) {
                // A new story starts with id 0 and a creation time of now. The id is replaced by
                // the database's row id on success.
                this.story = new Story(0L, header, details, System.currentTimeMillis());
            } else {
                this.story.header = header;
                this.story.details = details;
            }
            try {
                // The modified time is stamped before every write, including the first write of a
                // new story.
                this.story.dateModified = System.currentTimeMillis();
                rowId = storyDatabase.saveStory(this.story);

                // Only a positive row id counts as saved. Clearing changed here keeps onPause and
                // back from saving the same text again.
                if (rowId > 0L) {
                    this.story.id = rowId;
                    this.changed = false;
                    UiHelpers.showToast(getString(R.string.generic_row_saved), -1, this);
                }
            } catch (Exception e) {
                // On failure rowId stays -1 and changed stays true, so a later exit tries again.
                Toast.makeText(this, getString(R.string.generic_error), Toast.LENGTH_LONG).show();
            }
        }
        return rowId;
    }

    private void shareStory() {
        // Called only after saveStory, so the story fields hold the current field text whenever
        // there were edits.
        String newLine = System.getProperty("line.separator");
        long id = this.story.id;
        String header = this.story.header;
        String details = this.story.details;
        String date = UiHelpers.formatDate(this.story.dateCreated);
        String time = UiHelpers.formatTime(this.story.dateCreated);
        // The subject carries today's date, not the story's creation date.
        String subject = "Day book " + UiHelpers.formatDate(System.currentTimeMillis());
        String body = id + newLine + header + newLine + details + newLine + date + " " + time + newLine + newLine;

        UiHelpers.sendEmail("", subject, body, this);
    }

    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService can return null, and then only the focus request takes effect.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    private void addTextWatchers() {
        // Listeners are added after populateFields, so loading an existing story does not set
        // changed.
        this.headerField.addTextChangedListener(this);
        this.detailsField.addTextChangedListener(this);
    }
    private void populateFields(Story story) {
        if (this.headerField != null) {
            this.headerField.setText(story.header);
        }
        if (this.detailsField != null) {
            this.detailsField.setText(story.details);
        }
    }

    /**
     * With true, shows a yes/no dialog before finishing. With false, saves silently and finishes.
     * The callers in this file pass only false.
     */
    public void promptSaveAndExit(boolean promptSave) {
        if (promptSave) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getString(R.string.story_save_question))
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(getString(R.string.generic_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Same result handling as saveAndReturn: the saved id, or -1, under
                            // RESULT_KEY.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra(MainActivity.RESULT_KEY, saveStory());
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.generic_no), (dialog, id) -> {
                        cancelAndFinish(dialog, id);
                    });
            AlertDialog saveDialog = alertDialogBuilder.create();
            saveDialog.show();
        } else {
            saveStory();
            finish();
        }
    }
    public void confirmDelete() {
        // An unsaved new story has nothing to delete. The delete menu item is also shown only when
        // a story exists.
        if (this.story == null) {
            return;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.story_delete_question))
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(R.string.generic_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The id goes back with RESULT_DELETED under StoryId so MainActivity can
                        // tell a deletion from a save.
                        database.deleteStory(story.id);
                        UiHelpers.showToast(getString(R.string.story_deleted), -1, DayBookDetailsActivity.this);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("StoryId", story.id);
                        setResult(MainActivity.RESULT_DELETED, returnIntent);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.generic_no), (dialog, id) -> cancelDialog(dialog, id));

        AlertDialog deleteDialog = alertDialogBuilder.create();
        deleteDialog.show();
    }

    /**
     * All three watcher callbacks set the flag, so any edit, including one that restores the
     * original text, counts as a change.
     */
    public void afterTextChanged(Editable s) {
        this.changed = true;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.changed = true;
    }

    public void onBackPressed() {
        // RESULT_CANCELED is set first, and promptSaveAndExit(false) does not replace it.
        // MainActivity therefore does not refresh after a save made through back.
        setResult(RESULT_CANCELED);
        if (this.changed) {
            promptSaveAndExit(false);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_book_details);

        this.headerField = (EditText)findViewById(R.id.editTextHeader);
        this.detailsField = (EditText)findViewById(R.id.editTextDetails);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.database = new StoryDatabase(this);
        Bundle extras = getIntent().getExtras();

        // With extras present, a missing StoryId makes getLong return 0, which is passed to
        // findStory.
        if (extras != null) {
            this.story = this.database.findStory(extras.getLong("StoryId"));
            populateFields(this.story);
        } else {
            focusAndShowKeyboard(this.headerField);
        }
        addTextWatchers();

        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        // The floating button saves and returns the row id to the caller.
        fab.setOnClickListener(v -> saveAndReturn(v));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);

        // Delete and share are made visible only for a story that was loaded or saved before the
        // menu was built.
        if (this.story != null) {
            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            deleteItem.setVisible(true);

            MenuItem shareItem = menu.findItem(R.id.action_share);
            shareItem.setVisible(true);
        }
        return true;
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed so unsaved edits are saved there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(getClass().getName(), "back button pressed");
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean stayInMenu;
        Intent returnIntent;
        int id = item.getItemId();

        if (id == R.id.action_delete) {
            stayInMenu = true;
            confirmDelete();
        } else if (id == R.id.action_save) {
            stayInMenu = true;
            returnIntent = new Intent();
            returnIntent.putExtra(MainActivity.RESULT_KEY, saveStory());
            setResult(RESULT_OK, returnIntent);
            finish();
        } else if (id == android.R.id.home) {
            stayInMenu = true;
            onBackPressed();
        } else if (id == R.id.action_share) {
            stayInMenu = true;
            // Saves first so the shared text includes any pending edits.
            saveStory();
            shareStory();
        } else {
            stayInMenu = super.onOptionsItemSelected(item);
        }
        return stayInMenu;
    }

    public void onPause() {
        // Any pause with pending edits saves and finishes the screen, so leaving the app also
        // stores the text.
        if (this.changed) {
            promptSaveAndExit(false);
        }
        super.onPause();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.changed = true;
    }
}

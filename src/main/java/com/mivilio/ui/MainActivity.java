/*
 * Home screen that lists every story in a RecyclerView, with a navigation drawer, a button for a
 * new story and a menu item that emails all stories. refreshList loads the list through
 * DayBookRepository and also toggles the empty-list text and the share item. It runs on create,
 * after a delete confirmed from a long press, and when DayBookDetailsActivity returns a positive
 * saved or deleted id. Tapping a card opens the details screen for that story, and a long press
 * asks whether to delete it. The inner StoryAdapter is non-static, so its dialogs and navigation
 * run against this activity.
 */
package com.mivilio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Story;
import app.storage.StoryDatabase;
import app.ui.UiHelpers;

import com.mivilio.DayBookRepository;
import com.mivilio.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * StoryViewHolder calls these with the clicked view and the holder's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public class StoryAdapter extends RecyclerView.Adapter<StoryViewHolder> {
        /**
         * Replaced as a whole by setStories, not edited in place.
         */
        ArrayList<Story> stories;
        /**
         * Set when the adapter is attached to a RecyclerView, and used by onBindViewHolder for
         * string resources.
         */
        Context context;

        public StoryAdapter(ArrayList<Story> stories) {
            this.stories = stories;
        }

        private static void dismissDialog(DialogInterface dialog, int id) {
            dialog.cancel();
        }

        private void openStory(View view, int position) {
            Log.i(MainActivity.TAG, "On onItemClick called at ContentAdapter");

            Intent detailsIntent = new Intent(view.getContext(), DayBookDetailsActivity.class);
            // The position indexes the list as it is now, so the click and the list must agree.
            detailsIntent.putExtra("StoryId", this.stories.get(position).id);

            MainActivity.this.startActivityForResult(detailsIntent, MainActivity.this.detailsRequestCode);
        }

        private void handleLongClick(View view, int position) {
            Story story = this.stories.get(position);
            confirmDelete(story);

            Log.i(MainActivity.TAG, "On onItemLongClick called at ContentAdapter");
        }
        public void onBindViewHolder(StoryViewHolder holder, int position) {
            Story story = this.stories.get(position);
            // For example, id 7 with header "Trip" shows "7:Trip".
            holder.titleView.setText(String.format(Locale.getDefault(), "%d:%s", story.id, story.header));
            holder.textView.setText(story.details);
            // Uses the context stored in onAttachedToRecyclerView, so the adapter must be attached to a RecyclerView
            // before this runs.
            holder.createdView.setText(String.format(Locale.getDefault(), "%s %s %s", this.context.getString(R.string.item_created), UiHelpers.formatDate(story.dateCreated), UiHelpers.formatTime(story.dateCreated)));

            // Listeners are set again on every bind, so a recycled holder calls back into this
            // adapter with the position current at click time.
            holder.setOnItemClickListener((view, pos) -> this.openStory(view, pos));
            holder.setOnItemLongClickListener((view, pos) -> this.handleLongClick(view, pos));
        }

        public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_card, parent, false);
            return new StoryViewHolder(v);
        }
        public void setStories(ArrayList<Story> stories) {
            this.stories = stories;
            // Rebinds every row, since the whole list may differ.
            notifyDataSetChanged();
        }
        public int getItemCount() {
            return this.stories.size();
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.context = recyclerView.getContext();
        }

        public void confirmDelete(final Story story) {
            if (story == null) {
                return;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            alertDialogBuilder.setMessage(MainActivity.this.getString(R.string.story_delete_question))
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(MainActivity.this.getString(R.string.generic_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Deletes through a new database instance, then reloads the list from
                            // the repository.
                            StoryDatabase database = new StoryDatabase(MainActivity.this);
                            database.deleteStory(story.id);
                            UiHelpers.showToast(MainActivity.this.getString(R.string.story_deleted), -1, MainActivity.this);
                            MainActivity.this.refreshList();
                        }
                    })
                    .setNegativeButton(MainActivity.this.getString(R.string.generic_no), (dialog, id) -> dismissDialog(dialog, id));
            AlertDialog deleteDialog = alertDialogBuilder.create();
            deleteDialog.show();
        }
    }

    /**
     * One request code serves both ways of opening the details screen, for new and for existing
     * stories.
     */
    public int detailsRequestCode = 123;
    StoryAdapter adapter = new StoryAdapter(new ArrayList<>());
    /**
     * Records whether the last refresh found any story and drives the share item's visibility.
     */
    boolean hasStories = false;

    /**
     * Stays null until onCreateOptionsMenu has run, which refreshList checks.
     */
    Menu menu;
    TextView infoText;
    /**
     * Key that DayBookDetailsActivity uses for the saved row id.
     */
    public static String RESULT_KEY = "result";
    static String TAG = "DAYBOOK";
    /**
     * Custom result code that the details screen sets after a delete. Its value differs from
     * RESULT_OK and RESULT_CANCELED.
     */
    public static int RESULT_DELETED = 3434;

    private void openNewStory(View view) {
        Intent detailsIntent = new Intent(this, DayBookDetailsActivity.class);
        // Starts the details screen with no extras, so it opens empty for a new story.
        startActivityForResult(detailsIntent, this.detailsRequestCode);
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void shareAllStories() {
        StringBuilder bodyBuilder = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        DayBookRepository repo = DayBookRepository.getInstance();
        // Reads fresh from the database, not from the adapter's list.
        ArrayList<Story> stories = repo.getStories();

        // Each story becomes id, header, details, then date and time, followed by a blank line.
        // This is the same layout as the single-story share.
        for (Story story : stories) {
            bodyBuilder.append(story.id);
            bodyBuilder.append(newLine);
            bodyBuilder.append(story.header);
            bodyBuilder.append(newLine);
            bodyBuilder.append(story.details);
            bodyBuilder.append(newLine);
            bodyBuilder.append(UiHelpers.formatDate(story.dateCreated));
            bodyBuilder.append(" ");
            bodyBuilder.append(UiHelpers.formatTime(story.dateCreated));
            bodyBuilder.append(newLine);
            bodyBuilder.append(newLine);
        }
        String subject = "Day book " + UiHelpers.formatDate(System.currentTimeMillis());
        UiHelpers.sendEmail("", subject, bodyBuilder.toString(), this);
    }

    private void showAboutDialog() {
        (new androidx.appcompat.app.AlertDialog.Builder(this))
                .setTitle(R.string.about_header)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(R.string.about_details)
                .setPositiveButton(R.string.generic_ok, (dialog, which) -> dismissDialog(dialog, which))
                .setCancelable(false).show();
    }

    private void refreshList() {
        DayBookRepository repo = DayBookRepository.getInstance();
        ArrayList<Story> stories = repo.getStories();

        // An empty list shows the info text instead.
        if (stories.size() == 0) {
            this.hasStories = false;

            this.infoText.setVisibility(View.VISIBLE);
        } else {
            this.hasStories = true;

            this.infoText.setVisibility(View.GONE);
        }

        // When the menu is not yet created, the share item keeps the visibility from its menu
        // resource.
        if (this.menu != null) {
            MenuItem shareItem = menu.findItem(R.id.action_share);
            shareItem.setVisible(this.hasStories);
        }

        this.adapter.setStories(stories);
    }

    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_about) {
            showAboutDialog();
        }

        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        // The drawer closes after any navigation item, not only "about".
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    /**
     * For example, a save that returns row 12 triggers a reload. A return of -1, from no changes
     * or a failed save, leaves the list as it is.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.detailsRequestCode) {
            // data is read without a null check for both result codes.
            if (resultCode == RESULT_OK) {
                long savedRowID = data.getLongExtra(RESULT_KEY, 0L);
                if (savedRowID > 0L) {
                    refreshList();
                }
            }

            if (resultCode == RESULT_DELETED) {
                long storyID = data.getLongExtra("StoryId", 0L);
                if (storyID > 0L) {
                    refreshList();
                }
            }
        }
    }
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);

        // An open drawer takes the back press, and the activity closes only when the drawer is
        // shut.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.infoText = (TextView)findViewById(R.id.textViewMainInfo);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        fab.setOnClickListener(view -> openNewStory(view));

        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation button. syncState matches the icon to the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string
                .navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // setAdapter attaches the adapter, which stores its context, before refreshList triggers
        // the first bind.
        recyclerView.setAdapter(this.adapter);
        refreshList();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean stayInMenu;
        int id = item.getItemId();

        // Returning true marks the share item as handled.
        if (id == R.id.action_share) {
            stayInMenu = true;
            shareAllStories();
        } else {
            stayInMenu = super.onOptionsItemSelected(item);
        }
        return stayInMenu;
    }

    /**
     * No refresh here, so list updates depend on onActivityResult and on deletes.
     */
    public void onResume() {
        super.onResume();
    }
}

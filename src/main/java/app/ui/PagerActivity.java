/*
 * Base for screens that page through fragments in a ViewPager2, with previous and next actions in
 * the menu. onCreate sets up the pager layout, the toolbar, up navigation, the ad container and
 * the listeners that keep the menu in step. Subclasses build the page adapter in createAdapter,
 * call initAdapter once their data is ready, and implement updateMenu to set the previous and next
 * items. Those items are captured in onCreateOptionsMenu before updateMenu is called there, so
 * updateMenu can run earlier while both are still null.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.jobs.HtmlUtils;

import com.lanrevo.android.jobfinder.freelance.R;

public abstract class PagerActivity extends AppCompatActivity {

    public ViewPager2 pager;
    public FragmentStateAdapter adapter;

    /**
     * Null until the options menu has been created.
     */
    public MenuItem nextMenuItem;
    public MenuItem previousMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        pager = findViewById(R.id.pager);
        // The layout listener and the page change callback are separate PagerLayoutListener
        // instances for the same activity.
        pager.addOnLayoutChangeListener(new PagerLayoutListener(this));
        // A swipe need not lay the pager out again, so the page change itself also updates the menu.
        pager.registerOnPageChangeCallback(new PagerLayoutListener(this));
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        HtmlUtils.loadAdIntoContainer(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.pager_menu, menu);
        previousMenuItem = menu.findItem(R.id.action_previous);
        nextMenuItem = menu.findItem(R.id.action_next);

        updateMenu();

        return true;
    }

    public abstract void updateMenu();

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // An item that carries an intent starts it and is not matched by id.
        Intent i = item.getIntent();
        if (i != null) {
            startActivity(i);
            return true;
        }
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_previous) {
            // Move ViewPager back by 1 page
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            updateMenu();
            return true;
        }
        if (id == R.id.action_next) {
            // move ViewPager forward by 1 page
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            updateMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public abstract FragmentStateAdapter createAdapter();

    /**
     * Needs the pager from onCreate, and the subclass's data has to be ready, because the new
     * adapter reads it as soon as it is attached.
     */
    public final void initAdapter() {
        adapter = createAdapter();
        pager.setAdapter(adapter);
    }
}

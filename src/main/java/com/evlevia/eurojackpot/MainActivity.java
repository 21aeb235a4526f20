/*
 * Hosts the main screen. Before creation it wraps its base context in the saved language. On
 * creation it deletes leftover downloaded APKs, loads and logs dataset metadata through the
 * DatasetManager singleton, and builds a three-tab pager. The info menu item opens a dialog
 * assembled from that same singleton's values. setupViews must run before setupViewPagerAndTabs,
 * because the latter uses the tab and pager fields it assigns.
 */
package com.evlevia.eurojackpot;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evlevia.eurojackpot.data.AppDataReader;
import com.evlevia.eurojackpot.data.DatasetManager;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private static final String TAG_DATASET = "DATASET";
    private static final String TAG_APPDATA = "APPDATA";

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language has to be applied here, before super and before onCreate, so every string
        // and layout this activity loads resolves in it.
        String lang = LocaleHelper.getLanguage(newBase);
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // This runs on every creation, including recreation after a configuration change.
        ApkCleanupHelper.cleanupDownloadedApk(this);

        setContentView(R.layout.activity_main);

        // Dataset loading and logging happen before the views are wired up. A failure while
        // reading app data is caught inside logAppDataState and does not stop the tabs from being
        // built.
        initDataset();
        logAppDataState();
        setupViews();
        setupViewPagerAndTabs();

    }

    private void initDataset() {
        DatasetManager datasetManager = DatasetManager.getInstance();
        // The log lines below query the singleton only after loadMeta and the AUTO source mode are
        // in place.
        datasetManager.loadMeta(this);
        datasetManager.setSourceMode(DatasetManager.DatasetSourceMode.AUTO);

        String availableVersion = datasetManager.getAvailableVersion(this);
        // The version just read synchronously is stored as the last checked one before it is
        // logged.
        datasetManager.saveLastCheckedVersion(this, availableVersion);

        Log.d(TAG_DATASET, "version=" + datasetManager.getDatasetVersion()
                + ", draws=" + datasetManager.getDrawCount()
                + ", generatedAt=" + datasetManager.getGeneratedAt()
                + ", dateMax=" + datasetManager.getDateMax());

        Log.d(TAG_DATASET, "installed=" + datasetManager.getInstalledVersion(this)
                + ", available=" + availableVersion
                + ", lastChecked=" + datasetManager.getLastCheckedVersion(this)
                + ", updateAvailable=" + datasetManager.isUpdateAvailable(availableVersion));

        // The callback only logs the asynchronously obtained version and whether it came from the
        // remote source. It changes no state here.
        datasetManager.checkAvailableVersionAsync(this, (remoteVersion, fromRemote) -> {
            Log.d(TAG_DATASET, "asyncAvailable=" + remoteVersion
                    + ", fromRemote=" + fromRemote
                    + ", updateAvailable=" + datasetManager.isUpdateAvailable(remoteVersion));
        });
    }

    private void logAppDataState() {
        try {
            AppDataReader reader = new AppDataReader();
            List<?> draws = reader.readDraws(this);
            AppDataReader.MetaInfo meta = reader.readMeta(this);
            Log.d(TAG_APPDATA, "drawsLoaded=" + draws.size()
                    + ", metaDrawCount=" + meta.drawCount
                    + ", metaDateMax=" + meta.dateMax);
        } catch (Exception e) {
            // Any exception while reading draws or meta is logged, and creation continues.
            Log.e(TAG_APPDATA, "Failed to read app data", e);
        }
    }

    private void setupViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    /**
     * Maps pager positions 0, 1 and 2 to the current-draw, statistics and history fragments. Any
     * other position falls back to the current-draw fragment. getItemCount must stay in step with
     * these branches and with the tab titles.
     */
    private static class ScreenSlidePagerAdapter extends FragmentStateAdapter {

        public ScreenSlidePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0) {
                return new TabCurrentDrawFragment();
            } else if (position == 1) {
                return new TabStatisticsFragment();
            } else if (position == 2) {
                return new TabHistoryFragment();
            }
            return new TabCurrentDrawFragment();
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    private void setupViewPagerAndTabs() {
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // The titles are assigned by the same positions as the adapter's fragments, so the two
        // orders must match. Calling attach links the tabs to the pager.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            if (position == 0) {
                tab.setText(getString(R.string.tab_current_draw));
            } else if (position == 1) {
                tab.setText(getString(R.string.tab_statistics));
            } else if (position == 2) {
                tab.setText(getString(R.string.tab_history));
            }
        }).attach();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the info item is handled here. Every other item goes to the superclass.
        if (id == R.id.action_info) {
            showInfoDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showInfoDialog() {
        DatasetManager datasetManager = DatasetManager.getInstance();
        // The available version is fetched again each time the dialog opens, so the status
        // reflects the latest value.
        String availableVersion = datasetManager.getAvailableVersion(this);
        String updateStatus = safeValue(datasetManager.getUpdateStatusText(this, availableVersion));

        // The message is the info text, a blank line, then one labelled line each for dataset,
        // last date, draw count and status. Missing text values appear as "—", while the draw
        // count is appended as is.
        String message = getString(R.string.info_message)
                + "\n\n"
                + getString(R.string.dataset_label) + ":\n"
                + safeValue(datasetManager.getDatasetLabel())
                + "\n"
                + getString(R.string.dataset_updated_to_label) + ": "
                + safeValue(datasetManager.getDateMax())
                + "\n"
                + getString(R.string.dataset_draws_label) + ": "
                + datasetManager.getDrawCount()
                + "\n"
                + getString(R.string.dataset_status_label) + ": "
                + updateStatus;

        new AlertDialog.Builder(this)
                .setTitle(R.string.info_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private String safeValue(String value) {
        // Null, empty and whitespace-only values all become "—". Any other value is returned
        // unchanged.
        return value == null || value.trim().isEmpty() ? "—" : value;
    }

}

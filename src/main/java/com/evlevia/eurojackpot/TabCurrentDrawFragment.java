/*
 * Drives a lottery number screen that generates rows of five main numbers from 1 to 50 and two
 * euro numbers from 1 to 12, shows the latest real draw, and highlights where the two match. Each
 * row comes from the selected generator model, which is plain random or weighted by how often
 * numbers appear in a locally kept draw history. Rows are saved as CSV pairs in SharedPreferences,
 * so they are restored on the next start. The real draw and its history come from a dataset cache,
 * from an HTML results page scraped with Jsoup on background executors, and from a copy cached in
 * preferences. All three sources write the shared realMainNumbers and realEuroNumbers fields and
 * the RealDrawRepository singleton. Dataset version checks update a status line and can unlock a
 * three-file download, and the animations are kept in fields so onDestroyView can stop them.
 */
package com.evlevia.eurojackpot;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.evlevia.eurojackpot.data.AppDataCache;
import com.evlevia.eurojackpot.data.AppDataReader;
import com.evlevia.eurojackpot.data.DatasetDistributionService;
import com.evlevia.eurojackpot.data.DatasetDownloadService;
import com.evlevia.eurojackpot.data.DatasetManager;
import com.evlevia.eurojackpot.data.RealDrawRepository;
import com.evlevia.eurojackpot.model.DrawResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Month;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Fragment holding all screen state; fields are written from UI callbacks, from per-row worker
 * threads and from single-thread executors, so several of them can change while a comparison or
 * render is running.
 */
public class TabCurrentDrawFragment extends Fragment {

    /**
     * Log tag for the scraping, backfill and cache paths; the dataset and download paths log under
     * their own tags.
     */
    private static final String TAG = "EurojackpotApp";

    /**
     * Preferences file and key for the persisted number of taps on the Captain button, read by
     * loadCaptainCounter and written by incrementCaptainCounter.
     */
    private static final String PREF_CAPTAIN = "captain_stats";
    private static final String PREF_CAPTAIN_COUNT = "captain_uses";

    /**
     * Preferences file and key where applyLanguage stores the chosen language code.
     */
    private static final String PREF_APP_SETTINGS = "app_settings";
    private static final String PREF_APP_LANGUAGE = "app_language";

    /**
     * Preferences file for generated rows: the all_draws key holds a JSON array of [mainCsv,
     * euroCsv] pairs, last_gen_count holds that array's length at save time, and last_gen_time
     * holds the save time in epoch milliseconds.
     */
    private static final String PREF_DRAWS = "draw_history";
    private static final String PREF_DRAWS_KEY = "all_draws";
    private static final String PREF_DRAWS_LAST_COUNT = "last_gen_count";
    private static final String PREF_DRAWS_LAST_TIME = "last_gen_time";

    /**
     * One card per generated row; applyComparisonToGenerated pairs child index i with savedDraws
     * index i, so the cards and the array must stay in the same order.
     */
    private LinearLayout resultsContainer;
    private Button btnQuickPickMenu;

    /**
     * Alternative row shapes used by generateMainByMode and generateEuroByMode; the popup opened
     * by btnQuickPickMenu changes currentGeneratorModel, not this mode.
     */
    private enum QuickPickMode {
        CLASSIC,
        LOW_RANGE,
        SPREAD,
        EVEN_ODD
    }

    /**
     * Selects how generateMainByModel and generateEuroByModel build a row: uniform, weighted by
     * full or windowed history counts, a random mix of patterns, or the best-scored of four
     * candidates.
     */
    private enum GeneratorModel {
        RANDOM,
        FREQUENCY,
        ROLLING,
        HYBRID,
        ENSEMBLE
    }

    /**
     * Only read through getSelectedQuickPickMode; nothing in this class assigns it after
     * initialisation.
     */
    private QuickPickMode currentQuickPickMode = QuickPickMode.CLASSIC;

    /**
     * In-memory copy of the persisted Captain counter; loadCaptainCounter fills it before the
     * first increment.
     */
    private int captainUseCount = 0;

    /**
     * Written both by the DatasetDistributionService callback and by updateDatasetStatus, so its
     * value is whichever of the two checks finished last.
     */
    private boolean datasetUpdateAvailable = false;

    /**
     * Tier reported by the remote dataset check; it stays "unknown" until that callback succeeds,
     * and downloadFullDataset compares it with "full".
     */
    private String datasetTier = "unknown";

    /**
     * Chosen through the quick pick popup; startMultipleDraws reads it once per run, so a change
     * during a run affects only the next run.
     */
    private GeneratorModel currentGeneratorModel = GeneratorModel.RANDOM;

    /**
     * Single Random instance shared by UI code, row worker threads and the animation offsets.
     */
    private final Random random = new Random();

    private LinearLayout realDrawContainer;

    private Button btnRefresh;

    private Button btnShare;

    private Button btnExit;

    private Button btnInfo;

    private Button btnCaptainByte;

    private TextView lastGenInfoText;

    private TextView titleText;

    private TextView tvDatasetStatus;

    /**
     * Generated rows of the current run as [mainCsv, euroCsv] pairs; startMultipleDraws replaces
     * it, while generateCaptainByteLine and preloadSavedDraws append to it.
     */
    private JSONArray savedDraws = new JSONArray();

    /**
     * renderAllSavedDraws shows at most this many of the newest saved rows.
     */
    private static final int MAX_RENDERED_SAVED_DRAWS = 5;

    /**
     * Number of real draws the backfill aims to keep, and also the window size used by the ROLLING
     * frequency count.
     */
    private static final int TARGET_HISTORY_SIZE = 24;

    /**
     * Hours after the assumed 20:00 draw time before isAfterSixHours treats a draw as final.
     */
    private static final long REAL_DRAW_DELAY_HOURS = 6;

    /**
     * Preferences file and key for the stored real-draw history, a JSON array of [date, mainCsv,
     * euroCsv] triples.
     */
    private static final String REAL_HISTORY_PREFS = "real_history";

    private static final String REAL_HISTORY_KEY = "draws_json";

    /**
     * The results page address can be overridden through a JVM system property and otherwise falls
     * back to the built-in default.
     */
    private static final String RESULTS_URL = System.getProperty(
            "eurojackpot.results.url", "https://www.euro-jackpot.net/results");

    /**
     * Latest real draw used for comparisons; the refresh button refuses to compare until both
     * lists are non-null.
     */
    private List<Integer> realMainNumbers;

    private List<Integer> realEuroNumbers;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; it only
     * delays the switch to synchronised blinking.
     */
    private final Handler comparisonHandler = new Handler();

    /**
     * TextViews currently marked as hits, so the delayed runnable can restart them together.
     */
    private final List<TextView> currentHitViews = new ArrayList<>();

    /**
     * Pending switch to synchronised blinking; kept so a new comparison or onDestroyView can
     * remove it before it runs.
     */
    private Runnable syncBlinkRunnable;

    /**
     * Every blink AnimatorSet started by startChaosBlink or startSyncBlink, so cancelBlinks can
     * stop all of them.
     */
    private final List<Animator> blinkAnimators = new ArrayList<>();

    /**
     * Title colour animator; it repeats forever, so onDestroyView must cancel it.
     */
    private ValueAnimator flameColorAnimator;

    private Spinner spinnerDrawCount;

    private Button drawButton;

    private ImageButton btnMenu;

    /**
     * Inflates the layout, binds views and listeners, restores saved rows and then starts the
     * loads. preloadSavedDraws has to run before renderAllSavedDraws, which only reads savedDraws.
     * syncRepoWithLocalHistory runs before the backfill, so the frequency models can already see
     * the stored history. The view is returned right away, while the backfill, the cache load and
     * the two dataset checks finish later on their own threads or callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eurojackpot, container, false);

        // realDrawContainer, resultsContainer and spinnerDrawCount are dereferenced later without
        // null checks, so the layout must contain them; the other views are null-checked before
        // use.
        realDrawContainer = view.findViewById(R.id.realDrawContainer);

        resultsContainer = view.findViewById(R.id.resultsContainer);

        drawButton = view.findViewById(R.id.drawButton);

        spinnerDrawCount = view.findViewById(R.id.spinnerDrawCount);

        titleText = view.findViewById(R.id.tvTitleGenerator);

        btnRefresh = view.findViewById(R.id.btnRefresh);

        btnShare = view.findViewById(R.id.btnShare);

        btnExit = view.findViewById(R.id.btnExit);

        btnInfo = view.findViewById(R.id.btnInfo);

        btnMenu = view.findViewById(R.id.btnMenu);

        lastGenInfoText = view.findViewById(R.id.lastGenInfoText);

        btnCaptainByte = view.findViewById(R.id.btnCaptainByte);

        btnQuickPickMenu = view.findViewById(R.id.btnQuickPickMenu);

        tvDatasetStatus = view.findViewById(R.id.tvDatasetStatus);

        if (titleText != null) {
            titleText.setText("EuroJackpot Random Generator");
        }

        // Info, share and exit stay reachable through the popup opened by btnMenu, so their
        // standalone buttons are hidden.
        hideLegacyActionButtons();

        // Reads the stored count before any tap, so the first increment continues from the
        // persisted value instead of from zero.
        loadCaptainCounter();

        if (btnMenu != null) {
            btnMenu.setOnClickListener(this::showMainMenu);
        }

        if (btnQuickPickMenu != null) {
            btnQuickPickMenu.setOnClickListener(this::showQuickPickModeMenu);
        }

        if (btnCaptainByte != null) {
            // Each tap persists one more use, shows the flag overlay with the new total, and then
            // shows a short toast; this listener generates no numbers.
            btnCaptainByte.setOnClickListener(v -> {
                incrementCaptainCounter();
                showCaptainToast();
                Toast.makeText(
                        requireContext(),
                        "Cpt.Byte number generation is available in the full version.",
                        Toast.LENGTH_SHORT
                ).show();
            });
        }

        // The spinner offers "1" to "3"; startMultipleDraws parses the selected string back into
        // an int, so every entry must stay numeric.
        List<String> drawCountList = new ArrayList<>();

        for (int i = 1; i <= 3; i++) {
            drawCountList.add(String.valueOf(i));
        }

        ArrayAdapter<String> drawAdapter = new ArrayAdapter<>(
                getContext(),
                R.layout.spinner_item,
                drawCountList
        );

        drawAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        spinnerDrawCount.setAdapter(drawAdapter);

        if (drawButton != null) {
            drawButton.setOnClickListener(v -> startMultipleDraws());
        }

        if (btnRefresh != null) {
            // Missing real numbers are reported before missing rows; a comparison only runs when
            // both the real draw and at least one saved row exist.
            btnRefresh.setOnClickListener(v -> {
                if (realMainNumbers == null || realEuroNumbers == null) {
                    Toast.makeText(
                            getContext(),
                            getString(R.string.toast_no_real_draws),
                            Toast.LENGTH_SHORT
                    ).show();
                } else if (savedDraws == null || savedDraws.length() == 0) {
                    Toast.makeText(
                            getContext(),
                            getString(R.string.toast_no_generated_rows),
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    applyComparisonToGenerated();
                }
            });
        }

        // Starts the colour and scale loop on the title; a null title is ignored inside
        // startFlameAnimation.
        startFlameAnimation(titleText);

        preloadSavedDraws();

        // Rows restored from preferences are drawn without the fade-in, and only the newest
        // MAX_RENDERED_SAVED_DRAWS of them.
        renderAllSavedDraws();

        updateLastGenInfoFromPrefs();

        syncRepoWithLocalHistory();

        // Runs on its own executor and, once it finishes, can overwrite realMainNumbers and the
        // repository's current draw with the newest scraped draw.
        loadInitialHistoryIfNeeded();

        // Asynchronously sets realMainNumbers and realEuroNumbers from the first dataset row and
        // shows that draw; whichever of this and the backfill finishes later decides what is
        // displayed.
        loadLatestDrawFromCache();

        DatasetDistributionService.fetchLatestDatasetInfo(
                new DatasetDistributionService.Callback() {
                    @Override
                    public void onSuccess(
                            int latestVersion,
                            String tier,
                            String dateMax,
                            String generatedAt
                    ) {
                        // The callback only records the tier and the update flag and logs the
                        // comparison; it touches no views.
                        datasetTier = tier;

                        DatasetManager manager = DatasetManager.getInstance();

                        String installedVersion = manager.getInstalledDatasetVersion();
                        // Builds the same "v" plus number form the installed version uses; for
                        // example latestVersion 4 becomes "v4", compared without regard to case.
                        String latestVersionName = "v" + latestVersion;

                        String localDateMax = manager.getDateMax();

                        // Any difference counts as a change, so an installed version that is newer
                        // than the remote one also marks an update.
                        boolean versionChanged = !installedVersion.equalsIgnoreCase(latestVersionName);
                        // The date test catches a refreshed dataset that keeps the same version
                        // number.
                        boolean dateChanged = isRemoteDateNewer(dateMax, localDateMax);

                        datasetUpdateAvailable = versionChanged || dateChanged;

                        Log.d("DatasetCheck", "Installed dataset version: " + installedVersion);
                        Log.d("DatasetCheck", "Latest dataset version: " + latestVersionName);
                        Log.d("DatasetCheck", "Local dateMax: " + localDateMax);
                        Log.d("DatasetCheck", "Remote dateMax: " + dateMax);
                        Log.d("DatasetCheck", "Generated at: " + generatedAt);
                        Log.d("DatasetCheck", "Version update: " + versionChanged);
                        Log.d("DatasetCheck", "Date update: " + dateChanged);
                        Log.d("DatasetCheck", "Final update available: " + datasetUpdateAvailable);
                        Log.d("DatasetCheck", "Dataset tier: " + datasetTier);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e("DatasetCheck", "Dataset check failed", e);
                    }
                }
        );

        // Shows the current counts at once and refreshes them when its own asynchronous check
        // returns; it first resets datasetUpdateAvailable to false.
        updateDatasetStatus();

        return view;
    }

    /**
     * Returns true only when both values are non-blank ISO yyyy-MM-dd dates and the remote date is
     * strictly later; for example, a remote date two days after the local one gives true and equal
     * dates give false. Null, blank or unparseable input gives false, so a malformed remote date
     * never reports an update.
     */
    private boolean isRemoteDateNewer(String remoteDateMax, String localDateMax) {
        if (remoteDateMax == null || localDateMax == null) {
            return false;
        }

        try {
            if (remoteDateMax.trim().isEmpty() || localDateMax.trim().isEmpty()) {
                return false;
            }

            return LocalDate.parse(remoteDateMax.trim())
                    .isAfter(LocalDate.parse(localDateMax.trim()));
        } catch (Exception e) {
            Log.w("DatasetCheck", "Date compare failed. remote=" + remoteDateMax + ", local=" + localDateMax, e);
            return false;
        }
    }

    /**
     * Null checks let layouts without these buttons still inflate and run.
     */
    private void hideLegacyActionButtons() {
        if (btnInfo != null) {
            btnInfo.setVisibility(View.GONE);
        }

        if (btnShare != null) {
            btnShare.setVisibility(View.GONE);
        }

        if (btnExit != null) {
            btnExit.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the overflow menu with ids 1 to 4; the isAdded guard matters because requireContext
     * throws once the fragment is detached.
     */
    private void showMainMenu(View anchor) {
        if (!isAdded()) {
            return;
        }

        PopupMenu popup = new PopupMenu(requireContext(), anchor);

        popup.getMenu().add(0, 1, 1, getString(R.string.menu_info));
        popup.getMenu().add(0, 2, 2, getString(R.string.menu_share));
        popup.getMenu().add(0, 3, 3, getString(R.string.menu_language));
        popup.getMenu().add(0, 4, 4, getString(R.string.menu_exit));

        // Item ids must match the ones assigned above; any unknown id returns false, so the event
        // is left unhandled.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1:
                    showInfoDialog();
                    return true;

                case 2:
                    shareGeneratedDraws();
                    return true;

                case 3:
                    showLanguageMenu();
                    return true;

                case 4:
                    // Finishing the activity also tears down this fragment, which runs
                    // onDestroyView and stops the animations.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return true;

                default:
                    return false;
            }
        });

        popup.show();
    }

    /**
     * Shows a list dialog of the supported languages; the chosen row is turned into a language
     * code and passed to applyLanguage.
     */
    private void showLanguageMenu() {
        if (!isAdded()) {
            return;
        }

        // The names and the codes are two parallel arrays of 24 entries, and the dialog's index
        // selects from both, so a language has to be added at the same position in each array.
        String[] languageNames = {
                "Deutsch",
                "English",
                "Français",
                "Polski",
                "Español",
                "Italiano",
                "Português",
                "Nederlands",
                "Svenska",
                "Dansk",
                "Suomi",
                "Čeština",
                "Slovenčina",
                "Magyar",
                "Română",
                "Hrvatski",
                "Slovenščina",
                "Eesti",
                "Latviešu",
                "Lietuvių",
                "Ελληνικά",
                "Български",
                "Gaeilge",
                "Malti"
        };

        String[] languageCodes = {
                "de",
                "en",
                "fr",
                "pl",
                "es",
                "it",
                "pt",
                "nl",
                "sv",
                "da",
                "fi",
                "cs",
                "sk",
                "hu",
                "ro",
                "hr",
                "sl",
                "et",
                "lv",
                "lt",
                "el",
                "bg",
                "ga",
                "mt"
        };

        // The cancel button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.language_dialog_title))
                .setItems(languageNames, (dialog, which) -> applyLanguage(languageCodes[which]))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Applies the language through LocaleHelper, stores the code in app settings, sets the process
     * default locale, and pushes a configuration with that locale into this context's resources,
     * recreating the activity along the way.
     */
    private void applyLanguage(String languageCode) {
        if (!isAdded()) {
            return;
        }

        LocaleHelper.setLocale(requireContext(), languageCode);

        // recreate does not stop this method, so the preference write and the configuration update
        // below still run on the current context.
        if (getActivity() != null) {
            getActivity().recreate();
        }

        requireContext()
                .getSharedPreferences(PREF_APP_SETTINGS, Context.MODE_PRIVATE)
                .edit()
                .putString(PREF_APP_LANGUAGE, languageCode)
                .apply();

        // Locale.setDefault is process-wide, so it also changes the locale that createDigit and
        // the last-generation timestamp format read.
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);

        // Copies the current configuration so that only the locale changes and density and screen
        // settings stay as they are.
        Configuration configuration = new Configuration(requireContext().getResources().getConfiguration());
        configuration.setLocale(locale);

        requireContext().getResources().updateConfiguration(
                configuration,
                requireContext().getResources().getDisplayMetrics()
        );

        if (getActivity() != null) {
            getActivity().recreate();
        }
    }

    /**
     * Returns the mode field unchanged; callers get CLASSIC unless something else assigns
     * currentQuickPickMode.
     */
    private QuickPickMode getSelectedQuickPickMode() {
        return currentQuickPickMode;
    }

    /**
     * Popup that selects the generator model; item ids 0 to 4 map to RANDOM, FREQUENCY, ROLLING,
     * HYBRID and ENSEMBLE, and the button then shows the chosen title.
     */
    private void showQuickPickModeMenu(View anchor) {
        if (!isAdded()) {
            return;
        }

        PopupMenu popup = new PopupMenu(requireContext(), anchor);

        popup.getMenu().add(0, 0, 0, "Random");
        popup.getMenu().add(0, 1, 1, "Frequency");
        popup.getMenu().add(0, 2, 2, "Rolling");
        popup.getMenu().add(0, 3, 3, "Hybrid");
        popup.getMenu().add(0, 4, 4, "Ensemble");

        popup.setOnMenuItemClickListener(item -> {
            // Without the button there is nowhere to show the choice, so the selection is rejected
            // and the model stays unchanged.
            if (btnQuickPickMenu == null) {
                return false;
            }

            switch (item.getItemId()) {
                case 1:
                    currentGeneratorModel = GeneratorModel.FREQUENCY;
                    break;

                case 2:
                    currentGeneratorModel = GeneratorModel.ROLLING;
                    break;

                case 3:
                    currentGeneratorModel = GeneratorModel.HYBRID;
                    break;

                case 4:
                    currentGeneratorModel = GeneratorModel.ENSEMBLE;
                    break;

                // Id 0 and any unexpected id both fall back to the uniform random model.
                case 0:
                default:
                    currentGeneratorModel = GeneratorModel.RANDOM;
                    break;
            }

            btnQuickPickMenu.setText(item.getTitle());
            return true;
        });

        popup.show();
    }

    /**
     * Tears down everything that could still touch the old views: the pending sync-blink runnable
     * is removed first, so it cannot start new animators after cancelBlinks; hit references are
     * dropped; and the flame animator, which would otherwise keep calling setTextColor on the old
     * title, is cancelled.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (syncBlinkRunnable != null) {
            comparisonHandler.removeCallbacks(syncBlinkRunnable);
            syncBlinkRunnable = null;
        }

        cancelBlinks();
        currentHitViews.clear();

        if (flameColorAnimator != null) {
            flameColorAnimator.cancel();
        }
    }

    /**
     * Cancels every tracked blink set and empties the list, so a later comparison starts with no
     * blinks running.
     */
    private void cancelBlinks() {
        for (Animator a : blinkAnimators) {
            a.cancel();
        }

        blinkAnimators.clear();
    }

    /**
     * Replaces the real-draw panel with a title carrying the draw date and one row of digits, cyan
     * main numbers followed by yellow euro numbers, each fading in. A missing context or draw
     * leaves the panel untouched, and null number lists are skipped.
     */
    private void showRealDraw(DrawResult draw) {
        if (getContext() == null || draw == null) {
            return;
        }

        // Clears the previous block, so repeated calls from the cache, scrape and backfill paths
        // show only the latest draw.
        realDrawContainer.removeAllViews();

        LinearLayout block = new LinearLayout(getContext());

        block.setOrientation(LinearLayout.VERTICAL);

        block.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        block.setLayoutParams(blockParams);

        TextView title = new TextView(getContext());

        title.setText(
                getString(
                        R.string.last_real_draw_title,
                        draw.getDrawDate()
                )
        );

        title.setTextColor(Color.WHITE);

        title.setTextSize(16);

        title.setGravity(Gravity.CENTER_HORIZONTAL);

        title.setPadding(
                0,
                0,
                0,
                dpToPx(8)
        );

        block.addView(title);

        LinearLayout row = new LinearLayout(getContext());

        row.setOrientation(LinearLayout.HORIZONTAL);

        row.setGravity(Gravity.CENTER);

        block.addView(row);

        List<Integer> mainNumbers = draw.getMainNumbers();

        if (mainNumbers != null) {
            for (Integer n : mainNumbers) {
                row.addView(
                        createDigit(
                                n,
                                false
                        )
                );
            }
        }

        List<Integer> euroNumbers = draw.getEuroNumbers();

        if (euroNumbers != null) {
            for (Integer n : euroNumbers) {
                row.addView(
                        createDigit(
                                n,
                                true
                        )
                );
            }
        }

        realDrawContainer.addView(block);
    }

    /**
     * Starts a new run: the spinner count decides how many rows are built, earlier cards and rows
     * are discarded, and one worker thread per row produces and animates its numbers.
     */
    private void startMultipleDraws() {
        int count = Integer.parseInt(
                spinnerDrawCount.getSelectedItem().toString()
        );

        resultsContainer.removeAllViews();

        // Pre-fills one empty placeholder per row; for a count of 3 the array starts as
        // [[],[],[]]. Each worker then replaces its own slot by index, so rows keep spinner order
        // even when the workers finish out of order.
        savedDraws = new JSONArray();

        for (int i = 0; i < count; i++) {
            savedDraws.put(new JSONArray());
        }

        // The model is captured once, so every row of a run uses the same model even if the popup
        // changes it in the meantime.
        GeneratorModel model = currentGeneratorModel;

        for (int i = 0; i < count; i++) {
            performSingleDrawInto(
                    resultsContainer,
                    i,
                    model
            );
        }
    }

    /**
     * Adds an empty card to parent right away on the UI thread, then uses a worker thread to
     * choose the final row, flash ten random frames 70 ms apart (about 700 ms), show the final
     * digits, store them at drawIndex and save. Must be called on the UI thread because it adds
     * views directly.
     */
    private void performSingleDrawInto(
            LinearLayout parent,
            int drawIndex,
            GeneratorModel model
    ) {
        LinearLayout numberCard = new LinearLayout(getContext());

        numberCard.setOrientation(LinearLayout.VERTICAL);

        // These padding values are raw pixels, not dp, so the inner spacing shrinks on denser
        // screens.
        numberCard.setPadding(16, 16, 16, 16);

        GradientDrawable cardBg = new GradientDrawable();

        cardBg.setCornerRadius(24f);

        cardBg.setColor(Color.argb(120, 0, 0, 0));

        numberCard.setBackground(cardBg);

        LinearLayout.LayoutParams cardParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        cardParams.setMargins(
                0,
                0,
                0,
                dpToPx(12)
        );

        numberCard.setLayoutParams(cardParams);

        LinearLayout digitRow = new LinearLayout(getContext());

        digitRow.setOrientation(LinearLayout.HORIZONTAL);

        digitRow.setGravity(Gravity.CENTER);

        numberCard.addView(digitRow);

        parent.addView(numberCard);

        // Captures this run's array, so a worker still running from an earlier run writes into its
        // own array instead of into a newer savedDraws.
        JSONArray drawsOfThisRun = savedDraws;

        Thread worker = new Thread(() -> {
            try {
                int[] finalMain;
                int[] finalEuro;

                // A fresh set is created for each worker, so it only holds keys produced inside
                // this loop.
                Set<String> localSet = new HashSet<>();

                while (true) {
                    int[] mainCandidate = generateMainByModel(model);
                    int[] euroCandidate = generateEuroByModel(model);

                    // Sorting puts the key into a canonical form, so the same numbers drawn in a
                    // different order produce the same key.
                    Arrays.sort(mainCandidate);
                    Arrays.sort(euroCandidate);

                    // Builds a key such as "[3, 14, 22, 35, 48][2, 9]" from the main and euro
                    // arrays.
                    String key =
                            Arrays.toString(mainCandidate) +
                            Arrays.toString(euroCandidate);

                    if (localSet.add(key)) {
                        finalMain = mainCandidate;
                        finalEuro = euroCandidate;
                        break;
                    }
                }

                // The spinning frames are always uniform random, whatever the model; only the
                // final row comes from the model.
                for (int step = 0; step < 10; step++) {
                    int[] tmpMain = getUniqueRandomNumbers(5, 50);
                    int[] tmpEuro = getUniqueRandomNumbers(2, 12);

                    // Stops quietly once the fragment has left its activity; the isAdded test
                    // inside the posted block covers a detach that happens between posting and
                    // running.
                    if (getActivity() == null) {
                        return;
                    }

                    requireActivity().runOnUiThread(() -> {
                        if (!isAdded()) {
                            return;
                        }

                        digitRow.removeAllViews();

                        for (int m : tmpMain) {
                            digitRow.addView(
                                    createDigit(
                                            m,
                                            false
                                    )
                            );
                        }

                        for (int e : tmpEuro) {
                            digitRow.addView(
                                    createDigit(
                                            e,
                                            true
                                    )
                            );
                        }
                    });

                    // An interrupt during this pause leaves the loop through the
                    // InterruptedException catch, and no final row is shown.
                    Thread.sleep(70);
                }

                if (getActivity() == null) {
                    return;
                }

                // Final copies are needed because the UI lambda can only capture effectively final
                // locals.
                final int[] mainFinal = finalMain;
                final int[] euroFinal = finalEuro;

                requireActivity().runOnUiThread(() -> {
                    if (!isAdded()) {
                        return;
                    }

                    digitRow.removeAllViews();

                    for (int m : mainFinal) {
                        digitRow.addView(
                                createDigit(
                                        m,
                                        false
                                )
                        );
                    }

                    for (int e : euroFinal) {
                        digitRow.addView(
                                createDigit(
                                        e,
                                        true
                                )
                        );
                    }

                    // Stores the row as two CSV strings, for example ["3,14,22,35,48","2,9"], the
                    // same shape renderAllSavedDraws and applyComparisonToGenerated read.
                    JSONArray drawArr = new JSONArray();

                    drawArr.put(
                            intArrayToCsv(mainFinal)
                    );

                    drawArr.put(
                            intArrayToCsv(euroFinal)
                    );

                    try {
                        // put(index, value) overwrites this row's placeholder, leaving the other
                        // slots as they are.
                        drawsOfThisRun.put(
                                drawIndex,
                                drawArr
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs once per finished row, so a three-row run writes preferences three
                    // times; the stored count is the array length, which includes placeholders
                    // that are still empty.
                    saveAllDraws();
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });

        worker.start();
    }

    /**
     * Shows the locked-feature toast and returns five uniform main numbers; because of the toast
     * it has to run on a looper thread, as it does from generateCaptainByteLine.
     */
    private int[] generateCaptainMainNumbers() {
        Toast.makeText(
                requireContext(),
                getString(R.string.demo_captain_locked),
                Toast.LENGTH_SHORT
        ).show();

        return getUniqueRandomNumbers(5, 50);
    }

    /**
     * Counts euro-number occurrences in the repository history and draws two numbers weighted by
     * those counts; an empty or missing history falls back to uniform picks.
     */
    private int[] generateCaptainEuroNumbers() {
        RealDrawRepository repo = RealDrawRepository.getInstance();

        List<DrawResult> last3m = repo.getLastThreeMonths();

        if (last3m == null || last3m.isEmpty()) {
            return getUniqueRandomNumbers(2, 12);
        }

        // Indexed 1 to 12 directly by number; index 0 stays unused, and values outside 1 to 12 are
        // skipped so they cannot index out of bounds.
        int[] counts = new int[13];

        for (DrawResult d : last3m) {
            if (d.getEuroNumbers() == null) {
                continue;
            }

            for (Integer n : d.getEuroNumbers()) {
                if (n < 1 || n > 12) {
                    continue;
                }

                counts[n]++;
            }
        }

        return pickWeightedNumbers(
                2,
                12,
                counts
        );
    }

    /**
     * Draws count distinct numbers from 1 to range with probability proportional to 1 + 2 ×
     * counts[n], removing each pick before the next, then sorts the result. Every number keeps a
     * weight of at least 1, so numbers never seen can still come up. counts must have at least
     * range + 1 entries, or be null for uniform weights.
     */
    private int[] pickWeightedNumbers(
            int count,
            int range,
            int[] counts
    ) {
        int[] result = new int[count];

        boolean[] used = new boolean[range + 1];

        for (int k = 0; k < count; k++) {
            int total = 0;

            for (int n = 1; n <= range; n++) {
                if (used[n]) {
                    continue;
                }

                // Example with range 12, counts[5] = 4 and all other counts 0: number 5 weighs 9
                // and each other number weighs 1, so the total is 20 and 5 is chosen with
                // probability 9/20.
                int weight =
                        1 +
                        (counts != null
                                ? counts[n] * 2
                                : 0);

                total += weight;
            }

            // Since each unused number weighs at least 1, the total is zero only when every number
            // in the range is already used.
            if (total <= 0) {
                return getUniqueRandomNumbers(count, range);
            }

            // r lies in [0, total); the first number whose running sum exceeds r is chosen. In the
            // example above, r values 4 to 12 select 5, because the sum passes 4 after 1 to 4 and
            // reaches 13 at 5.
            int r = random.nextInt(total);

            int prefix = 0;

            // The default of 1 is always replaced, because r < total ensures the prefix loop
            // reaches a number.
            int chosen = 1;

            for (int n = 1; n <= range; n++) {
                if (used[n]) {
                    continue;
                }

                int weight =
                        1 +
                        (counts != null
                                ? counts[n] * 2
                                : 0);

                prefix += weight;

                if (r < prefix) {
                    chosen = n;
                    break;
                }
            }

            // Marking the pick removes its weight from the next round's total, so the same number
            // cannot be drawn twice.
            used[chosen] = true;

            result[k] = chosen;
        }

        Arrays.sort(result);

        return result;
    }

    /**
     * Builds one card synchronously on the UI thread from the Captain generators and appends the
     * row to savedDraws without clearing the current run, then saves.
     */
    private void generateCaptainByteLine() {
        if (!isAdded() || resultsContainer == null) {
            return;
        }

        LinearLayout numberCard = new LinearLayout(getContext());

        numberCard.setOrientation(LinearLayout.VERTICAL);

        numberCard.setPadding(
                16,
                16,
                16,
                16
        );

        GradientDrawable cardBg = new GradientDrawable();

        cardBg.setCornerRadius(24f);

        cardBg.setColor(Color.argb(120, 0, 0, 0));

        numberCard.setBackground(cardBg);

        LinearLayout.LayoutParams cardParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

        cardParams.setMargins(
                0,
                0,
                0,
                dpToPx(12)
        );

        numberCard.setLayoutParams(cardParams);

        LinearLayout digitRow = new LinearLayout(getContext());

        digitRow.setOrientation(LinearLayout.HORIZONTAL);

        digitRow.setGravity(Gravity.CENTER);

        numberCard.addView(digitRow);

        resultsContainer.addView(numberCard);

        int[] mainFinal = generateCaptainMainNumbers();
        int[] euroFinal = generateCaptainEuroNumbers();

        for (int m : mainFinal) {
            digitRow.addView(
                    createDigit(
                            m,
                            false
                    )
            );
        }

        for (int e : euroFinal) {
            digitRow.addView(
                    createDigit(
                            e,
                            true
                    )
            );
        }

        try {
            JSONArray drawArr = new JSONArray();

            drawArr.put(
                    intArrayToCsv(mainFinal)
            );

            drawArr.put(
                    intArrayToCsv(euroFinal)
            );

            // Appends rather than writing by index, so the row goes after any rows from the
            // current run.
            savedDraws.put(drawArr);

            saveAllDraws();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that always fades the digit in.
     */
    private TextView createDigit(
            int number,
            boolean isEuro
    ) {
        return createDigit(
                number,
                isEuro,
                true
        );
    }

    /**
     * Builds one 38 dp numbered tile: cyan for main numbers, yellow for euro numbers, with text
     * that shades from white at the top into that colour and a rounded border in the same colour.
     * freshAnim false shows the tile at full opacity at once, which restored rows use.
     */
    private TextView createDigit(
            int number,
            boolean isEuro,
            boolean freshAnim
    ) {
        TextView t = new TextView(getContext());

        // Pads to two digits, so 7 is shown as "07"; it uses the default locale, which
        // applyLanguage can change.
        t.setText(
                String.format(
                        Locale.getDefault(),
                        "%02d",
                        number
                )
        );

        t.setTextSize(16);

        t.setGravity(Gravity.CENTER);

        int color =
                isEuro
                        ? Color.YELLOW
                        : Color.CYAN;

        // The gradient runs from y = 0 to y = 60 pixels in the text's coordinates and clamps
        // beyond that, so the exact colour split depends on text size and density.
        Shader shader = new LinearGradient(
                0,
                0,
                0,
                60,
                new int[]{
                        Color.WHITE,
                        color
                },
                null,
                Shader.TileMode.CLAMP
        );

        t.getPaint().setShader(shader);

        GradientDrawable border =
                new GradientDrawable();

        border.setCornerRadius(14f);

        border.setStroke(
                3,
                color
        );

        border.setColor(
                Color.argb(
                        130,
                        0,
                        0,
                        0
                )
        );

        t.setBackground(border);

        // A 38 dp tile plus 4 dp margins on each side takes 46 dp, so a full row of seven tiles
        // needs 322 dp of width.
        LinearLayout.LayoutParams p =
                new LinearLayout.LayoutParams(
                        dpToPx(38),
                        dpToPx(38)
                );

        p.setMargins(
                dpToPx(4),
                dpToPx(4),
                dpToPx(4),
                dpToPx(4)
        );

        t.setLayoutParams(p);

        if (freshAnim) {
            t.setAlpha(0f);

            t.animate()
                    .alpha(1f)
                    .setDuration(250)
                    .setInterpolator(
                            new AccelerateDecelerateInterpolator()
                    )
                    .start();
        } else {
            t.setAlpha(1f);
        }

        return t;
    }

    /**
     * Records the tile, so the delayed sync runnable can restart it, and starts its unsynchronised
     * blink.
     */
    private void pulseHitView(TextView t) {
        if (t == null) {
            return;
        }

        currentHitViews.add(t);

        startChaosBlink(t);
    }

    /**
     * Starts an endless alpha and scale pulse whose durations and start delays are randomised per
     * tile, so hits flicker out of step. For example, iterOffset 100 and delayOffset 200 give
     * alpha 360 ms after a 200 ms delay, scaleX 420 ms after 100 ms and scaleY 420 ms after 66 ms.
     */
    private void startChaosBlink(TextView t) {
        // clearAnimation removes only a view Animation; property animators started earlier are
        // stopped only through cancelBlinks.
        t.clearAnimation();

        int iterOffset =
                random.nextInt(180);

        int delayOffset =
                random.nextInt(250);

        ObjectAnimator alpha =
                ObjectAnimator.ofFloat(
                        t,
                        "alpha",
                        1f,
                        0.45f
                );

        alpha.setRepeatMode(
                ValueAnimator.REVERSE
        );

        alpha.setRepeatCount(
                ValueAnimator.INFINITE
        );

        alpha.setDuration(
                260 + iterOffset
        );

        alpha.setStartDelay(
                delayOffset
        );

        ObjectAnimator sx =
                ObjectAnimator.ofFloat(
                        t,
                        "scaleX",
                        1f,
                        1.14f
                );

        sx.setRepeatMode(
                ValueAnimator.REVERSE
        );

        sx.setRepeatCount(
                ValueAnimator.INFINITE
        );

        sx.setDuration(
                320 + iterOffset
        );

        sx.setStartDelay(
                delayOffset / 2
        );

        ObjectAnimator sy =
                ObjectAnimator.ofFloat(
                        t,
                        "scaleY",
                        1f,
                        1.14f
                );

        sy.setRepeatMode(
                ValueAnimator.REVERSE
        );

        sy.setRepeatCount(
                ValueAnimator.INFINITE
        );

        sy.setDuration(
                320 + iterOffset
        );

        sy.setStartDelay(
                delayOffset / 3
        );

        AnimatorSet set =
                new AnimatorSet();

        set.playTogether(
                alpha,
                sx,
                sy
        );

        set.start();

        // Tracked so that the next comparison, the sync switch or onDestroyView can cancel it.
        blinkAnimators.add(set);
    }

    /**
     * Same pulse as startChaosBlink, but with a fixed 420 ms and no start delay, so the tiles
     * started in one loop pulse in step.
     */
    private void startSyncBlink(TextView t) {
        if (t == null) {
            return;
        }

        t.clearAnimation();

        ObjectAnimator alpha =
                ObjectAnimator.ofFloat(
                        t,
                        "alpha",
                        1f,
                        0.45f
                );

        alpha.setRepeatMode(
                ValueAnimator.REVERSE
        );

        alpha.setRepeatCount(
                ValueAnimator.INFINITE
        );

        alpha.setDuration(420);

        ObjectAnimator sx =
                ObjectAnimator.ofFloat(
                        t,
                        "scaleX",
                        1f,
                        1.12f
                );

        sx.setRepeatMode(
                ValueAnimator.REVERSE
        );

        sx.setRepeatCount(
                ValueAnimator.INFINITE
        );

        sx.setDuration(420);

        ObjectAnimator sy =
                ObjectAnimator.ofFloat(
                        t,
                        "scaleY",
                        1f,
                        1.12f
                );

        sy.setRepeatMode(
                ValueAnimator.REVERSE
        );

        sy.setRepeatCount(
                ValueAnimator.INFINITE
        );

        sy.setDuration(420);

        AnimatorSet set =
                new AnimatorSet();

        set.playTogether(
                alpha,
                sx,
                sy
        );

        set.start();

        blinkAnimators.add(set);
    }

    /**
     * Returns count distinct numbers from 1 to max in draw order, not sorted, by drawing again
     * whenever a value repeats. count must not exceed max, or the inner loop can never find an
     * unused value.
     */
    private int[] getUniqueRandomNumbers(
            int count,
            int max
    ) {
        int[] numbers =
                new int[count];

        for (
                int i = 0;
                i < count;
                i++
        ) {
            int n;

            boolean ok;

            // Each new candidate is checked only against the slots already filled, indices 0 to i
            // − 1.
            do {
                n =
                        random.nextInt(
                                max
                        ) + 1;

                ok = true;

                for (
                        int j = 0;
                        j < i;
                        j++
                ) {
                    if (
                            numbers[j] == n
                    ) {
                        ok = false;
                        break;
                    }
                }
            } while (!ok);

            numbers[i] = n;
        }

        return numbers;
    }

    /**
     * Builds the main numbers for a QuickPickMode: LOW_RANGE limits picks to 1 to 35, SPREAD takes
     * one number per band of ten, EVEN_ODD balances parity, and CLASSIC or any other value draws
     * uniformly from 1 to 50.
     */
    private int[] generateMainByMode(
            QuickPickMode mode
    ) {
        switch (mode) {
            case LOW_RANGE:
                return getUniqueRandomNumbersFromRange(
                        5,
                        1,
                        35
                );

            case SPREAD:
                return generateSpreadMain();

            case EVEN_ODD:
                return generateEvenOddMixedMain();

            case CLASSIC:
            default:
                return getUniqueRandomNumbers(
                        5,
                        50
                );
        }
    }

    /**
     * Only LOW_RANGE narrows the euro numbers, to 1 to 8; every other mode draws two from 1 to 12.
     */
    private int[] generateEuroByMode(
            QuickPickMode mode
    ) {
        switch (mode) {
            case LOW_RANGE:
                return getUniqueRandomNumbersFromRange(
                        2,
                        1,
                        8
                );

            case CLASSIC:
            case SPREAD:
            case EVEN_ODD:
            default:
                return getUniqueRandomNumbers(
                        2,
                        12
                );
        }
    }

    /**
     * Main numbers for a generator model; because performSingleDrawInto calls this and the euro
     * variant separately, HYBRID and ENSEMBLE make their random choices independently for each
     * part.
     */
    private int[] generateMainByModel(
            GeneratorModel model
    ) {
        switch (model) {
            case FREQUENCY:
                return generateFrequencyMainNumbers(
                        false
                );

            case ROLLING:
                return generateFrequencyMainNumbers(
                        true
                );

            case HYBRID:
                return generateHybridMainNumbers();

            case ENSEMBLE:
                return generateEnsembleMainNumbers();

            case RANDOM:
            default:
                return getUniqueRandomNumbers(
                        5,
                        50
                );
        }
    }

    /**
     * Euro-number counterpart of generateMainByModel with the same model mapping.
     */
    private int[] generateEuroByModel(
            GeneratorModel model
    ) {
        switch (model) {
            case FREQUENCY:
                return generateFrequencyEuroNumbers(
                        false
                );

            case ROLLING:
                return generateFrequencyEuroNumbers(
                        true
                );

            case HYBRID:
                return generateHybridEuroNumbers();

            case ENSEMBLE:
                return generateEnsembleEuroNumbers();

            case RANDOM:
            default:
                return getUniqueRandomNumbers(
                        2,
                        12
                );
        }
    }

    /**
     * Counts how often each main number appears in the repository history and draws five numbers
     * weighted by those counts. With rolling set, only the first TARGET_HISTORY_SIZE entries are
     * counted; this class fills the repository with lists sorted newest first, so these are the
     * newest entries.
     */
    private int[] generateFrequencyMainNumbers(
            boolean rolling
    ) {
        RealDrawRepository repo =
                RealDrawRepository.getInstance();

        List<DrawResult> last3m =
                repo.getLastThreeMonths();

        // Without history there is nothing to weight, so the row falls back to uniform picks.
        if (
                last3m == null
                        || last3m.isEmpty()
        ) {
            return getUniqueRandomNumbers(
                    5,
                    50
            );
        }

        // Indexed 1 to 50 directly; slot 0 stays unused.
        int[] counts =
                new int[51];

        // With 30 stored draws, rolling counts the first 24 and the full count uses all 30; with
        // 10 draws both count all 10 and give the same weights.
        int maxUse =
                rolling
                        ? Math.min(
                        last3m.size(),
                        TARGET_HISTORY_SIZE
                )
                        : last3m.size();

        for (
                int i = 0;
                i < maxUse;
                i++
        ) {
            DrawResult d =
                    last3m.get(i);

            if (
                    d.getMainNumbers()
                            == null
            ) {
                continue;
            }

            for (
                    Integer n :
                    d.getMainNumbers()
            ) {
                // Out-of-range values are skipped so they cannot index outside counts.
                if (
                        n < 1
                                || n > 50
                ) {
                    continue;
                }

                counts[n]++;
            }
        }

        return pickWeightedNumbers(
                5,
                50,
                counts
        );
    }

    /**
     * Euro version of generateFrequencyMainNumbers, counting into slots 1 to 12 with the same
     * rolling window.
     */
    private int[] generateFrequencyEuroNumbers(
            boolean rolling
    ) {
        RealDrawRepository repo =
                RealDrawRepository.getInstance();

        List<DrawResult> last3m =
                repo.getLastThreeMonths();

        if (
                last3m == null
                        || last3m.isEmpty()
        ) {
            return getUniqueRandomNumbers(
                    2,
                    12
            );
        }

        int[] counts =
                new int[13];

        int maxUse =
                rolling
                        ? Math.min(
                        last3m.size(),
                        TARGET_HISTORY_SIZE
                )
                        : last3m.size();

        for (
                int i = 0;
                i < maxUse;
                i++
        ) {
            DrawResult d =
                    last3m.get(i);

            if (
                    d.getEuroNumbers()
                            == null
            ) {
                continue;
            }

            for (
                    Integer n :
                    d.getEuroNumbers()
            ) {
                if (
                        n < 1
                                || n > 12
                ) {
                    continue;
                }

                counts[n]++;
            }
        }

        return pickWeightedNumbers(
                2,
                12,
                counts
        );
    }

    /**
     * Returns a spread row with probability 1/2, otherwise an even/odd row with probability
     * 35/100, otherwise the rolling-frequency row, which gives overall shares of 50 %, 17.5 % and
     * 32.5 %.
     */
    private int[] generateHybridMainNumbers() {
        // The rolling row is computed before the random choice even when it is then discarded, so
        // each call reads the repository and uses up random draws.
        int[] rollingMain =
                generateFrequencyMainNumbers(
                        true
                );

        if (
                random.nextBoolean()
        ) {
            return generateSpreadMain();
        }

        if (
                random.nextInt(
                        100
                ) < 35
        ) {
            return generateEvenOddMixedMain();
        }

        return rollingMain;
    }

    /**
     * Even split between rolling-frequency euro numbers and uniform euro numbers.
     */
    private int[] generateHybridEuroNumbers() {
        if (
                random.nextBoolean()
        ) {
            return generateFrequencyEuroNumbers(
                    true
            );
        }

        return getUniqueRandomNumbers(
                2,
                12
        );
    }

    /**
     * Builds four candidate main rows (full frequency, rolling frequency, hybrid, uniform) and
     * keeps the one with the highest score.
     */
    private int[] generateEnsembleMainNumbers() {
        int[][] candidates =
                new int[][]{
                        generateFrequencyMainNumbers(
                                false
                        ),
                        generateFrequencyMainNumbers(
                                true
                        ),
                        generateHybridMainNumbers(),
                        getUniqueRandomNumbers(
                                5,
                                50
                        )
                };

        return pickBestCandidateMain(
                candidates
        );
    }

    /**
     * Euro counterpart, scoring four candidate pairs built the same way.
     */
    private int[] generateEnsembleEuroNumbers() {
        int[][] candidates =
                new int[][]{
                        generateFrequencyEuroNumbers(
                                false
                        ),
                        generateFrequencyEuroNumbers(
                                true
                        ),
                        generateHybridEuroNumbers(),
                        getUniqueRandomNumbers(
                                2,
                                12
                        )
                };

        return pickBestCandidateEuro(
                candidates
        );
    }

    /**
     * Keeps the first candidate with the highest score; the comparison is strict, so on ties the
     * earlier candidate in the array wins. scoreMainCandidate sorts each candidate in place, so
     * all of them end up sorted.
     */
    private int[] pickBestCandidateMain(
            int[][] candidates
    ) {
        int[] best =
                candidates[0];

        // Starting below every real score means the first valid candidate always replaces the
        // default; if every candidate is invalid, candidates[0] is returned.
        int bestScore =
                Integer.MIN_VALUE;

        for (
                int[] c :
                candidates
        ) {
            int score =
                    scoreMainCandidate(
                            c
                    );

            if (
                    score > bestScore
            ) {
                bestScore = score;
                best = c;
            }
        }

        Arrays.sort(best);

        return best;
    }

    /**
     * Same selection for euro pairs, using scoreEuroCandidate.
     */
    private int[] pickBestCandidateEuro(
            int[][] candidates
    ) {
        int[] best =
                candidates[0];

        int bestScore =
                Integer.MIN_VALUE;

        for (
                int[] c :
                candidates
        ) {
            int score =
                    scoreEuroCandidate(
                            c
                    );

            if (
                    score > bestScore
            ) {
                bestScore = score;
                best = c;
            }
        }

        Arrays.sort(best);

        return best;
    }

    /**
     * Scores a five-number row: 3 points for a sum from 90 to 170, 3 for two or three odd numbers,
     * 2 for a spread of at least 25, plus a random 0 to 2. For example, 3, 17, 28, 41, 49 sums to
     * 138 (+3), has four odd numbers (+0) and spreads 46 (+2), for 5 to 7 points. Arrays of
     * another length score Integer.MIN_VALUE.
     */
    private int scoreMainCandidate(
            int[] nums
    ) {
        if (
                nums == null
                        || nums.length != 5
        ) {
            return Integer.MIN_VALUE;
        }

        // Sorting in place makes nums[0] and nums[4] the minimum and maximum, and it also reorders
        // the caller's array.
        Arrays.sort(nums);

        int sum = 0;
        int odd = 0;
        int spread =
                nums[4] - nums[0];

        for (int n : nums) {
            sum += n;

            if (
                    n % 2
                            != 0
            ) {
                odd++;
            }
        }

        int score = 0;

        if (
                sum >= 90
                        && sum <= 170
        ) {
            score += 3;
        }

        if (
                odd >= 2
                        && odd <= 3
        ) {
            score += 3;
        }

        if (spread >= 25) {
            score += 2;
        }

        // The random jitter of 0 to 2 can lift a row up to two points above an equal-scoring one,
        // so a row one rule worse can still win.
        score += random.nextInt(3);

        return score;
    }

    /**
     * Scores a euro pair: 2 points if the two numbers are at least 2 apart, 2 if both lie in 1 to
     * 12, plus a random 0 or 1. For example, 4 and 9 score 4 or 5, while 6 and 7 score 2 or 3;
     * every generator here stays within 1 to 12, so in practice the spread and the jitter decide.
     */
    private int scoreEuroCandidate(
            int[] nums
    ) {
        if (
                nums == null
                        || nums.length != 2
        ) {
            return Integer.MIN_VALUE;
        }

        Arrays.sort(nums);

        int spread =
                nums[1]
                        - nums[0];

        int score = 0;

        if (spread >= 2) {
            score += 2;
        }

        if (
                nums[0] >= 1
                        && nums[1] <= 12
        ) {
            score += 2;
        }

        score += random.nextInt(2);

        return score;
    }

    /**
     * Like getUniqueRandomNumbers but over the inclusive range min to max; for min 11 and max 20,
     * nextInt(10) + 11 yields 11 to 20. count must not exceed max − min + 1.
     */
    private int[] getUniqueRandomNumbersFromRange(
            int count,
            int min,
            int max
    ) {
        int[] numbers =
                new int[count];

        for (
                int i = 0;
                i < count;
                i++
        ) {
            int n;

            boolean ok;

            do {
                n =
                        random.nextInt(
                                max
                                        - min
                                        + 1
                        )
                                + min;

                ok = true;

                for (
                        int j = 0;
                        j < i;
                        j++
                ) {
                    if (
                            numbers[j]
                                    == n
                    ) {
                        ok = false;
                        break;
                    }
                }
            } while (!ok);

            numbers[i] = n;
        }

        return numbers;
    }

    /**
     * Takes one number from each band of ten (1–10, 11–20, 21–30, 31–40, 41–50), so the numbers
     * are distinct without checking and the spread is at least 41 − 10 = 31, which always earns
     * the spread points in scoreMainCandidate.
     */
    private int[] generateSpreadMain() {
        int a =
                getUniqueRandomNumbersFromRange(
                        1,
                        1,
                        10
                )[0];

        int b =
                getUniqueRandomNumbersFromRange(
                        1,
                        11,
                        20
                )[0];

        int c =
                getUniqueRandomNumbersFromRange(
                        1,
                        21,
                        30
                )[0];

        int d =
                getUniqueRandomNumbersFromRange(
                        1,
                        31,
                        40
                )[0];

        int e =
                getUniqueRandomNumbersFromRange(
                        1,
                        41,
                        50
                )[0];

        int[] result =
                new int[]{
                        a,
                        b,
                        c,
                        d,
                        e
                };

        Arrays.sort(result);

        return result;
    }

    /**
     * Draws five distinct numbers from 1 to 50 with either two or three even numbers, chosen at
     * random, and the rest odd; for example extraEven = 1 gives three even and two odd. Candidates
     * that would exceed a parity quota or repeat a number are discarded and redrawn.
     */
    private int[] generateEvenOddMixedMain() {
        int evenMin = 2;

        int extraEven =
                random.nextInt(2);

        int evenTarget =
                evenMin + extraEven;

        int oddTarget =
                5 - evenTarget;

        int[] result =
                new int[5];

        Set<Integer> used =
                new HashSet<>();

        int idx = 0;

        int evenCount = 0;

        int oddCount = 0;

        // The loop always ends, because 1 to 50 holds 25 even and 25 odd numbers, more than either
        // quota needs.
        while (idx < 5) {
            int n =
                    random.nextInt(
                            50
                    ) + 1;

            if (
                    used.contains(n)
            ) {
                continue;
            }

            boolean even =
                    n % 2 == 0;

            if (even) {
                if (
                        evenCount
                                >= evenTarget
                ) {
                    continue;
                }
            } else {
                if (
                        oddCount
                                >= oddTarget
                ) {
                    continue;
                }
            }

            used.add(n);

            result[idx++] = n;

            if (even) {
                evenCount++;
            } else {
                oddCount++;
            }
        }

        Arrays.sort(result);

        return result;
    }

    /**
     * Counts how many of the user's numbers appear in the real list; for example, 3, 14, 22, 35,
     * 48 against 3, 7, 22, 40, 48 gives 3. A null real list counts as no matches.
     */
    private int countMatches(
            int[] user,
            List<Integer> real
    ) {
        if (
                real == null
        ) {
            return 0;
        }

        int count = 0;

        for (int n : user) {
            if (
                    real.contains(n)
            ) {
                count++;
            }
        }

        return count;
    }

    /**
     * Joins the values with commas and no spaces, for example {3, 9, 21} becomes "3,9,21", the
     * format every reader in this class splits on.
     */
    private String intArrayToCsv(
            int[] arr
    ) {
        StringBuilder sb = new StringBuilder();

        for (
                int i = 0;
                i < arr.length;
                i++
        ) {
            if (i > 0) {
                sb.append(
                        ","
                );
            }

            sb.append(
                    arr[i]
            );
        }

        return sb.toString();
    }

    /**
     * Inverse of intArrayToCsv; null or empty input gives an empty array, parts are trimmed, and a
     * non-numeric part throws NumberFormatException.
     */
    private int[] csvToIntArray(
            String csv
    ) {
        if (
                csv == null || csv.isEmpty()
        ) {
            return new int[0];
        }

        String[] parts =
                csv.split(",");

        int[] result =
                new int[parts.length];

        for (
                int i = 0;
                i < parts.length;
                i++
        ) {
            result[i] =
                    Integer.parseInt(
                            parts[i].trim()
                    );
        }

        return result;
    }

    /**
     * Writes the whole savedDraws array, its length and the current time, then refreshes the
     * status label. It needs an attached fragment, since requireContext throws otherwise. apply()
     * updates the in-memory preferences at once, so the label read right after sees the new values
     * even though the disk write happens later.
     */
    private void saveAllDraws() {
        SharedPreferences prefs =
                requireContext().getSharedPreferences(
                        PREF_DRAWS,
                        Context.MODE_PRIVATE
                );

        SharedPreferences.Editor editor =
                prefs.edit();

        editor.putString(
                PREF_DRAWS_KEY,
                savedDraws.toString()
        );

        editor.putInt(
                PREF_DRAWS_LAST_COUNT,
                savedDraws.length()
        );

        editor.putLong(
                PREF_DRAWS_LAST_TIME,
                System.currentTimeMillis()
        );

        editor.apply();

        updateLastGenInfoFromPrefs();
    }

    /**
     * Shows when rows were last generated and how many; a missing label or a detached fragment
     * makes this a no-op.
     */
    private void updateLastGenInfoFromPrefs() {
        if (lastGenInfoText == null || !isAdded()) {
            return;
        }

        SharedPreferences prefs =
                requireContext().getSharedPreferences(
                        PREF_DRAWS,
                        Context.MODE_PRIVATE
                );

        int count =
                prefs.getInt(
                        PREF_DRAWS_LAST_COUNT,
                        0
                );

        long ts =
                prefs.getLong(
                        PREF_DRAWS_LAST_TIME,
                        0L
                );

        String text;

        // A count or time of zero means nothing was ever saved, so the "none" text is shown.
        if (
                count == 0 || ts == 0L
        ) {
            text =
                    getString(
                            R.string.last_gen_none
                    );
        } else {
            Date date = new Date(ts);

            // The timestamp is formatted as "dd.MM.yyyy HH:mm" in the default locale and time
            // zone.
            String fmt =
                    new SimpleDateFormat(
                            "dd.MM.yyyy HH:mm",
                            Locale.getDefault()
                    ).format(date);

            text =
                    getString(
                            R.string.last_gen_value,
                            count,
                            fmt
                    );
        }

        lastGenInfoText.setText(
                text
        );
    }

    /**
     * Appends the stored rows to savedDraws without clearing it first. Malformed JSON or an entry
     * that is not an array stops loading at that point, and the entries read before it are kept.
     */
    private void preloadSavedDraws() {
        Context ctx =
                requireContext();

        SharedPreferences prefs =
                ctx.getSharedPreferences(
                        PREF_DRAWS,
                        Context.MODE_PRIVATE
                );

        String json =
                prefs.getString(
                        PREF_DRAWS_KEY,
                        null
                );

        // A missing key means nothing was saved yet, so savedDraws stays empty.
        if (json == null) {
            return;
        }

        try {
            JSONArray arr =
                    new JSONArray(json);

            for (
                    int i = 0;
                    i < arr.length();
                    i++
            ) {
                savedDraws.put(
                        arr.getJSONArray(
                                i
                        )
                );
            }
        } catch (
                JSONException e
        ) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the result cards for at most the newest MAX_RENDERED_SAVED_DRAWS rows, without
     * fade-in; for example, 8 saved rows give start 3 and show rows 3 to 7. An entry without two
     * strings, such as an unfilled placeholder, throws before its card is built, so it is skipped
     * with no card.
     */
    private void renderAllSavedDraws() {
        resultsContainer.removeAllViews();

        int total =
                savedDraws.length();

        if (
                total == 0
        ) {
            return;
        }

        int start =
                Math.max(
                        0,
                        total
                                - MAX_RENDERED_SAVED_DRAWS
                );

        for (
                int i = start;
                i < total;
                i++
        ) {
            try {
                JSONArray draw =
                        savedDraws.getJSONArray(
                                i
                        );

                String mainCsv =
                        draw.getString(
                                0
                        );

                String euroCsv =
                        draw.getString(
                                1
                        );

                LinearLayout numberCard =
                        new LinearLayout(
                                getContext()
                        );

                numberCard.setOrientation(
                        LinearLayout.VERTICAL
                );

                numberCard.setPadding(
                        16,
                        16,
                        16,
                        16
                );

                GradientDrawable cardBg =
                        new GradientDrawable();

                cardBg.setCornerRadius(
                        24f
                );

                cardBg.setColor(
                        Color.argb(
                                120,
                                0,
                                0,
                                0
                        )
                );

                numberCard.setBackground(
                        cardBg
                );

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                params.setMargins(
                        0,
                        0,
                        0,
                        dpToPx(
                                12
                        )
                );

                numberCard.setLayoutParams(
                        params
                );

                LinearLayout digitRow =
                        new LinearLayout(
                                getContext()
                        );

                digitRow.setOrientation(
                        LinearLayout.HORIZONTAL
                );

                digitRow.setGravity(
                        Gravity.CENTER
                );

                numberCard.addView(
                        digitRow
                );

                resultsContainer.addView(
                        numberCard
                );

                // Empty parts are skipped, so an empty CSV adds no tiles; non-numeric parts throw
                // NumberFormatException, which this catch does not handle.
                for (
                        String s :
                        mainCsv.split(
                                ","
                        )
                ) {
                    if (
                            s.trim().isEmpty()
                    ) {
                        continue;
                    }

                    digitRow.addView(
                            createDigit(
                                    Integer.parseInt(
                                            s.trim()
                                    ),
                                    false,
                                    false
                            )
                    );
                }

                for (
                        String s :
                        euroCsv.split(
                                ","
                        )
                ) {
                    if (
                            s.trim().isEmpty()
                    ) {
                        continue;
                    }

                    digitRow.addView(
                            createDigit(
                                    Integer.parseInt(
                                            s.trim()
                                    ),
                                    true,
                                    false
                            )
                    );
                }
            } catch (
                    JSONException e
            ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the latest real draw on a new single-thread executor, using the cached copy in the
     * real_draw_cache preferences and, unless that copy is still within six hours of its draw,
     * scraping the results page. A newly scraped draw updates the cache, the shared fields and the
     * repository, may be added to the history, and is shown or replaced by a warning depending on
     * its age.
     */
    private void loadRealEurojackpotNumbers() {
        Executors
                .newSingleThreadExecutor()
                .execute(() -> {
                    Log.d(
                            TAG,
                            "loadRealEurojackpotNumbers: START"
                    );

                    try {
                        // The same cache file and keys are written by the backfill in
                        // loadInitialHistoryIfNeeded.
                        SharedPreferences prefs =
                                requireContext().getSharedPreferences(
                                        "real_draw_cache",
                                        Context.MODE_PRIVATE
                                );

                        String cacheDate =
                                prefs.getString(
                                        "date",
                                        null
                                );

                        String cacheMainCsv =
                                prefs.getString(
                                        "main",
                                        null
                                );

                        String cacheEuroCsv =
                                prefs.getString(
                                        "euro",
                                        null
                                );

                        DrawResult cacheDraw =
                                null;

                        // The cache counts only when the date and both CSV lists are present;
                        // otherwise the code goes straight to the scrape.
                        if (
                                cacheDate != null
                                        && cacheMainCsv != null
                                        && cacheEuroCsv != null
                        ) {
                            List<Integer> cacheMain =
                                    csvToList(
                                            cacheMainCsv
                                    );

                            List<Integer> cacheEuro =
                                    csvToList(
                                            cacheEuroCsv
                                    );

                            // These shared fields are assigned on the executor thread, not on the
                            // UI thread.
                            realMainNumbers =
                                    cacheMain;

                            realEuroNumbers =
                                    cacheEuro;

                            cacheDraw =
                                    new DrawResult(
                                            cacheMain,
                                            cacheEuro,
                                            cacheDate
                                    );

                            RealDrawRepository.getInstance()
                                    .setCurrent(
                                            cacheDraw
                                    );

                            // Reloads the stored history into the repository, so the frequency
                            // models see it even if the scrape below fails.
                            syncRepoWithLocalHistory();

                            Log.d(
                                    TAG,
                                    "Cache gefunden: "
                                            + cacheDate
                            );

                            // isAfterSixHours also returns false for an unparseable date, so such
                            // a cache is shown and no network request is made.
                            if (
                                    !isAfterSixHours(
                                            cacheDate
                                    )
                            ) {
                                DrawResult finalCacheDraw =
                                        cacheDraw;

                                requireActivity()
                                        .runOnUiThread(
                                                () ->
                                                        showRealDraw(
                                                                finalCacheDraw
                                                        )
                                        );

                                Log.d(
                                        TAG,
                                        "Nutze Cache (<6h), kein Re-Scrape."
                                );

                                return;
                            } else {
                                DrawResult finalCacheDraw =
                                        cacheDraw;

                                requireActivity()
                                        .runOnUiThread(
                                                () ->
                                                        showRealDraw(
                                                                finalCacheDraw
                                                        )
                                        );

                                Log.d(
                                        TAG,
                                        "Cache ≥6h, zeige Cache und versuche Re-Scrape auf neue Ziehung."
                                );
                            }
                        }

                        Log.d(
                                TAG,
                                "Scrape URL: "
                                        + RESULTS_URL
                        );

                        // Blocking GET with a 20-second timeout that follows redirects; any
                        // network or HTTP failure is caught by the outer handler and shown as the
                        // load error.
                        Document doc =
                                Jsoup.connect(
                                        RESULTS_URL
                                )
                                        .userAgent(
                                                "Mozilla/5.0 (Android EuroJackpotApp)"
                                        )
                                        .referrer(
                                                "https://www.google.com/"
                                        )
                                        .followRedirects(
                                                true
                                        )
                                        .timeout(
                                                20000
                                        )
                                        .get();

                        // The block starts at the first h1 to h3 whose trimmed text equals "Latest
                        // Result" ignoring case; if none exists, an exception leads to the error
                        // path.
                        Element heading =
                                null;

                        for (
                                Element h :
                                doc.select(
                                        "h1, h2, h3"
                                )
                        ) {
                            if (
                                    "Latest Result"
                                            .equalsIgnoreCase(
                                                    h.text().trim()
                                            )
                            ) {
                                heading = h;
                                break;
                            }
                        }

                        if (heading == null) {
                            throw new RuntimeException(
                                    "Latest Result Überschrift nicht gefunden"
                            );
                        }

                        StringBuilder headerText =
                                new StringBuilder();

                        List<Integer> foundNumbers =
                                new ArrayList<>();

                        // Walks the siblings after that heading until a heading reading "Previous
                        // Results", collecting their text for the date search and their list items
                        // for the numbers.
                        for (
                                Element cur = heading.nextElementSibling();
                                cur != null;
                                cur =
                                        cur.nextElementSibling()
                        ) {
                            String tag =
                                    cur.tagName();

                            if (
                                    ("h1".equalsIgnoreCase(tag)
                                            || "h2".equalsIgnoreCase(tag)
                                            || "h3".equalsIgnoreCase(tag))
                                            && "Previous Results".equalsIgnoreCase(
                                            cur.text().trim()
                                    )
                            ) {
                                break;
                            }

                            String t =
                                    cur.text();

                            if (
                                    t != null
                                            && !t.isEmpty()
                            ) {
                                headerText.append(
                                        t
                                ).append(
                                        ' '
                                );
                            }

                            for (
                                    Element li :
                                    cur.select(
                                            "li"
                                    )
                            ) {
                                String s =
                                        li.text().trim();

                                // Only list items holding one or two digits count as numbers, and
                                // collecting stops at seven.
                                if (
                                        s.matches(
                                                "\\d{1,2}"
                                        )
                                ) {
                                    foundNumbers.add(
                                            Integer.parseInt(
                                                    s
                                            )
                                    );

                                    if (
                                            foundNumbers.size() == 7
                                    ) {
                                        break;
                                    }
                                }
                            }

                            if (
                                    foundNumbers.size() == 7
                            ) {
                                break;
                            }
                        }

                        Log.d(
                                TAG,
                                "Gefundene Zahlen im Latest-Block: "
                                        + foundNumbers
                        );

                        // Fewer than seven numbers means the block could not be read, so the code
                        // fails instead of saving a partial draw.
                        if (
                                foundNumbers.size() < 7
                        ) {
                            throw new RuntimeException(
                                    "Zu wenig Zahlen im Latest-Block: "
                                            + foundNumbers.size()
                            );
                        }

                        String datePart =
                                headerText.toString();

                        // Matches a day number with an optional ordinal suffix, an English month
                        // name and a four-digit year, using the first such match in the collected
                        // text.
                        Matcher m =
                                Pattern.compile(
                                        "(\\d{1,2})\\s*(?:st|nd|rd|th)?\\s+([A-Za-z]+)\\s+(\\d{4})"
                                ).matcher(
                                        datePart
                                );

                        if (!m.find()) {
                            throw new RuntimeException(
                                    "Datum nicht gefunden im Latest-Block"
                            );
                        }

                        int day =
                                Integer.parseInt(
                                        m.group(
                                                1
                                        )
                                );

                        String monthName =
                                m.group(
                                        2
                                );

                        int year =
                                Integer.parseInt(
                                        m.group(
                                                3
                                        )
                                );

                        // Month.valueOf accepts only full English month names; an abbreviation
                        // throws IllegalArgumentException, which ends in the error path.
                        Month month =
                                Month.valueOf(
                                        monthName.toUpperCase(
                                                Locale.ENGLISH
                                        )
                                );

                        LocalDate ld =
                                LocalDate.of(
                                        year,
                                        month,
                                        day
                                );

                        // Formats the date as dotted day.month.year with zero padding, the same
                        // shape parseDate reads and the history stores.
                        String drawDateStr =
                                String.format(
                                        Locale.GERMANY,
                                        "%02d.%02d.%04d",
                                        ld.getDayOfMonth(),
                                        ld.getMonthValue(),
                                        ld.getYear()
                                );

                        Log.d(
                                TAG,
                                "Parsed drawDateStr (latest): "
                                        + drawDateStr
                        );

                        // The first five numbers found are taken as the main numbers and the next
                        // two as the euro numbers.
                        List<Integer> main =
                                new ArrayList<>(
                                        foundNumbers.subList(
                                                0,
                                                5
                                        )
                                );

                        List<Integer> euro =
                                new ArrayList<>(
                                        foundNumbers.subList(
                                                5,
                                                7
                                        )
                                );

                        // The cache is overwritten before the comparison below; cacheDraw still
                        // holds the old date for that test.
                        prefs.edit()
                                .putString(
                                        "date",
                                        drawDateStr
                                )
                                .putString(
                                        "main",
                                        listToCsv(
                                                main
                                        )
                                )
                                .putString(
                                        "euro",
                                        listToCsv(
                                                euro
                                        )
                                )
                                .apply();

                        realMainNumbers =
                                main;

                        realEuroNumbers =
                                euro;

                        DrawResult scraped =
                                new DrawResult(
                                        main,
                                        euro,
                                        drawDateStr
                                );

                        RealDrawRepository.getInstance()
                                .setCurrent(
                                        scraped
                                );

                        // If the page still shows the cached date, the history is left unchanged.
                        if (
                                cacheDraw != null
                                        && drawDateStr.equals(
                                        cacheDraw.getDrawDate()
                                )
                        ) {
                            Log.d(
                                    TAG,
                                    "Gescrapte Ziehung entspricht Cache ("
                                            + drawDateStr
                                            + "), keine neue History nötig."
                            );
                        } else {
                            // A new draw is added to the history only once it is six hours old;
                            // before that, a later run that finds it past the delay adds it.
                            if (
                                    isAfterSixHours(
                                            drawDateStr
                                    )
                            ) {
                                addRealDrawToHistoryIfNew(
                                        drawDateStr,
                                        main,
                                        euro
                                );
                            } else {
                                Log.d(
                                        TAG,
                                        "Neue Ziehung gefunden, aber noch <6h: History wird später ergänzt."
                                );
                            }
                        }

                        // A draw past the delay is displayed; a younger one only triggers a
                        // warning, leaving the previously shown draw in place.
                        if (
                                isAfterSixHours(
                                        drawDateStr
                                )
                        ) {
                            requireActivity()
                                    .runOnUiThread(
                                            () ->
                                                    showRealDraw(
                                                            scraped
                                                    )
                                    );
                        } else {
                            requireActivity()
                                    .runOnUiThread(
                                            () ->
                                                    showWarning(
                                                            getString(
                                                                    R.string.warn_real_draw_before_12h
                                                            )
                                                    )
                                    );
                        }

                        Log.d(
                                TAG,
                                "loadRealEurojackpotNumbers: DONE"
                        );
                    } catch (
                            Exception e
                    ) {
                        Log.e(
                                TAG,
                                "Direkt-Scrape Fehler",
                                e
                        );

                        // The warning needs an attached fragment; requireActivity would throw
                        // after detaching.
                        if (
                                isAdded()
                        ) {
                            requireActivity()
                                    .runOnUiThread(
                                            () ->
                                                    showWarning(
                                                            getString(
                                                                    R.string.error_load_real_draw
                                                            )
                                                    )
                                    );
                        }
                    }
                });
    }

    /**
     * Tops up the stored history when it holds fewer than TARGET_HISTORY_SIZE draws: it scrapes
     * recent draws, merges them with the local ones by date, keeps the newest 24, stores them, and
     * makes the newest one the current draw in the repository, the shared fields, the cache and
     * the display.
     */
    private void loadInitialHistoryIfNeeded() {
        Executors
                .newSingleThreadExecutor()
                .execute(() -> {
                    try {
                        List<DrawResult> local =
                                loadRealHistoryFromPrefs();

                        // A history that is already full skips all network work.
                        if (
                                local.size()
                                        >= TARGET_HISTORY_SIZE
                        ) {
                            Log.d(
                                    TAG,
                                    "History hat bereits "
                                            + local.size()
                                            + " Einträge, Backfill nicht nötig."
                            );

                            return;
                        }

                        Log.d(
                                TAG,
                                "History zu klein ("
                                        + local.size()
                                        + "), versuche Backfill der letzten 24 Ziehungen."
                        );

                        List<DrawResult> scraped =
                                scrapeRecentDraws(
                                        TARGET_HISTORY_SIZE
                                );

                        if (
                                scraped == null
                                        || scraped.isEmpty()
                        ) {
                            Log.w(
                                    TAG,
                                    "Backfill: keine Ziehungen vom Server bekommen."
                            );

                            return;
                        }

                        // Sorting newest first puts draws with unparseable dates last, because
                        // parseDate returns LocalDate.MIN for them.
                        scraped.sort(
                                (
                                        a,
                                        b
                                ) -> parseDate(
                                        b.getDrawDate()
                                ).compareTo(
                                        parseDate(
                                                a.getDrawDate()
                                        )
                                )
                        );

                        // Insertion-ordered map keyed by date: scraped draws go in first, and
                        // local draws only fill dates the scrape lacks. For example, 20 scraped
                        // and 10 local draws with 6 shared dates give 24 entries.
                        LinkedHashMap<
                                String,
                                DrawResult
                                > map =
                                new LinkedHashMap<>();

                        for (
                                DrawResult d :
                                scraped
                        ) {
                            map.put(
                                    d.getDrawDate(),
                                    d
                            );
                        }

                        for (
                                DrawResult d :
                                local
                        ) {
                            if (
                                    !map.containsKey(
                                            d.getDrawDate()
                                    )
                            ) {
                                map.put(
                                        d.getDrawDate(),
                                        d
                                );
                            }
                        }

                        List<DrawResult> merged =
                                new ArrayList<>(
                                        map.values()
                                );

                        // Sorted again because local draws were appended after the scraped ones.
                        merged.sort(
                                (
                                        a,
                                        b
                                ) -> parseDate(
                                        b.getDrawDate()
                                ).compareTo(
                                        parseDate(
                                                a.getDrawDate()
                                        )
                                )
                        );

                        // The copy detaches the list from the sublist view before it is stored and
                        // handed to the repository.
                        if (
                                merged.size()
                                        > TARGET_HISTORY_SIZE
                        ) {
                            merged =
                                    new ArrayList<>(
                                            merged.subList(
                                                    0,
                                                    TARGET_HISTORY_SIZE
                                            )
                                    );
                        }

                        saveRealHistoryToPrefs(
                                merged
                        );

                        RealDrawRepository repo =
                                RealDrawRepository.getInstance();

                        repo.setLastThreeMonths(
                                merged
                        );

                        repo.setTotalRealDraws(
                                merged.size()
                        );

                        // After the newest-first sort, index 0 is the latest draw; the list cannot
                        // be empty here because the scrape returned at least one draw.
                        DrawResult latest =
                                merged.get(0);

                        realMainNumbers =
                                latest.getMainNumbers();

                        realEuroNumbers =
                                latest.getEuroNumbers();

                        repo.setCurrent(
                                latest
                        );

                        // getContext returns null once the fragment is detached, so the cache
                        // write is skipped instead of throwing.
                        Context ctx =
                                getContext();

                        if (
                                ctx != null
                        ) {
                            ctx.getSharedPreferences(
                                            "real_draw_cache",
                                            Context.MODE_PRIVATE
                                    )
                                    .edit()
                                    .putString(
                                            "date",
                                            latest.getDrawDate()
                                    )
                                    .putString(
                                            "main",
                                            listToCsv(
                                                    latest.getMainNumbers()
                                            )
                                    )
                                    .putString(
                                            "euro",
                                            listToCsv(
                                                    latest.getEuroNumbers()
                                            )
                                    )
                                    .apply();
                        }

                        // requireActivity would throw after detaching, so displaying is skipped
                        // then.
                        if (
                                isAdded()
                        ) {
                            requireActivity()
                                    .runOnUiThread(
                                            () ->
                                                    showRealDraw(
                                                            latest
                                                    )
                                    );
                        }

                        Log.d(
                                TAG,
                                "Backfill abgeschlossen, History-Größe: "
                                        + merged.size()
                        );
                    } catch (
                            Exception e
                    ) {
                        Log.e(
                                TAG,
                                "Backfill der History fehlgeschlagen",
                                e
                        );
                    }
                });
    }

    /**
     * Scrapes up to max draws that follow the "Latest Result" heading, stopping at a heading that
     * mentions "prize breakdown". Numbers from list items are collected across siblings and
     * grouped seven at a time, each group dated by the last date found in the text read since the
     * previous group. It throws when the heading is missing or the network call fails.
     */
    private List<DrawResult> scrapeRecentDraws(
            int max
    )
            throws Exception {
        Log.d(
                TAG,
                "scrapeRecentDraws URL: "
                        + RESULTS_URL
        );

        Document doc =
                Jsoup.connect(RESULTS_URL)
                        .userAgent(
                                "Mozilla/5.0 (Android EuroJackpotApp)"
                        )
                        .referrer(
                                "https://www.google.com/"
                        )
                        .followRedirects(
                                true
                        )
                        .timeout(
                                20000
                        )
                        .get();

        Element heading =
                null;

        for (
                Element h :
                doc.select(
                        "h1, h2, h3"
                )
        ) {
            if (
                    "Latest Result"
                            .equalsIgnoreCase(
                                    h.text().trim()
                            )
            ) {
                heading = h;
                break;
            }
        }

        if (
                heading == null
        ) {
            throw new RuntimeException(
                    "Latest Result Überschrift nicht gefunden (Backfill)"
            );
        }

        List<DrawResult> result =
                new ArrayList<>();

        Pattern pat =
                Pattern.compile(
                        "(\\d{1,2})\\s*(?:st|nd|rd|th)?\\s+([A-Za-z]+)\\s+(\\d{4})"
                );

        StringBuilder headerText =
                new StringBuilder();

        List<Integer> foundNumbers =
                new ArrayList<>();

        // The walk ends at the last sibling or as soon as max draws have been collected.
        for (
                Element cur = heading.nextElementSibling();
                cur != null
                        && result.size() < max;
                cur =
                        cur.nextElementSibling()
        ) {
            String tag =
                    cur.tagName();

            String text =
                    cur.text();

            if (
                    ("h1".equalsIgnoreCase(tag)
                            || "h2".equalsIgnoreCase(tag)
                            || "h3".equalsIgnoreCase(tag))
                            && text != null
                            && text.toLowerCase(
                            Locale.ROOT
                    ).contains(
                            "prize breakdown"
                    )
            ) {
                break;
            }

            // Text keeps accumulating until a group of seven numbers is consumed, so a date in an
            // earlier sibling still dates the numbers that follow it.
            if (
                    text != null
                            && !text.isEmpty()
            ) {
                headerText.append(
                        text
                ).append(
                        ' '
                );
            }

            // Numbers keep accumulating across siblings; unlike the single-draw scrape, there is
            // no stop at seven here.
            for (
                    Element li :
                    cur.select(
                            "li"
                    )
            ) {
                String s =
                        li.text().trim();

                if (
                        s.matches(
                                "\\d{1,2}"
                        )
                ) {
                    foundNumbers.add(
                            Integer.parseInt(
                                    s
                            )
                    );
                }
            }

            // Consumes one draw per seven collected numbers, so a sibling with 14 numbers can
            // yield two draws in one pass.
            while (
                    foundNumbers.size() >= 7
                            && result.size() < max
            ) {
                Matcher m =
                        pat.matcher(
                                headerText.toString()
                        );

                LocalDate date =
                        null;

                // Each find overwrites date, so the last date in the accumulated text wins.
                while (
                        m.find()
                ) {
                    int day =
                            Integer.parseInt(
                                    m.group(
                                            1
                                    )
                            );

                    String monthName =
                            m.group(
                                    2
                            );

                    int year =
                            Integer.parseInt(
                                    m.group(
                                            3
                                    )
                            );

                    Month month =
                            Month.valueOf(
                                    monthName.toUpperCase(
                                            Locale.ENGLISH
                                    )
                            );

                    date =
                            LocalDate.of(
                                    year,
                                    month,
                                    day
                            );
                }

                // Without a date the numbers stay collected and wait for more text; in the
                // 14-number case, the second group waits because the header text was reset after
                // the first.
                if (
                        date == null
                ) {
                    break;
                }

                String drawDateStr =
                        String.format(
                                Locale.GERMANY,
                                "%02d.%02d.%04d",
                                date.getDayOfMonth(),
                                date.getMonthValue(),
                                date.getYear()
                        );

                List<Integer> main =
                        new ArrayList<>(
                                foundNumbers.subList(
                                        0,
                                        5
                                )
                        );

                List<Integer> euro =
                        new ArrayList<>(
                                foundNumbers.subList(
                                        5,
                                        7
                                )
                        );

                result.add(
                        new DrawResult(
                                main,
                                euro,
                                drawDateStr
                        )
                );

                // Numbers beyond the first seven are kept for the next draw.
                if (
                        foundNumbers.size() == 7
                ) {
                    foundNumbers.clear();
                } else {
                    foundNumbers =
                            new ArrayList<>(
                                    foundNumbers.subList(
                                            7,
                                            foundNumbers.size()
                                    )
                            );
                }

                // Resetting the text means the next draw's date is looked for only in text read
                // from here on.
                headerText.setLength(
                        0
                );
            }
        }

        Log.d(
                TAG,
                "scrapeRecentDraws: gesammelt "
                        + result.size()
                        + " Ziehungen"
        );

        return result;
    }

    /**
     * Marks hits in the generated cards against the latest real draw, adds a summary line per card
     * and shows a toast with the best row. Earlier comparison lines and blinks are removed first,
     * so repeated taps replace the result instead of stacking it. Card i is paired with saved row
     * i.
     */
    private void applyComparisonToGenerated() {
        if (
                realMainNumbers == null
                        || realEuroNumbers == null
                        || resultsContainer == null
        ) {
            return;
        }

        if (
                savedDraws == null
                        || savedDraws.length() == 0
        ) {
            return;
        }

        // Resets hits, running blinks and any pending sync switch, so state from an earlier
        // comparison cannot carry over.
        currentHitViews.clear();

        cancelBlinks();

        if (
                syncBlinkRunnable != null
        ) {
            comparisonHandler.removeCallbacks(
                    syncBlinkRunnable
            );

            syncBlinkRunnable =
                    null;
        }

        // The shorter of the two lists bounds the loop, so there is always a card for every row
        // compared.
        int maxRows =
                Math.min(
                        resultsContainer.getChildCount(),
                        savedDraws.length()
                );

        int bestIndex = -1;

        int bestMain = -1;

        int bestEuro = -1;

        for (
                int i = 0;
                i < maxRows;
                i++
        ) {
            View child =
                    resultsContainer.getChildAt(
                            i
                    );

            if (
                    !(child instanceof LinearLayout)
            ) {
                continue;
            }

            LinearLayout numberCard =
                    (LinearLayout) child;

            // Walks backwards so removals do not shift children not yet visited; index 0, the
            // digit row, is never removed.
            for (
                    int c = numberCard.getChildCount() - 1;
                    c >= 1;
                    c--
            ) {
                View v =
                        numberCard.getChildAt(
                                c
                        );

                Object tag =
                        v.getTag();

                if (
                        tag != null
                                && "comparison_line".equals(
                                tag
                        )
                ) {
                    numberCard.removeViewAt(
                            c
                    );
                }
            }

            if (
                    numberCard.getChildCount() > 0
                            && numberCard.getChildAt(
                            0
                    ) instanceof LinearLayout
            ) {
                LinearLayout digitRow =
                        (LinearLayout) numberCard.getChildAt(
                                0
                        );

                // Undoes the scale and alpha left by earlier blinks, so digits that are no longer
                // hits look normal again.
                for (
                        int idx = 0;
                        idx
                                < digitRow
                                .getChildCount();
                        idx++
                ) {
                    View digit =
                            digitRow.getChildAt(
                                    idx
                            );

                    if (
                            digit instanceof TextView
                    ) {
                        TextView t =
                                (TextView) digit;

                        t.clearAnimation();

                        t.setScaleX(
                                1f
                        );

                        t.setScaleY(
                                1f
                        );

                        t.setAlpha(
                                1f
                        );
                    }
                }
            }

            int userMain;
            int userEuro;

            try {
                JSONArray draw =
                        savedDraws.getJSONArray(
                                i
                        );

                // Rows without two strings, such as placeholders not yet filled, are skipped and
                // get no summary line.
                if (
                        draw.length()
                                < 2
                ) {
                    continue;
                }

                String mainCsv =
                        draw.getString(
                                0
                        );

                String euroCsv =
                        draw.getString(
                                1
                        );

                int[] userMainArr =
                        csvToIntArray(
                                mainCsv
                        );

                int[] userEuroArr =
                        csvToIntArray(
                                euroCsv
                        );

                userMain =
                        countMatches(
                                userMainArr,
                                realMainNumbers
                        );

                userEuro =
                        countMatches(
                                userEuroArr,
                                realEuroNumbers
                        );

                if (
                        numberCard.getChildCount() > 0
                                && numberCard.getChildAt(
                                0
                        ) instanceof LinearLayout
                ) {
                    LinearLayout digitRow =
                            (LinearLayout) numberCard.getChildAt(
                                    0
                            );

                    // Tile position mi matches CSV position mi because each card was built from
                    // the same array in the same order; the child-count bound guards a card with
                    // fewer tiles.
                    for (
                            int mi = 0;
                            mi
                                    < userMainArr.length
                                    && mi
                                    < digitRow
                                    .getChildCount();
                            mi++
                    ) {
                        int n =
                                userMainArr[mi];

                        if (
                                realMainNumbers.contains(
                                        n
                                )
                        ) {
                            View digit =
                                    digitRow.getChildAt(
                                            mi
                                    );

                            if (
                                    digit instanceof TextView
                            ) {
                                TextView t =
                                        (TextView) digit;

                                pulseHitView(
                                        t
                                );
                            }
                        }
                    }

                    // Euro tiles follow the main tiles, so with five main numbers the euro tiles
                    // sit at indices 5 and 6.
                    int euroStart =
                            userMainArr.length;

                    for (
                            int ei = 0;
                            ei
                                    < userEuroArr.length;
                            ei++
                    ) {
                        int idx =
                                euroStart + ei;

                        if (
                                idx
                                        >= digitRow
                                        .getChildCount()
                        ) {
                            break;
                        }

                        int n =
                                userEuroArr[ei];

                        if (
                                realEuroNumbers.contains(
                                        n
                                )
                        ) {
                            View digit =
                                    digitRow.getChildAt(
                                            idx
                            );

                            if (
                                    digit instanceof TextView
                            ) {
                                TextView t =
                                        (TextView) digit;

                                pulseHitView(
                                        t
                                );
                            }
                        }
                    }
                }

                // More main hits wins, and euro hits only break ties; for example, 3 main and 0
                // euro beats 2 main and 2 euro. Full ties keep the earlier row.
                if (
                        userMain > bestMain
                                || (
                                userMain == bestMain
                                        && userEuro > bestEuro
                        )
                ) {
                    bestIndex =
                            i;

                    bestMain =
                            userMain;

                    bestEuro =
                            userEuro;
                }
            } catch (
                    JSONException e
            ) {
                e.printStackTrace();

                continue;
            }

            TextView sum =
                    new TextView(
                            getContext()
                    );

            // The tag lets the next comparison find and remove this line.
            sum.setTag(
                    "comparison_line"
            );

            sum.setText(
                    getString(
                            R.string.comparison_label,
                            userMain,
                            userEuro
                    )
            );

            sum.setTextColor(
                    Color.parseColor(
                            "#FFD700"
                    )
            );

            sum.setTextSize(
                    15
            );

            sum.setPadding(
                    0,
                    dpToPx(
                            8
                    ),
                    0,
                    0
            );

            sum.setShadowLayer(
                    4,
                    0,
                    0,
                    Color.BLACK
            );

            numberCard.addView(
                    sum
            );
        }

        // Hits first blink out of step; after 3 seconds the runnable cancels those blinks and
        // restarts every hit tile with the synchronised pulse.
        if (
                !currentHitViews.isEmpty()
        ) {
            syncBlinkRunnable =
                    () -> {
                        cancelBlinks();

                        for (
                                TextView tv :
                                currentHitViews
                        ) {
                            startSyncBlink(
                                    tv
                            );
                        }
                    };

            // Posted on comparisonHandler so that a new comparison or onDestroyView can remove it
            // before it runs.
            comparisonHandler.postDelayed(
                    syncBlinkRunnable,
                    3_000
            );
        }

        if (
                bestIndex >= 0
                        && getContext()
                        != null
        ) {
            // The row number shown is 1-based, so bestIndex 0 reads as row 1.
            String msg =
                    "Beste Reihe: "
                            + (
                            bestIndex
                                    + 1
                    )
                            + " ("
                            + bestMain
                            + " / 5 Hauptzahlen, "
                            + bestEuro
                            + " / 2 Eurozahlen)";

            Toast.makeText(
                    getContext(),
                    msg,
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Copies the stored history into the repository and sets its draw count to the history size;
     * it calls requireContext, so it throws if the fragment is detached.
     */
    private void syncRepoWithLocalHistory() {
        List<DrawResult> local =
                loadRealHistoryFromPrefs();

        RealDrawRepository repo =
                RealDrawRepository.getInstance();

        repo.setLastThreeMonths(
                local
        );

        repo.setTotalRealDraws(
                local.size()
        );
    }

    /**
     * Reads the stored [date, mainCsv, euroCsv] triples and returns them sorted newest first. A
     * missing key reads as "[]", so the result is empty, and a malformed entry stops reading while
     * keeping the earlier ones.
     */
    private List<DrawResult> loadRealHistoryFromPrefs() {
        Context ctx =
                requireContext();

        SharedPreferences prefs =
                ctx.getSharedPreferences(
                        REAL_HISTORY_PREFS,
                        Context.MODE_PRIVATE
                );

        String json =
                prefs.getString(
                        REAL_HISTORY_KEY,
                        "[]"
                );

        List<DrawResult> list =
                new ArrayList<>();

        try {
            JSONArray arr =
                    new JSONArray(
                            json
                    );

            for (
                    int i = 0;
                    i < arr.length();
                    i++
            ) {
                JSONArray draw =
                        arr.getJSONArray(
                                i
                        );

                String date =
                        draw.getString(
                                0
                        );

                String mainCsv =
                        draw.getString(
                                1
                        );

                String euroCsv =
                        draw.getString(
                                2
                        );

                List<Integer> main =
                        csvToList(
                                mainCsv
                        );

                List<Integer> euro =
                        csvToList(
                                euroCsv
                        );

                list.add(
                        new DrawResult(
                                main,
                                euro,
                                date
                        )
                );
            }
        } catch (
                JSONException e
        ) {
            e.printStackTrace();
        }

        // Sorting here means callers can take index 0 as the newest draw.
        list.sort(
                (
                        a,
                        b
                ) -> parseDate(
                        b.getDrawDate()
                ).compareTo(
                        parseDate(
                                a.getDrawDate()
                        )
                )
        );

        return list;
    }

    /**
     * Replaces the stored history with the given list, each draw stored as [date, mainCsv,
     * euroCsv]; if one fails to serialise, the draws processed before it are still written.
     */
    private void saveRealHistoryToPrefs(
            List<DrawResult> history
    ) {
        JSONArray arr =
                new JSONArray();

        try {
            for (
                    DrawResult d :
                    history
            ) {
                JSONArray draw =
                        new JSONArray();

                draw.put(
                        d.getDrawDate()
                );

                draw.put(
                        listToCsv(
                                d.getMainNumbers()
                        )
                );

                draw.put(
                        listToCsv(
                                d.getEuroNumbers()
                        )
                );

                arr.put(
                        draw
                );
            }
        } catch (
                Exception e
        ) {
            e.printStackTrace();
        }

        requireContext()
                .getSharedPreferences(
                        REAL_HISTORY_PREFS,
                        Context.MODE_PRIVATE
                )
                .edit()
                .putString(
                        REAL_HISTORY_KEY,
                        arr.toString()
                )
                .apply();
    }

    /**
     * Adds a draw to the stored history unless a draw with the same date already exists. A
     * duplicate only republishes the history to the repository; a new draw is inserted, the list
     * is re-sorted newest first, trimmed to 30, saved, and its size becomes the repository's draw
     * count.
     */
    private void addRealDrawToHistoryIfNew(
            String drawDate,
            List<Integer> main,
            List<Integer> euro
    ) {
        List<DrawResult> history =
                loadRealHistoryFromPrefs();

        for (
                DrawResult d :
                history
        ) {
            if (
                    drawDate.equals(
                            d.getDrawDate()
                    )
            ) {
                RealDrawRepository.getInstance()
                        .setLastThreeMonths(
                                history
                        );

                return;
            }
        }

        history.add(
                0,
                new DrawResult(
                        main,
                        euro,
                        drawDate
                )
        );

        history.sort(
                (
                        a,
                        b
                ) -> parseDate(
                        b.getDrawDate()
                ).compareTo(
                        parseDate(
                                a.getDrawDate()
                        )
                )
        );

        // Keeps only the newest 30 draws.
        if (
                history.size() > 30
        ) {
            history =
                    history.subList(
                            0,
                            30
                    );
        }

        saveRealHistoryToPrefs(
                history
        );

        RealDrawRepository repo =
                RealDrawRepository.getInstance();

        repo.setLastThreeMonths(
                history
        );

        repo.setTotalRealDraws(
                history.size()
        );
    }

    /**
     * Parses a dotted day.month.year string such as "07.06.<year>" into a LocalDate. Null or
     * malformed text, including missing parts or impossible dates, returns LocalDate.MIN, which
     * the newest-first comparators place last.
     */
    private LocalDate parseDate(
            String text
    ) {
        try {
            if (
                    text == null
            ) {
                return LocalDate.MIN;
            }

            String[] p =
                    text.split(
                            "\\."
                    );

            int d =
                    Integer.parseInt(
                            p[0]
                    );

            int m =
                    Integer.parseInt(
                            p[1]
                    );

            int y =
                    Integer.parseInt(
                            p[2]
                    );

            return LocalDate.of(
                    y,
                    m,
                    d
            );
        } catch (
                Exception e
        ) {
            return LocalDate.MIN;
        }
    }

    /**
     * Splits a comma list into integers; null or empty input gives an empty list, and parts are
     * skipped only if empty before trimming, so a part of only spaces throws
     * NumberFormatException.
     */
    private List<Integer> csvToList(
            String csv
    ) {
        List<Integer> list =
                new ArrayList<>();

        if (
                csv == null
                        || csv.isEmpty()
        ) {
            return list;
        }

        for (
                String s :
                csv.split(
                        ","
                )
        ) {
            if (
                    !s.isEmpty()
            ) {
                list.add(
                        Integer.parseInt(
                                s.trim()
                        )
                );
            }
        }

        return list;
    }

    /**
     * Joins the integers with commas and no spaces, matching what csvToList and csvToIntArray read
     * back.
     */
    private String listToCsv(
            List<Integer> list
    ) {
        StringBuilder sb =
                new StringBuilder();

        for (
                int i = 0;
                i < list.size();
                i++
        ) {
            if (
                    i > 0
            ) {
                sb.append(
                        ","
                );
            }

            sb.append(
                    list.get(
                            i
                    )
            );
        }

        return sb.toString();
    }

    /**
     * Shares the current savedDraws as plain text through the system chooser: a header, the model
     * name, the row count, one 1-based line per row and a footer. A row that cannot be read is
     * left out, and the remaining rows keep their original numbers.
     */
    private void shareGeneratedDraws() {
        if (
                savedDraws == null
                        || savedDraws.length() == 0
        ) {
            Toast.makeText(
                    getContext(),
                    getString(
                            R.string.toast_no_generated_rows
                    ),
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        StringBuilder sb =
                new StringBuilder();

        sb.append(
                getString(
                        R.string.share_header
                )
        ).append(
                "\n\nModel: "
        );

        sb.append(
                getCurrentModelName()
        ).append(
                "\n\n"
        );

        sb.append(
                        getString(
                                R.string.share_count_prefix,
                                savedDraws.length()
                        )
                )
                .append(
                        "\n\n"
                );

        for (
                int i = 0;
                i < savedDraws.length();
                i++
        ) {
            try {
                JSONArray draw =
                        savedDraws.getJSONArray(
                                i
                        );

                String mainCsv =
                        draw.getString(
                                0
                        );

                String euroCsv =
                        draw.getString(
                                1
                        );

                sb.append(
                        getString(
                                R.string.share_row_format,
                                (
                                        i
                                                + 1
                                ),
                                mainCsv,
                                euroCsv
                        )
                );

                sb.append(
                        "\n"
                );
            } catch (
                    JSONException e
            ) {
                e.printStackTrace();
            }
        }

        sb.append(
                "\n"
        ).append(
                getString(
                        R.string.share_footer
                )
        );

        Intent share =
                new Intent(
                        Intent.ACTION_SEND
                );

        share.setType(
                "text/plain"
        );

        share.putExtra(
                Intent.EXTRA_TEXT,
                sb.toString()
        );

        startActivity(
                Intent.createChooser(
                        share,
                        getString(
                                R.string.share_chooser_title
                        )
                )
        );
    }

    /**
     * Maps the selected model to its localised name for the share text; any unlisted value reads
     * as the random model.
     */
    private String getCurrentModelName() {
        switch (currentGeneratorModel) {
            case FREQUENCY:
                return getString(
                        R.string.model_frequency
                );

            case ROLLING:
                return getString(
                        R.string.model_rolling
                );

            case HYBRID:
                return getString(
                        R.string.model_hybrid
                );

            case ENSEMBLE:
                return getString(
                        R.string.model_ensemble
                );

            case RANDOM:
            default:
                return getString(
                        R.string.model_random
                );
        }
    }

    /**
     * Shows a long toast and logs the same text; callers reach it through runOnUiThread, because a
     * toast needs a looper thread.
     */
    private void showWarning(
            String msg
    ) {
        Toast.makeText(
                getContext(),
                msg,
                Toast.LENGTH_LONG
        ).show();

        Log.w(
                TAG,
                msg
        );
    }

    /**
     * Shows a custom overlay in the activity's content frame: a thin pole along a randomly chosen
     * side and a dark text label with a skull icon that rises, waves, then fades out and removes
     * itself.
     */
    private void showCaptainToast() {

        if (!isAdded()) return;

        // ─────────────────────────
        // USER TEXT LOGIC
        // ─────────────────────────
        String baseText =
                getString(R.string.quickpick_captain_toast);

        // Appends the persisted usage count, already incremented by the tap handler, below the
        // main text.
        String countText =
                getString(R.string.captain_counter_flag)
                        + " "
                        + captainUseCount;

        String finalText =
                baseText + "\n" + countText;

        // The overlay is added to the activity's content frame rather than to this fragment's
        // view, so it sits on top of everything on screen.
        FrameLayout rootLayout =
                requireActivity().findViewById(android.R.id.content);

        if (rootLayout == null) return;

        // Posting waits for a layout pass, so rootLayout has a real height when the flight
        // distance is computed.
        rootLayout.post(() -> {

            // ─────────────────────────
            // ZUFALLS-PARAMETER
            // ─────────────────────────
            int viewHeight =
                    rootLayout.getHeight() > 0
                            ? rootLayout.getHeight()
                            : dpToPx(600);


            // The side is chosen at random on each tap, and the pole, the label gravity and the
            // wind direction all follow it.
            boolean fromRight =
                    random.nextBoolean();

            // ─────────────────────────
            // FLAG (VERTIKALE STANGE)
            // ─────────────────────────
            View flagPole =
                    new View(requireContext());

            flagPole.setBackgroundColor(
                    Color.argb(220, 200, 200, 200)
            );

            // 3 dp wide, full height.
            FrameLayout.LayoutParams poleParams =
                    new FrameLayout.LayoutParams(
                            dpToPx(3),
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );

            // The pole is anchored at the bottom of the chosen side, 8 dp in from the edge.
            poleParams.gravity =
                    (fromRight
                            ? Gravity.END
                            : Gravity.START)
                            | Gravity.BOTTOM;

            if (fromRight) {
                poleParams.rightMargin = dpToPx(8);
            } else {
                poleParams.leftMargin = dpToPx(8);
            }

            // Neither view belongs to the fragment's hierarchy, so only the end action below
            // removes them.
            rootLayout.addView(flagPole, poleParams);

            // ─────────────────────────
            // TOAST TEXT (inkl. Totenkopf)
            // ─────────────────────────
            TextView toastText =
                    new TextView(requireContext());

            toastText.setText(finalText);
            toastText.setTextColor(Color.WHITE);
            toastText.setTextSize(16);
            toastText.setPadding(
                    dpToPx(12),
                    dpToPx(8),
                    dpToPx(12),
                    dpToPx(8)
            );
            toastText.setGravity(Gravity.CENTER_VERTICAL);
            toastText.setCompoundDrawablePadding(dpToPx(8));

// Totenkopf links neben dem Text
            toastText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_skull_bones,
                    0,
                    0,
                    0
            );

            GradientDrawable flagBg =
                    new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{
                                    Color.argb(220, 0, 0, 0),
                                    Color.argb(220, 40, 40, 40)
                            }
                    );

            flagBg.setCornerRadius(dpToPx(8));
            flagBg.setStroke(2, Color.WHITE);
            toastText.setBackground(flagBg);

            FrameLayout.LayoutParams textParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    );

            // Anchored at the bottom of the same side, 80 dp up, before the upward translation
            // starts.
            textParams.gravity =
                    (fromRight
                            ? Gravity.END
                            : Gravity.START)
                            | Gravity.BOTTOM;

            textParams.bottomMargin = dpToPx(80);

            int poleWidth = dpToPx(3);
            int gap = dpToPx(4);
            // 8 dp pole margin + 3 dp pole + 4 dp gap = 15 dp, so the label starts just past the
            // pole.
            int startOffset = dpToPx(8) + poleWidth + gap;

            if (fromRight) {
                textParams.rightMargin = startOffset;
            } else {
                textParams.leftMargin = startOffset;
            }

            rootLayout.addView(toastText, textParams);

            // ─────────────────────────
            // ANIMATION
            // ─────────────────────────
            toastText.setAlpha(0f);
            // Starts at its laid-out position; the rise is done entirely through translationY.
            toastText.setTranslationY(0f);

            // For a root 2000 px tall the label rises 1100 px; with no layout yet, 600 dp stands
            // in for the height.
            float flyHeight =
                    (viewHeight * 0.55f);

            // Rises and fades in over two seconds; only once that finishes does the wind animation
            // start.
            toastText.animate()
                    .alpha(1f)
                    .translationY(-flyHeight)
                    .setDuration(2000)
                    .setInterpolator(
                            new AccelerateDecelerateInterpolator()
                    )
                    .withEndAction(() -> {

                        // 🏴‍☠️ IN-PLACE FLAGGEN-ANIMATION
                        startFlagWindAnimation(toastText, fromRight);

                        // After the wind phase, fades out over 800 ms while rising a further 60
                        // dp, then detaches both the label and the pole.
                        toastText.postDelayed(() -> {
                            toastText.animate()
                                    .alpha(0f)
                                    .translationY(
                                            -flyHeight - dpToPx(60)
                                    )
                                    .setDuration(800)
                                    .withEndAction(() -> {

                                        // The parent checks let removal run safely if something
                                        // else has already detached the view.
                                        ViewGroup p1 =
                                                (ViewGroup) toastText.getParent();
                                        if (p1 != null) p1.removeView(toastText);

                                        ViewGroup p2 =
                                                (ViewGroup) flagPole.getParent();
                                        if (p2 != null) p2.removeView(flagPole);
                                    })
                                    .start();
                        }, 3_000); // <-- Flaggen-Phase läuft weiter
                    })
                    .start();
        });
    }

    /**
     * Loops a flag motion on the label: rotation around the Y axis with decaying keyframes, a
     * small sideways drift and a horizontal stretch, each with its own period, so the combined
     * motion repeats slowly. It runs until the animators are cancelled or the view is gone.
     */
    private void startFlagWindAnimation(View toastText, boolean fromRight) {

        // Posted so that width and height are measured before the pivot is placed.
        toastText.post(() -> {

            int w = toastText.getWidth();
            int h = toastText.getHeight();

            // 🚩 Fahnenstange als Pivot
            float pivotX;
            // The pivot sits at 45 % of the height, slightly above centre.
            float pivotY = h * 0.45f;

            // The pivot is 10 dp in from the edge next to the pole, so the label appears to turn
            // on the pole.
            if (fromRight) {
                // Stange rechts, Flagge zeigt nach links
                pivotX = w - dpToPx(10);
            } else {
                // Stange links, Flagge zeigt nach rechts
                pivotX = dpToPx(10);
            }

            toastText.setPivotX(pivotX);
            toastText.setPivotY(pivotY);

            // 3D-Effekt
            toastText.setCameraDistance(
                    toastText.getResources().getDisplayMetrics().density * 9000
            );

            // A factor of −1 mirrors every rotation and drift keyframe when the pole is on the
            // right.
            float dir = fromRight ? -1f : 1f;

            // 🎲 Flaggen-Schwenken
            ObjectAnimator rotate =
                    ObjectAnimator.ofFloat(
                            toastText,
                            "rotationY",
                            0f,
                            18f * dir,
                            -12f * dir,
                            16f * dir,
                            -10f * dir,
                            14f * dir,
                            -8f * dir,
                            10f * dir,
                            -6f * dir,
                            6f * dir,
                            -3f * dir,
                            3f * dir,
                            0f
                    );

            // The rotation restarts rather than reversing, so each cycle begins at 0 degrees and
            // ends at 0 degrees.
            rotate.setDuration(1800);
            rotate.setRepeatCount(ValueAnimator.INFINITE);
            rotate.setRepeatMode(ValueAnimator.RESTART);

            // 💨 Leichter horizontaler Wind-Versatz
            float windShift = dpToPx(8) * dir;

            // The sideways drift peaks at 1.3 times an 8 dp step in the flag's direction and then
            // returns to 0.
            ObjectAnimator horizontalSway =
                    ObjectAnimator.ofFloat(
                            toastText,
                            "translationX",
                            0f,
                            windShift,
                            0.4f * windShift,
                            1.1f * windShift,
                            0.6f * windShift,
                            1.3f * windShift,
                            0.5f * windShift,
                            windShift,
                            0f
                    );

            horizontalSway.setDuration(1600);
            horizontalSway.setRepeatCount(ValueAnimator.INFINITE);
            horizontalSway.setRepeatMode(ValueAnimator.REVERSE);

            // 🌬️ Subtiler Abstands-Pulsschlag (rein horizontal)
            ObjectAnimator breathe =
                    ObjectAnimator.ofFloat(
                            toastText,
                            "scaleX",
                            1f,
                            1.04f,
                            0.98f,
                            1.05f,
                            0.99f,
                            1.03f,
                            1f
                    );

            // Periods of 1800, 1600 and 1900 ms drift apart, so the three motions line up only
            // rarely.
            breathe.setDuration(1900);
            breathe.setRepeatCount(ValueAnimator.INFINITE);
            breathe.setRepeatMode(ValueAnimator.REVERSE);

            AnimatorSet set = new AnimatorSet();

            set.playTogether(
                    rotate,
                    horizontalSway,
                    breathe
            );

            // 🎭 Natürlicher Zufallseinstieg
            set.setStartDelay(random.nextInt(300));

            set.start();
        });
    }

    /**
     * Loads the persisted counter into captainUseCount; while detached it leaves the field
     * unchanged.
     */
    private void loadCaptainCounter() {
        if (!isAdded()) return;

        SharedPreferences prefs = requireContext()
                .getSharedPreferences(PREF_CAPTAIN, Context.MODE_PRIVATE);

        captainUseCount = prefs.getInt(PREF_CAPTAIN_COUNT, 0);
    }

    /**
     * Increments and persists the counter; while detached it neither counts nor saves.
     */
    private void incrementCaptainCounter() {
        if (!isAdded()) return;

        captainUseCount++;

        requireContext()
                .getSharedPreferences(PREF_CAPTAIN, Context.MODE_PRIVATE)
                .edit()
                .putInt(PREF_CAPTAIN_COUNT, captainUseCount)
                .apply();
    }

    /**
     * Converts dp to pixels with the current density and truncates, so 12 dp at density 2.75 gives
     * 33 px. It calls requireContext, so it must not be used after detaching.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                requireContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * Treats the draw as taking place at 20:00 on its date in the device time zone, and returns
     * true once at least REAL_DRAW_DELAY_HOURS full hours have passed; any exception during the
     * calculation returns false.
     */
    private boolean isAfterSixHours(
            String drawDateStr
    ) {
        try {
            LocalDate d =
                    parseDate(
                            drawDateStr
                    );

            ZonedDateTime drawTime =
                    d.atTime(
                                    20,
                                    0
                            )
                            .atZone(
                                    ZoneId.systemDefault()
                            );

            ZonedDateTime now =
                    ZonedDateTime.now();

            // toHours truncates, so 5 hours 59 minutes counts as 5 and is still too early; at
            // 02:00 the next day the result is 6, which passes.
            long hrs =
                    Duration.between(
                                    drawTime,
                                    now
                            )
                            .toHours();

            return hrs >= REAL_DRAW_DELAY_HOURS;
        } catch (
                Exception ignore
        ) {
            return false;
        }
    }

    /**
     * Starts the title's endless colour cycle, kept in flameColorAnimator, and a scale pulse that
     * re-arms itself until the fragment is detached.
     */
    private void startFlameAnimation(
            TextView tv
    ) {
        if (tv == null) {
            return;
        }

        // ArgbEvaluator blends the three keyframe colours channel by channel, so the text shifts
        // smoothly through them.
        ValueAnimator color =
                ValueAnimator.ofObject(
                        new ArgbEvaluator(),
                        Color.parseColor(
                                "#FFC107"
                        ),
                        Color.parseColor(
                                "#FF8A65"
                        ),
                        Color.parseColor(
                                "#FFF3E0"
                        )
                );

        // 2200 ms per direction, reversing forever; only onDestroyView stops it.
        color.setDuration(
                2200
        );

        color.setRepeatMode(
                ValueAnimator.REVERSE
        );

        color.setRepeatCount(
                ValueAnimator.INFINITE
        );

        color.addUpdateListener(
                a ->
                        tv.setTextColor(
                                (int) a.getAnimatedValue()
                        )
        );

        color.start();

        flameColorAnimator = color;

        tv.setScaleX(
                1f
        );

        tv.setScaleY(
                1f
        );

        // The first leg grows the title to 1.02; after that, the runnable below drives all further
        // scaling.
        tv.animate()
                .scaleX(
                        1.02f
                )
                .scaleY(
                        1.02f
                )
                .setDuration(
                        1100
                )
                .setInterpolator(
                        new AccelerateDecelerateInterpolator()
                )
                .withEndAction(
                        new Runnable() {
                            // Passes itself as its own end action, so each run starts another 1100
                            // ms animation toward scale 1 until isAdded turns false.
                            @Override
                            public void run() {
                                if (
                                        !isAdded()
                                ) {
                                    return;
                                }

                                tv.animate()
                                        .scaleX(
                                                1f
                                        )
                                        .scaleY(
                                                1f
                                        )
                                        .setDuration(
                                                1100
                                        )
                                        .setInterpolator(
                                                new AccelerateDecelerateInterpolator()
                                        )
                                        .withEndAction(
                                                this
                                        )
                                        .start();
                            }
                        }
                )
                .start();
    }

    /**
     * Shows an HTML info dialog made of the base text, a bold list of the five models with their
     * descriptions, and a dataset section with build, label, last date, draw count and status. If
     * reading any dataset value throws, that section is replaced by an "unavailable" status.
     */
    private void showInfoDialog() {
        if (!isAdded()) {
            return;
        }

        String base =
                getString(
                        R.string.info_message
                );

        // String resources are inserted into the HTML unescaped, so any markup in them is rendered
        // rather than shown as text.
        String models =
                "<br><br><b>"
                        + getString(
                        R.string.model_info_title
                )
                        + "</b><br><br>"
                        + "<b>"
                        + getString(
                        R.string.model_random
                )
                        + "</b> – "
                        + getString(
                        R.string.model_random_desc
                )
                        + "<br>"
                        + "<b>"
                        + getString(
                        R.string.model_frequency
                )
                        + "</b> – "
                        + getString(
                        R.string.model_frequency_desc
                )
                        + "<br>"
                        + "<b>"
                        + getString(
                        R.string.model_rolling
                )
                        + "</b> – "
                        + getString(
                        R.string.model_rolling_desc
                )
                        + "<br>"
                        + "<b>"
                        + getString(
                        R.string.model_hybrid
                )
                        + "</b> – "
                        + getString(
                        R.string.model_hybrid_desc
                )
                        + "<br>"
                        + "<b>"
                        + getString(
                        R.string.model_ensemble
                )
                        + "</b> – "
                        + getString(
                        R.string.model_ensemble_desc
                );

        String datasetInfo;

        String build =
                getString(
                        R.string.dataset_build_preview
                );

        // Any failure inside DatasetManager switches to the short fallback section, so the dialog
        // still opens.
        try {
            DatasetManager manager =
                    DatasetManager.getInstance();

            String availableVersion =
                    manager.getAvailableVersion(
                            requireContext()
                    );

            String status =
                    safeValue(
                            manager.getUpdateStatusText(
                                    requireContext(),
                                    availableVersion
                            )
                    );

            String datasetLabel =
                    manager.getDatasetLabel();

            String dateMax =
                    formatDatasetDate(
                            safeValue(
                                    manager.getDateMax()
                            )
                    );

            String drawCount =
                    String.valueOf(
                            manager.getDrawCount()
                    );

            datasetInfo =
                    "\n\n"
                            + getString(
                            R.string.dataset_build_label
                    )
                            + ": "
                            + build
                            + "\n\n"
                            + getString(
                            R.string.dataset_label
                    )
                            + ":\n"
                            + safeValue(
                            datasetLabel
                    )
                            + "\n"
                            + getString(
                            R.string.dataset_updated_to_label
                    )
                            + ": "
                            + dateMax
                            + "\n"
                            + getString(
                            R.string.dataset_draws_label
                    )
                            + ": "
                            + drawCount
                            + "\n"
                            + getString(
                            R.string.dataset_status_label
                    )
                            + ": "
                            + status
                            + "\n\n"
                            + getString(
                            R.string.info_experiment_note
                    );
        } catch (
                Exception ignore
        ) {
            datasetInfo =
                    "\n\n"
                            + getString(
                            R.string.dataset_status_label
                    )
                            + ": "
                            + getString(
                            R.string.dataset_status_unavailable
                    );
        }

        // The dataset section is built with newlines, which HTML rendering would collapse, so they
        // are turned into <br> before Html.fromHtml parses it.
        new AlertDialog.Builder(requireContext())
                .setTitle(
                        R.string.info_title
                )
                .setMessage(
                        Html.fromHtml(
                                base
                                        + models
                                        + datasetInfo.replace("\n", "<br>"),
                                Html.FROM_HTML_MODE_LEGACY
                        )
                )
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
    /**
     * Returns the latest row held by AppDataCache.
     */
    private AppDataReader.DrawRow loadLatestRealDraw() {
        return AppDataCache.getLatestDraw();}
    /**
     * Converts a dataset row into a DrawResult, reformatting a yyyy-MM-dd date into the dotted
     * day.month.year form used elsewhere; other date shapes are kept as they are, and a null row
     * gives null.
     */
    private DrawResult toDrawResult(AppDataReader.DrawRow d) {

        if (d == null) return null;

        List<Integer> main = Arrays.asList(
                d.m1,
                d.m2,
                d.m3,
                d.m4,
                d.m5
        );

        List<Integer> euro = Arrays.asList(
                d.e1,
                d.e2
        );

        String displayDate = d.drawDate;

        try {
            // A date with exactly three dash-separated parts is reversed into day.month.year;
            // anything else, or an exception, keeps the raw text.
            String[] parts = d.drawDate.split("-");

            if (parts.length == 3) {
                displayDate =
                        parts[2]
                                + "."
                                + parts[1]
                                + "."
                                + parts[0];
            }
        } catch (Exception ignored) {}

        return new DrawResult(
                main,
                euro,
                displayDate
        );
    }

    /**
     * Shows the dataset's last date and draw count with status "Current" at once, then asks
     * DatasetManager asynchronously whether a newer version or later remote date exists. If one
     * does, the status line becomes clickable and starts downloadFullDataset.
     */
    private void updateDatasetStatus() {

        if (!isAdded() || tvDatasetStatus == null) {
            return;
        }

        DatasetManager manager =
                DatasetManager.getInstance();

        // Resets the flag so the synchronous text and the flag agree until the asynchronous check
        // answers.
        datasetUpdateAvailable = false;

        String baseText =
                "Updated to: "
                        + formatDatasetDate(
                        safeValue(
                                manager.getDateMax()
                        )
                )
                        + "   •   Draws: "
                        + manager.getDrawCount()
                        + "\nStatus: Current";

        tvDatasetStatus.setText(
                baseText
        );

        tvDatasetStatus.setClickable(
                false
        );

        tvDatasetStatus.setOnClickListener(
                null
        );

        // The callback re-checks isAdded and the view, because it can arrive after the fragment
        // has been detached.
        manager.checkAvailableVersionAsync(
                requireContext(),
                (
                        availableVersion,
                        fromRemote
                ) -> {

                    if (
                            !isAdded()
                                    || tvDatasetStatus == null
                    ) {
                        return;
                    }

                    String localDateMax =
                            manager.getDateMax();

                    // Reads the remote date captured by the most recent DatasetDistributionService
                    // fetch; if no fetch has finished yet, isRemoteDateNewer treats the missing
                    // value as not newer.
                    String remoteDateMax =
                            DatasetDistributionService.getLastRemoteDateMax();

                    boolean versionChanged =
                            manager.isUpdateAvailable(
                                    availableVersion
                            );

                    boolean dateChanged =
                            isRemoteDateNewer(
                                    remoteDateMax,
                                    localDateMax
                            );

                    datasetUpdateAvailable =
                            versionChanged || dateChanged;

                    String statusText =
                            datasetUpdateAvailable
                                    ? "Update available — click here"
                                    : "Current";

                    String finalText =
                            "Updated to: "
                                    + formatDatasetDate(
                                    safeValue(
                                            manager.getDateMax()
                                    )
                            )
                                    + "   •   Draws: "
                                    + manager.getDrawCount()
                                    + "\nStatus: "
                                    + statusText;

                    tvDatasetStatus.setText(
                            finalText
                    );

                    // The listener is attached only while an update is offered and removed
                    // otherwise, so tapping a "Current" line does nothing.
                    if (
                            datasetUpdateAvailable
                    ) {

                        tvDatasetStatus.setClickable(true);
                        tvDatasetStatus.setOnClickListener(v -> downloadFullDataset());
                    } else {
                        tvDatasetStatus.setClickable(false);
                        tvDatasetStatus.setOnClickListener(null);
                    }
                }
        );
    }

    /**
     * Replaces null or blank text with an em dash, so labels never show "null" or an empty value.
     */
    private String safeValue(
            String value
    ) {

        if (
                value == null
                        || value.trim().isEmpty()
        ) {
            return "—";
        }

        return value;
    }

    /**
     * Reverses a three-part yyyy-MM-dd string into day.month.year and returns anything else
     * unchanged; null input throws inside the try and comes back as null.
     */
    private String formatDatasetDate(
            String date
    ) {

        try {

            if (
                    date.contains("-")
            ) {

                String[] p =
                        date.split("-");

                if (
                        p.length == 3
                ) {

                    return p[2]
                            + "."
                            + p[1]
                            + "."
                            + p[0];
                }
            }

            return date;

        } catch (
                Exception ignore
        ) {

            return date;
        }
    }

    /**
     * Updates the dataset in three sequential downloads, meta, then draws, then stats, each
     * started from the previous one's success callback. After the last one, the staged meta file
     * is renamed into place and the meta, the cache, the status line and the displayed draw are
     * reloaded. A failure at any step shows a toast and stops the chain, leaving the staged meta
     * file unused.
     */
    private void downloadFullDataset() {

        // 🔒 Demo-Sperre in UI
        if ("full".equalsIgnoreCase(datasetTier)) {
            // The tier check happens before any network activity.
            Toast.makeText(
                    requireContext(),
                    "This dataset requires the full version of the app.",
                    Toast.LENGTH_LONG
            ).show();

            Log.w("DATASET_UPDATE", "Blocked: Demo build cannot download full dataset");
            return;
        }

        DatasetDownloadService service =
                new DatasetDownloadService();

        Toast.makeText(
                requireContext(),
                "Dataset update started…",
                Toast.LENGTH_SHORT
        ).show();

        service.downloadFile(
                requireContext(),
                DatasetManager.DATASET_BASE_URL + "meta_v1.json",
                // Put in place only once the draws and stats are in as well.
                "meta_v1.json.new",
                new DatasetDownloadService.DownloadCallback() {

                    @Override
                    public void onSuccess(
                            File file
                    ) {

                        Log.d("DATASET_UPDATE",
                                "meta_v1.json downloaded");

                        // Draws are requested only after meta succeeded; the base URL is passed on
                        // so all three files come from the same location.
                        downloadDrawsFile(
                                DatasetManager.DATASET_BASE_URL
                        );
                    }

                    @Override
                    public void onError(
                            Exception e
                    ) {

                        Toast.makeText(
                                requireContext(),
                                "Meta download failed",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    /**
     * Second step: fetches the draws file under its final name, and its success starts the stats
     * download.
     */
    private void downloadDrawsFile(
            String baseUrl
    ) {

        DatasetDownloadService service =
                new DatasetDownloadService();

        service.downloadFile(
                requireContext(),
                baseUrl + "draws_v1.csv",
                "draws_v1.csv",
                new DatasetDownloadService.DownloadCallback() {

                    @Override
                    public void onSuccess(
                            File file
                    ) {

                        Log.d("DATASET_UPDATE",
                                "draws_v1.csv downloaded");

                        downloadStatsFile(
                                baseUrl
                        );
                    }

                    @Override
                    public void onError(
                            Exception e
                    ) {

                        Toast.makeText(
                                requireContext(),
                                "Draws download failed",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    /**
     * Final step: after the stats file arrives, it swaps in the staged meta file and refreshes
     * everything that depends on the dataset.
     */
    private void downloadStatsFile(
            String baseUrl
    ) {

        DatasetDownloadService service =
                new DatasetDownloadService();

        service.downloadFile(
                requireContext(),
                baseUrl + "stats_v1.json",
                "stats_v1.json",
                new DatasetDownloadService.DownloadCallback() {

                    @Override
                    public void onSuccess(
                            File file
                    ) {

                        Log.d("DATASET_UPDATE",
                                "stats_v1.json downloaded");

                        // The staged meta file is looked for in the same folder the stats file was
                        // written to.
                        File folder = file.getParentFile();

                        new File(folder, "meta_v1.json.new").renameTo(
                                new File(folder, "meta_v1.json")
                        );

                        Toast.makeText(
                                requireContext(),
                                "Dataset successfully updated",
                                Toast.LENGTH_LONG
                        ).show();

                        DatasetManager manager =
                                DatasetManager.getInstance();

                        // Reloads the meta so that getDateMax and getDrawCount report the new
                        // dataset.
                        manager.loadMeta(
                                requireContext()
                        );

                        // Clears the cache, so the reload below reads the new files.
                        AppDataCache.clear();

                        // The status line is rebuilt before the draw is reloaded, so it shows the
                        // new date and count.
                        updateDatasetStatus();
                        reloadLatestDraw();
                    }

                    @Override
                    public void onError(
                            Exception e
                    ) {

                        Toast.makeText(
                                requireContext(),
                                "Stats download failed",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                });
    }

    /**
     * Re-runs the cache load so the panel and the comparison numbers reflect the new dataset.
     */
    private void reloadLatestDraw() {

        loadLatestDrawFromCache();
    }



    /**
     * Turns a tier name into a display label: known tiers are capitalised regardless of case or
     * surrounding spaces, blank or null gives "Unknown", and any other value is returned exactly
     * as given.
     */
    private String formatDatasetTier(
            String tier
    ) {

        if (
                tier == null
                        || tier.trim().isEmpty()
        ) {
            return "Unknown";
        }

        switch (
                tier.trim()
                        .toLowerCase(
                                Locale.ROOT
                        )
        ) {
            case "full":
                return "Full";

            case "beta":
                return "Beta";

            case "preview":
                return "Preview";

            case "hotfix":
                return "Hotfix";

            default:
                return tier;
        }
    }

    /**
     * Loads the dataset through AppDataCache, treats the first row as the latest draw, and on the
     * UI thread sets it as the comparison target and shows it. An empty result or a detached
     * fragment leaves the current display unchanged.
     */
    private void loadLatestDrawFromCache() {

        AppDataCache.loadOnce(
                requireContext(),
                new AppDataCache.Callback() {

                    @Override
                    public void onLoaded(
                            List<AppDataReader.DrawRow> draws
                    ) {

                        // The callback can arrive after detaching, and requireActivity below would
                        // then throw.
                        if (
                                !isAdded()
                                        || draws == null
                                        || draws.isEmpty()
                        ) {
                            return;
                        }

                        AppDataReader.DrawRow latest =
                                draws.get(0);

                        DrawResult result =
                                toDrawResult(
                                        latest
                                );

                        // Assigns the comparison fields on the UI thread, where the refresh
                        // handler and applyComparisonToGenerated read them.
                        requireActivity().runOnUiThread(() -> {

                            // 🔥 WICHTIG FÜR SCORING
                            realMainNumbers =
                                    result.getMainNumbers();

                            // The euro numbers are set together with the main numbers, because the
                            // refresh button compares only when both are non-null.
                            realEuroNumbers =
                                    result.getEuroNumbers();

                            showRealDraw(
                                    result
                            );

                            Log.d("APPDATA",
                                    "Latest draw from AppDataCache: "
                                            + latest.drawDate
                                            + " | "
                                            + latest.m1
                                            + " "
                                            + latest.m2
                                            + " "
                                            + latest.m3
                                            + " "
                                            + latest.m4
                                            + " "
                                            + latest.m5
                                            + " | "
                                            + latest.e1
                                            + " "
                                            + latest.e2);
                        });
                    }

                    @Override
                    public void onError(
                            Exception e
                    ) {

                        // A load failure is only logged, so the panel keeps whatever another path
                        // has shown.
                        Log.e(
                                "APPDATA",
                                "Failed to load latest draw from cache",
                                e
                        );
                    }
                }
        );
    }
}

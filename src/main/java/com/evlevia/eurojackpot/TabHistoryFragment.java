/*
 * Shows the first five draw rows from AppDataCache as animated cards, with the first card marked
 * as the latest draw. onCreateView binds the views and calls fillHistory. If the cache is not
 * loaded yet, fillHistory shows placeholder text, starts AppDataCache.loadOnce and returns; the
 * load callback then calls fillHistory again on the UI thread. Once data is present, each DrawRow
 * becomes a DrawResult, and createDrawCard builds a card whose number row comes from createDigit.
 * The historyRendered flag, shared by all of these steps, stops a finished list from being
 * rebuilt.
 */
package com.evlevia.eurojackpot;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evlevia.eurojackpot.data.AppDataCache;
import com.evlevia.eurojackpot.data.AppDataReader;
import com.evlevia.eurojackpot.model.DrawResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TabHistoryFragment extends Fragment {

    /**
     * Both view references are replaced each time onCreateView inflates a new view.
     */
    private TextView historyText;
    private LinearLayout historyContainer;
    /**
     * Once true, fillHistory returns at once. A new view and the load callback reset it.
     */
    private boolean historyRendered = false;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_history, container, false);

        historyText = view.findViewById(R.id.historyText);
        historyContainer = view.findViewById(R.id.historyContainer);

        // Cleared so that a recreated view is filled, even if the previous view had already been
        // rendered.
        historyRendered = false;
        fillHistory();

        return view;
    }

    private void fillHistory() {

        if (historyRendered) return;

        if (!AppDataCache.isLoaded()) {

            if (historyText != null) {
                historyText.setText(getString(R.string.history_no_data));
            }

            // Load the data once, then render again on the UI thread
            AppDataCache.loadOnce(requireContext(), new AppDataCache.Callback() {
                @Override
                public void onLoaded(List<AppDataReader.DrawRow> draws) {

                    // Skips the update when the fragment has been detached during loading, since
                    // requireActivity would throw then.
                    if (!isAdded()) return;

                    requireActivity().runOnUiThread(() -> {
                        // The flag is cleared before calling fillHistory again, so the guard at
                        // its top cannot skip the rebuild.
                        historyRendered = false;
                        fillHistory();
                    });
                }

                @Override
                public void onError(Exception e) {

                    if (!isAdded()) return;

                    requireActivity().runOnUiThread(() -> {
                        if (historyText != null)
                            historyText.setText(getString(R.string.history_no_data));
                    });
                }
            });

            return;
        }

        List<DrawResult> historyList = loadDrawHistoryFromAppData();

        // Only the first five rows are kept; for example, 120 rows become rows 0 to 4.
        if (historyList.size() > 5) {
            historyList = new ArrayList<>(historyList.subList(0, 5));
        }

        // Old cards are removed first so that a repeated fill does not show them twice.
        if (historyContainer != null) historyContainer.removeAllViews();

        // The flag stays false here, so a later call tries the render again.
        if (historyList == null || historyList.isEmpty()) {

            if (getContext() != null)
                Toast.makeText(getContext(),
                        getString(R.string.toast_no_real_draws),
                        Toast.LENGTH_LONG).show();

            if (historyText != null)
                historyText.setText(getString(R.string.history_no_data));

            return;
        }

        if (historyText != null)
            historyText.setText(getString(R.string.history_title));

        for (int i = 0; i < historyList.size(); i++) {
            // Only index 0 gets the gold border and the "latest" label.
            boolean isLatest = (i == 0);
            View card = createDrawCard(historyList.get(i), isLatest);
            historyContainer.addView(card);
        }

        // Set only after the cards are added, so the empty path and the loading path can still
        // retry.
        historyRendered = true;
    }

    private List<DrawResult> loadDrawHistoryFromAppData() {

        List<DrawResult> draws = new ArrayList<>();

        // Called only after AppDataCache.isLoaded() has returned true in fillHistory.
        List<AppDataReader.DrawRow> rows = AppDataCache.getDraws();

        for (AppDataReader.DrawRow d : rows) {

            DrawResult r = toDrawResult(d);

            // Null rows are dropped, so the list can be shorter than the cache.
            if (r != null) draws.add(r);
        }

        return draws;
    }

    private DrawResult toDrawResult(AppDataReader.DrawRow d) {

        if (d == null) return null;

        List<Integer> main = Arrays.asList(d.m1, d.m2, d.m3, d.m4, d.m5);
        List<Integer> euro = Arrays.asList(d.e1, d.e2);

        String displayDate = d.drawDate;

        try {

            // yyyy-MM-dd -> dd.MM.yyyy
            String[] p = d.drawDate.split("-");

            if (p.length == 3) displayDate = p[2] + "." + p[1] + "." + p[0];

        } catch (Exception ignored) {}

        return new DrawResult(main, euro, displayDate);
    }

    private View createDrawCard(DrawResult result, boolean isLatest) {

        LinearLayout card = new LinearLayout(getContext());

        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));

        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setCornerRadius(24f);
        // Alpha 140 of 255 gives a translucent black card over the screen background.
        cardBg.setColor(Color.argb(140, 0, 0, 0));

        // The latest card gets a 2 dp gold stroke; the other cards get a 1 dp dark stroke.
        if (isLatest) {
            cardBg.setStroke(dpToPx(2), Color.parseColor("#FFD700"));
        } else {
            cardBg.setStroke(dpToPx(1), Color.argb(120, 0, 0, 0));
        }

        card.setBackground(cardBg);

        LinearLayout.LayoutParams cardLp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        cardLp.setMargins(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(12));

        card.setLayoutParams(cardLp);

        String date = result.getDrawDate() != null
                ? result.getDrawDate()
                : "...";

        TextView tvDate = new TextView(getContext());

        // history_latest_label is a format string that takes the date as its argument.
        tvDate.setText(isLatest
                ? getString(R.string.history_latest_label, date)
                : date);

        tvDate.setTextColor(Color.WHITE);

        tvDate.setTextSize(16);

        tvDate.setPadding(0, 0, 0, dpToPx(8));

        tvDate.setGravity(Gravity.CENTER_HORIZONTAL);

        card.addView(tvDate);

        LinearLayout numbersRow = new LinearLayout(getContext());

        numbersRow.setOrientation(LinearLayout.HORIZONTAL);
        numbersRow.setGravity(Gravity.CENTER);

        card.addView(numbersRow);

        // Main numbers come first and Euro numbers follow them in the same row.
        if (result.getMainNumbers() != null)
            for (Integer n : result.getMainNumbers())
                numbersRow.addView(createDigit(n, false));

        if (result.getEuroNumbers() != null)
            for (Integer n : result.getEuroNumbers())
                numbersRow.addView(createDigit(n, true));

        // The card starts invisible at 95% size and grows to full size, taking 450 ms for the
        // latest card and 300 ms for the others.
        card.setAlpha(0f);

        card.setScaleX(0.95f);

        card.setScaleY(0.95f);

        card.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(isLatest ? 450 : 300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();

        return card;
    }

    private TextView createDigit(int number, boolean isEuro) {

        TextView tv = new TextView(getContext());

        // Pads to two digits, so 7 shows as "07".
        tv.setText(String.format(Locale.getDefault(), "%02d", number));

        tv.setTextSize(16);

        tv.setGravity(Gravity.CENTER);

        int glow = isEuro ? Color.YELLOW : Color.CYAN;

        // Text fades from white at y = 0 to the glow colour at y = 60 px; CLAMP keeps the glow
        // colour below that point. The 60 is in pixels, not dp.
        LinearGradient gradient = new LinearGradient(
                0, 0, 0, 60,
                new int[]{Color.WHITE, glow},
                null,
                Shader.TileMode.CLAMP);

        tv.getPaint().setShader(gradient);

        GradientDrawable bg = new GradientDrawable();

        bg.setCornerRadius(14f);

        // The stroke width of 3 is in raw pixels, unlike the dp-based sizes around it.
        bg.setStroke(3, glow);

        bg.setColor(Color.argb(130, 0, 0, 0));

        tv.setBackground(bg);

        // Every ball is a fixed 38 dp square with a 4 dp margin on each side.
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(dpToPx(38), dpToPx(38));

        lp.setMargins(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));

        tv.setLayoutParams(lp);

        tv.setAlpha(0f);

        tv.animate().alpha(1f)
                .setDuration(250)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();

        return tv;
    }

    /**
     * Multiplies by the screen density and rounds, so 12 dp at density 2.75 gives 33 px; without a
     * context the dp value is returned unchanged.
     */
    private int dpToPx(int dp) {

        if (getContext() == null) return dp;

        float d = getContext().getResources().getDisplayMetrics().density;

        return Math.round(dp * d);
    }
}

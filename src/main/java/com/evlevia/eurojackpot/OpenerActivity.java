/*
 * Shows the splash screen. It applies the saved language and loads a custom font from assets
 * before showMainScreen uses it. Then it reveals the title, subtitle, logo and skip button, fades
 * all four in over 800 ms and, once the title is laid out, starts a repeating gold shine across
 * it. Every view lookup may return null, and each use is guarded. The skip button opens
 * MainActivity and finishes this activity.
 */
package com.evlevia.eurojackpot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OpenerActivity extends AppCompatActivity {

    private ImageView openerLogoView;
    private TextView subtitleTextView;
    private TextView mainTitleTextView;
    private Button skipButton;
    private Typeface gtaFont;

    /**
     * The shine runnable posts through this handler, which is tied to the main looper. So paint,
     * shader and view updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = LocaleHelper.getLanguage(newBase);
        super.attachBaseContext(LocaleHelper.setLocale(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opener);

        openerLogoView = findViewById(R.id.openerLogoView);
        subtitleTextView = findViewById(R.id.subtitleTextView);
        mainTitleTextView = findViewById(R.id.mainTitleTextView);
        skipButton = findViewById(R.id.button_skip);

        gtaFont = Typeface.createFromAsset(getAssets(), "fonts/gta_font.otf");

        showMainScreen();
    }

    private void showMainScreen() {
        if (mainTitleTextView != null)
            mainTitleTextView.setVisibility(View.VISIBLE);

        if (subtitleTextView != null)
            subtitleTextView.setVisibility(View.VISIBLE);

        if (openerLogoView != null)
            openerLogoView.setVisibility(View.VISIBLE);

        if (skipButton != null)
            skipButton.setVisibility(View.VISIBLE);

        // Titel
        if (mainTitleTextView != null) {
            // The title and subtitle strings are fixed in code, so they stay the same in every
            // language. The skip label comes from resources and follows the locale.
            mainTitleTextView.setText("EuroJackpot Random Generator");
            mainTitleTextView.setTextSize(30f);
            mainTitleTextView.setTypeface(gtaFont, Typeface.BOLD);
            mainTitleTextView.setGravity(Gravity.CENTER);
        }

        // Untertitel
        if (subtitleTextView != null) {
            subtitleTextView.setText("and\nsamplecoder's crazy software");
            subtitleTextView.setTextColor(Color.rgb(255, 215, 0));
            subtitleTextView.setTypeface(gtaFont);
            subtitleTextView.setGravity(Gravity.CENTER);
        }

        // One animation instance is shared by all four views. With fill-after enabled, they stay
        // fully opaque after it ends.
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(800);
        fade.setFillAfter(true);

        if (openerLogoView != null)
            openerLogoView.startAnimation(fade);

        if (subtitleTextView != null)
            subtitleTextView.startAnimation(fade);

        if (mainTitleTextView != null)
            mainTitleTextView.startAnimation(fade);

        if (skipButton != null)
            skipButton.startAnimation(fade);

        // Posting defers the shine until the title is laid out. Its gradient and sweep are sized
        // from getWidth and getHeight, which are zero before layout.
        if (mainTitleTextView != null)
            mainTitleTextView.post(() -> startGoldShine(mainTitleTextView));

        // Skip Button
        if (skipButton != null) {
            skipButton.setOnClickListener(v -> startMainActivity());
            skipButton.setTypeface(gtaFont);
            skipButton.setTextColor(Color.WHITE);
            skipButton.setBackgroundColor(Color.TRANSPARENT);
            // finish in startMainActivity removes the opener, so Back from the main screen does
            // not return to it.
            skipButton.setText(getString(R.string.skip));
        }
    }

    /**
     * Every 5000 ms, installs a fresh gold gradient on the text paint and sweeps it across in 2200
     * ms. This leaves about a 2.8 s pause between sweeps. It stops once the activity is destroyed.
     */
    private void startGoldShine(final TextView textView) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // This is the loop's only exit. Without it the runnable would keep reposting after
                // the activity is gone.
                if (isDestroyed()) return;

                Paint paint = textView.getPaint();

                int[] colors = {
                        Color.parseColor("#FFD700"),
                        Color.parseColor("#FFF8DC"),
                        Color.parseColor("#FFD700")
                };

                float[] positions = {0f, 0.5f, 1f};

                // The gradient runs diagonally from (-width, height) to (width, -height). Its pale
                // middle stop therefore starts at the point midway between them, the view's
                // top-left corner (0, 0). CLAMP keeps plain gold beyond both ends.
                LinearGradient gradient = new LinearGradient(
                        -textView.getWidth(),
                        textView.getHeight(),
                        textView.getWidth(),
                        -textView.getHeight(),
                        colors,
                        positions,
                        Shader.TileMode.CLAMP
                );

                paint.setShader(gradient);

                Matrix matrix = new Matrix();

                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(2200);

                animator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();

                    // Over the sweep the gradient shifts from (0, 0) to (width, -height/2). For a
                    // 600 × 80 title, halfway through it is offset by (300, -20), carrying the
                    // highlight right and upward.
                    matrix.setTranslate(
                            textView.getWidth() * value,
                            -textView.getHeight() * value / 2f
                    );

                    gradient.setLocalMatrix(matrix);
                    textView.invalidate();
                });

                animator.start();

                handler.postDelayed(this, 5000);
            }
        });
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}

/*
 * Opens a full-screen WebView on a results-check page and, when a page finishes loading, runs a
 * script that writes the given numbers into the page's form fields. The numbers come from the
 * "main" and "euro" int array extras of the launching intent; either one may be absent, and the
 * script then uses only what was supplied.
 */
package com.evlevia.eurojackpot;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        setContentView(webView);

        // getIntArrayExtra returns null for a missing extra; the script builder checks both arrays
        // for null.
        int[] mainNums = getIntent().getIntArrayExtra("main");
        int[] euroNums = getIntent().getIntArrayExtra("euro");

        WebSettings ws = webView.getSettings();
        // JavaScript must be on for the injected script to run.
        ws.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl("https://www.eurojackpot.de/Gewinnabfrage");

        // This client replaces the plain one set above, and its onPageFinished runs after every
        // page load, so the fields are filled again after each navigation.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fills the page's text, number and select inputs in order with the main numbers, then the euro numbers
                StringBuilder js = new StringBuilder("(function(){");

                if (mainNums != null) {
                    for (int i = 0; i < mainNums.length; i++) {
                        js.append("var el=document.querySelector('input[name*=\"haupt\"]') || document.querySelector('input[id*=\"haupt\"]') || document.querySelector('input[name*=\"main\"]') || document.querySelector('input[id*=\"main\"]') || null;");
                    }
                }

                // Candidate fields are text inputs, number inputs and select elements, in document
                // order.
                js.append("var inputs = Array.from(document.querySelectorAll('input, select')).filter(function(e){ return (e.type==='text' || e.type==='number' || e.tagName.toLowerCase()==='select'); });");

                int totalMainExpected = (mainNums != null) ? mainNums.length : 0;
                int totalEuroExpected = (euroNums != null) ? euroNums.length : 0;

                // Main numbers come first, then euro numbers. For example, main [3,17,22,31,44]
                // with euro [2,9] gives seven values, which go into the first seven candidate
                // fields.
                js.append("var vals = [];");
                if (mainNums != null) {
                    js.append("vals = vals.concat([");
                    for (int i = 0; i < mainNums.length; i++) {
                        js.append(mainNums[i]);
                        if (i < mainNums.length - 1) js.append(",");
                    }
                    js.append("]);");
                }
                if (euroNums != null) {
                    js.append("vals = vals.concat([");
                    for (int i = 0; i < euroNums.length; i++) {
                        js.append(euroNums[i]);
                        if (i < euroNums.length - 1) js.append(",");
                    }
                    js.append("]);");
                }

                // Filling stops at whichever runs out first, the values or the fields. Each field
                // gets a change event after its value is set, and errors are caught per field so
                // one failure does not stop the rest.
                js.append("for(var i=0;i<vals.length && i<inputs.length;i++){ try { inputs[i].value = String(vals[i]); if (typeof inputs[i].dispatchEvent === 'function') inputs[i].dispatchEvent(new Event('change')); } catch(e){} }");
                js.append("})();");

                // A null callback means the script's result is discarded.
                view.evaluateJavascript(js.toString(), null);
            }
        });
    }
}

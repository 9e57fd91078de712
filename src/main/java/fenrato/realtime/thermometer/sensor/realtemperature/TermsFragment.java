/*
 * Shows the terms of service in a JavaScript-enabled WebView, choosing a localized page from the
 * display name of the device's default language.
 */
package fenrato.realtime.thermometer.sensor.realtemperature;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class TermsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.tos_fragment, container, false);

        WebView myWebView = rootView.findViewById(R.id.myWebView);
        // Enable Javascript
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // getDisplayLanguage returns the language name in the default locale's own language. A
        // Russian, Turkish or German device therefore yields its native name, which is matched
        // case-insensitively. Any other language, including English, gets the English page.
        String loc = Locale.getDefault().getDisplayLanguage();
        if (loc.equalsIgnoreCase("русский")) {
            myWebView.loadUrl("http://appmaker.example/tos/carlocator/tos-ru.html");
        } else if (loc.equalsIgnoreCase("Türkçe")) {
            myWebView.loadUrl("http://appmaker.example/tos/carlocator/tos-tr.html");
        } else if (loc.equalsIgnoreCase("Deutsch")) {
            myWebView.loadUrl("http://appmaker.example/tos/carlocator/tos-de.html");
        } else {
            myWebView.loadUrl("http://appmaker.example/tos/carlocator/tos-en.html");
        }

        return rootView;
    }
}

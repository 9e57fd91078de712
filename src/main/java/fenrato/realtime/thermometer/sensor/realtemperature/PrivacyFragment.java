/*
 * Inflates a layout holding a WebView and loads the privacy policy page into it with JavaScript
 * enabled. The inflated root is returned as the fragment's view.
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

public class PrivacyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(
                R.layout.privacy_fragment, container, false);

        WebView myWebView = rootView.findViewById(R.id.myWebView);
        // Enable Javascript
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String loc = Locale.getDefault().getDisplayLanguage();
        myWebView.loadUrl("http://appmaker.example/privacy/privacy_policy.html");

        return rootView;
    }
}

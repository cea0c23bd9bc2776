/*
 * Shows either a given URL or contact content in a WebView under a toolbar titled with
 * screentitle. init runs once the layout exists: it sets up the action bar, enables JavaScript,
 * drives a progress bar from WebChromeClient callbacks and subscribes to the view model's page
 * content. An empty url makes it ask the view model for the contact content, which arrives through
 * that observer as HTML. Otherwise the URL is wrapped in a full-size iframe. Both paths render
 * through loadPageFromHtml, and Back first walks the WebView's history.
 */
package sk.evlenex.autobazar.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import sk.evlenex.autobazar.App;
import sk.evlenex.autobazar.R;
import sk.evlenex.autobazar.viewmodel.Injection;
import sk.evlenex.autobazar.viewmodel.WebViewModel;

import androidx.appcompat.app.ActionBar;
import kotlin.jvm.internal.Intrinsics;
import java.nio.charset.Charset;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

public class WebViewActivity extends AppCompatActivity {

    public WebViewModel viewModel;

    /**
     * The empty default selects the contact page. The subclass overwrites it from the "url" extra
     * before init.
     */
    public String url = "";

    public String screentitle = "";

    public final WebViewModel getViewModel() {
        WebViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return viewModel;
    }

    /**
     * Bound to the toolbar's home button by the subclass. It calls the base onBackPressed
     * directly, so it leaves the screen without walking the WebView history.
     */
    public boolean goHome() {
        super.onBackPressed();
        return true;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void init() {
        this.setSupportActionBar((Toolbar)this.findViewById(R.id.web_toolbar));
        ViewModel viewModel = ViewModelProviders.of(this, Injection.INSTANCE.provideViewModelFactory(App.Companion.getINSTANCE())).get(WebViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProviders.of(\n …WebViewModel::class.java)");
        this.viewModel = (WebViewModel)viewModel;
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(this.screentitle);
        }

        WebView webView = (WebView)this.findViewById(R.id.web_webview);
        Intrinsics.checkNotNullExpressionValue(webView, "web_webview");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "web_webview.settings");
        settings.setJavaScriptEnabled(true);
        webView = (WebView)this.findViewById(R.id.web_webview);
        Intrinsics.checkNotNullExpressionValue(webView, "web_webview");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown for any progress under 100 and hidden at 100. For example, 40
                // shows it at 40%, and the later 100 sets it full and hides it.
                if (newProgress < 100) {
                    ProgressBar progressBar = (ProgressBar)WebViewActivity.this.findViewById(R.id.web_progressbar);
                    Intrinsics.checkNotNullExpressionValue(progressBar, "web_progressbar");
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar = (ProgressBar)WebViewActivity.this.findViewById(R.id.web_progressbar);
                        Intrinsics.checkNotNullExpressionValue(progressBar, "web_progressbar");
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                ProgressBar bar = (ProgressBar)WebViewActivity.this.findViewById(R.id.web_progressbar);
                Intrinsics.checkNotNullExpressionValue(bar, "web_progressbar");
                bar.setProgress(newProgress);
                if (newProgress == 100) {
                    ProgressBar finishedBar = (ProgressBar)WebViewActivity.this.findViewById(R.id.web_progressbar);
                    Intrinsics.checkNotNullExpressionValue(finishedBar, "web_progressbar");
                    finishedBar.setVisibility(View.GONE);
                }

            }
        });
        WebViewModel pageViewModel = this.viewModel;
        if (pageViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        // The observer is tied to this activity's lifecycle. Null content is ignored, so nothing
        // renders until the view model posts a value.
        pageViewModel.getPageContent().observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String content) {
                if (content != null) {
                    WebViewActivity.this.loadPageFromHtml(content);
                }

            }
        });
        boolean urlEmpty;
        if (this.url.length() == 0) {
            urlEmpty = true;
        } else {
            urlEmpty = false;
        }

        if (urlEmpty) {
            WebViewModel contactViewModel = this.viewModel;
            if (contactViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }

            contactViewModel.loadContactContent();
        } else {
            // The url is HTML-escaped so a quote in it stays inside the src attribute, e.g. "a'b"
            // becomes "a&#39;b".
            this.loadPageFromHtml("<iframe src='" + TextUtils.htmlEncode(this.url) + "' width='100%' height='100%' style='border: none;'></iframe>");
        }

    }

    /**
     * Loads the URL straight into the WebView without the iframe wrapper.
     */
    public final void loadPage(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        ((WebView)this.findViewById(R.id.web_webview)).loadUrl(url);
    }

    /**
     * The markup is encoded to UTF-8 bytes and then Base64 without padding, and loaded as base64
     * data. Characters such as '#' or '%' in the HTML are therefore not read as URL syntax, and
     * non-ASCII text like "é" survives as its two UTF-8 bytes.
     */
    public final void loadPageFromHtml(String html) {
        Intrinsics.checkNotNullParameter(html, "html");
        WebView webView = (WebView)this.findViewById(R.id.web_webview);
        Intrinsics.checkNotNullExpressionValue(webView, "web_webview");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "web_webview.settings");
        settings.setDefaultTextEncodingName("utf-8");
        ((WebView)this.findViewById(R.id.web_webview)).loadData(Base64.encodeToString(html.getBytes(Charset.forName("UTF-8")), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
    }

    @Override
    public void onBackPressed() {
        // Goes one page back in the WebView history while there is one, and only then leaves the
        // screen.
        if (((WebView)this.findViewById(R.id.web_webview)).canGoBack()) {
            ((WebView)this.findViewById(R.id.web_webview)).goBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Rejects null, matching the non-null contract of getViewModel.
     */
    public final void setViewModel(WebViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
        this.viewModel = viewModel;
    }
}

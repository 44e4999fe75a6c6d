/*
 * Plays one video inside a WebView by building an HTML object/embed snippet around the "vedioUrl"
 * argument, and pauses that WebView when its view is destroyed.
 */
package com.galnevel.sections.videos;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;

import java.lang.reflect.InvocationTargetException;

public class TicketsFragment extends TopBarScreen {

	private View        rootView;
	private WebView    webView;
	private String     videoUrl;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// The key is spelled "vedioUrl"; callers must use that exact spelling, and a missing
			// argument leaves videoUrl null.
			videoUrl = args.getString("vedioUrl");

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.tickets_fragment, null,
				false);

		// Runs after inflation because loadVideo looks its views up in rootView.
		loadVideo(videoUrl);

		return rootView;
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	private void loadVideo(String videoUrl) {

		webView = (WebView) rootView.findViewById(R.id.WebView_ticket);
		progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
		webView.setBackgroundColor(0);
		// String.valueOf turns a null into the text "null", and htmlEncode escapes characters such
		// as quotes and ampersands before the id goes into HTML attributes.
		String videoId = TextUtils.htmlEncode(String.valueOf(videoUrl));
		String embedVideoHtmlString = "<object width=\"460\" height=\"430\"><param name=\"movie\" value=\"http://www.youtube.com/v/"
				+ videoId
				+ "?version=2&amp;fs=0\"></param>"
				+ "<param name=\"allowFullScreen\" value=\"false\"></param><param name=\"allowscriptaccess\" value=\"always\"></param><embed src=\"http://www.youtube.com/v/"
				+ videoId
				+ "?version=2&amp;fs=0\""
				+ "type=\"application/x-shockwave-flash\" width=\"460\" height=\"430\" allowscriptaccess=\"always\" allowfullscreen=\"false\" /></object>";

		// The snippet is loaded as inline HTML with no base URL, and the settings below are
		// applied to the same WebView afterwards.
		webView.loadData(embedVideoHtmlString, "text/html", "utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// The spinner is hidden at once; no page-finished callback controls it.
		progressBar.setVisibility(View.GONE);
		webView.setInitialScale(100);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportZoom(false);
		webView.setWebViewClient(new WebViewClient());

	}

	@Override
	public void onDestroyView() {

		// Pauses the WebView so the embedded player stops when the view goes away
		try {
			// Calls WebView.onPause through reflection, and each possible reflection failure is
			// printed and skipped, so super.onDestroyView always runs.
			Class.forName("android.webkit.WebView")
					.getMethod("onPause", (Class[]) null)
					.invoke(webView, (Object[]) null);

		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		}
		super.onDestroyView();
	}

}

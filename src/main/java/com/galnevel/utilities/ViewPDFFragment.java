/*
 * Downloads a PDF from the URL in the arguments and shows its pages as images stacked in a
 * vertical layout. onCreate stores the URL before onCreateView wires the views and calls load.
 * load downloads and renders on CoreUtils.executor, then posts the bitmaps through mainHandler to
 * showPages on the main thread. An empty URL, a failed download or render, or a PDF without pages
 * ends in showError, and tapping that message calls openExternally.
 */
package com.galnevel.utilities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.core.util.AppLogger;
import com.galnevel.core.util.CoreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the PDF at the "URL" argument (for example an event ticket): the file is downloaded to the
 * cache in the background and each page is drawn at the screen's width. When the file cannot be
 * fetched or read, a message is shown with a button that opens the link in another app.
 */
public class ViewPDFFragment extends TopBarScreen {

    private static final String TAG = "ViewPDFFragment";

    private String pdfUrl;
    private LinearLayout pagesLayout;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Bound to the main looper, so runnables posted from the executor thread touch the views on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ViewPDFFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pdfUrl = args.getString("URL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_pdf, container, false);
        pagesLayout = (LinearLayout) rootView.findViewById(R.id.view_pdf_pages);
        progressBar = (ProgressBar) rootView.findViewById(R.id.view_pdf_progress);
        messageView = (TextView) rootView.findViewById(R.id.view_pdf_message);
        // The listener is set on the message itself, so the fallback to another app can only be
        // reached while the error text is visible.
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExternally();
            }
        });
        load();
        return rootView;
    }

    private void load() {
        if (SnapTextUtil.isEmpty(pdfUrl)) {
            showError();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        // The name depends only on the URL's hash, so loading the same link again overwrites the
        // same cache file instead of adding a new one.
        final File target = new File(mActivity.getCacheDir(), "view_pdf_" + Math.abs(pdfUrl.hashCode()) + ".pdf");
        // Read on the main thread before the work moves off it; every page bitmap gets this width.
        final int pageWidth = getResources().getDisplayMetrics().widthPixels;
        CoreUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when download or render throws, which showPages treats the same as a
                // PDF with no pages.
                List<Bitmap> pages = null;
                try {
                    download(pdfUrl, target);
                    pages = render(target, pageWidth);
                } catch (Exception e) {
                    AppLogger.error(TAG, "PDF not shown: " + e.getMessage());
                }
                final List<Bitmap> result = pages;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPages(result);
                    }
                });
            }
        });
    }

    private static void download(String link, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        try {
            // Integer division keeps only the status class: 200 or 206 give 2 and pass, while 404
            // gives 4 and throws, so an error page is never saved as the PDF.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Each page scaled to the given width, keeping its proportions, on a white background.
     */
    private static List<Bitmap> render(File file, int width) throws IOException {
        List<Bitmap> pages = new ArrayList<>();
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(descriptor);
        try {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The long cast keeps the product from overflowing int, and the Math.max guards
                // rule out dividing by zero or a zero height; a 612 by 792 page at width 1080
                // gives 1080 * 792 / 612 = 1397.
                int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Pages are drawn onto the bitmap as they are, so filling it first gives
                // transparent parts of a page a white background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next openPage call.
                page.close();
                pages.add(bitmap);
            }
        } finally {
            renderer.close();
            descriptor.close();
        }
        return pages;
    }

    private void showPages(List<Bitmap> pages) {
        // The result can arrive after the screen was left or its view destroyed, and then nothing
        // is drawn.
        if (!isAdded() || pagesLayout == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (pages == null || pages.isEmpty()) {
            showError();
            return;
        }
        pagesLayout.removeAllViews();
        for (Bitmap page : pages) {
            ImageView pageView = new ImageView(mActivity);
            pageView.setAdjustViewBounds(true);
            pageView.setImageBitmap(page);
            pagesLayout.addView(pageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showError() {
        progressBar.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(R.string.utility_pdf_not_shown);
    }

    private void openExternally() {
        if (SnapTextUtil.isEmpty(pdfUrl)) {
            return;
        }
        try {
            // If no installed app handles the link, the exception is only logged and the tap does
            // nothing else.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)));
        } catch (ActivityNotFoundException e) {
            AppLogger.error(TAG, "No app opens " + pdfUrl);
        }
    }
}

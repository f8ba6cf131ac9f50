/*
 * initData puts the title extra in the title bar and hands the name extra to showPages. showPages
 * copies the asset into the cache directory and opens that copy with PdfRenderer. It then renders
 * each page to a bitmap as wide as the screen, with the height scaled to the page's proportions,
 * and adds one ImageView per page to linePages. All other base callbacks do nothing here.
 */
package com.mireno.xinduoda.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireno.android.http.TXResponseEvent;
import com.mireno.android.util.TXDebug;
import com.mireno.xinduoda.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the extra "title" in the title bar and the pages of the asset PDF named by the extra
 * "name", one image per page, top to bottom. A PDF that cannot be opened leaves the list empty.
 */
public class PdfReaderActivity extends BaseActivity {

    private TextView txtTitle;
    private LinearLayout linePages;

    @Override
    public void onClick(View v) {
        // Only the back button has this activity as its listener.
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message unhandled; this screen sends none.
        return false;
    }

    @Override
    public void onResponseSuccess(TXResponseEvent event) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pdf_reader);
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        linePages = (LinearLayout) findViewById(R.id.linePages);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }

    @Override
    public void initData() {
        txtTitle.setText(getIntent().getStringExtra("title"));
        showPages(getIntent().getStringExtra("name"));
    }

    /** PdfRenderer reads a file descriptor, so the asset is copied to the cache first. */
    private void showPages(String name) {
        // The same name always gives the same cache file, so opening the screen again overwrites
        // the earlier copy.
        File file = new File(getCacheDir(), name);
        try {
            // The inner try closes both streams, flushing every byte, before the renderer opens
            // the file.
            try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the asset, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    // The multiplication runs before the integer division. For a width of 1080 px
                    // and a page 612 by 792 points, the height is 855360 / 612 = 1397 px.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // The renderer leaves unpainted areas as they are, so white is filled in
                    // first; otherwise those areas would be transparent.
                    bitmap.eraseColor(Color.WHITE);
                    // With a null clip and a null transform, the whole page is scaled to fill the
                    // bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before the next one is opened.
                    page.close();
                    ImageView image = new ImageView(this);
                    // With a wrap_content height, adjustViewBounds sizes the view to the bitmap's
                    // proportions.
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    linePages.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (Exception e) {
            // A missing asset or a bad PDF lands here. Pages added before the failure stay on
            // screen, and the log names the calling method.
            TXDebug.o(e, "cannot show " + name);
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        // False: this screen posts no work to the work thread.
        return false;
    }
}

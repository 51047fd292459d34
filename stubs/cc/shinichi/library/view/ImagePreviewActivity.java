// Stand-in for BigImageViewPager (not served / can't run on a JVM): only the members this app calls.
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen pager of images loaded with Glide, with an "n/total" counter, an optional download
 * button and a tap on an image to close. Its views are built in code.
 */
public class ImagePreviewActivity extends Activity {

    public static final String EXTRA_IMAGES = "cc.shinichi.library.images";
    public static final String EXTRA_INDEX = "cc.shinichi.library.index";
    public static final String EXTRA_SHOW_DOWN = "cc.shinichi.library.showDown";
    public static final String EXTRA_DOWN_ICON = "cc.shinichi.library.downIcon";

    private ArrayList<String> images;
    private int current;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        current = getIntent().getIntExtra(EXTRA_INDEX, 0);
        float density = getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        final RecyclerView pager = new RecyclerView(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new ImageAdapter());
        pager.scrollToPosition(current);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        current = position;
                        showIndicator();
                    }
                }
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        indicatorParams.topMargin = (int) (32 * density);
        root.addView(indicator, indicatorParams);
        showIndicator();

        if (getIntent().getBooleanExtra(EXTRA_SHOW_DOWN, true)) {
            int downIcon = getIntent().getIntExtra(EXTRA_DOWN_ICON, 0);
            View down;
            if (downIcon != 0) {
                ImageView icon = new ImageView(this);
                icon.setImageResource(downIcon);
                down = icon;
            } else {
                TextView text = new TextView(this);
                text.setText("保存");
                text.setTextColor(Color.WHITE);
                down = text;
            }
            int size = (int) (40 * density);
            FrameLayout.LayoutParams downParams = new FrameLayout.LayoutParams(downIcon != 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT, downIcon != 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            downParams.setMargins(0, 0, (int) (20 * density), (int) (40 * density));
            down.setOnClickListener(v -> download(images.get(current)));
            root.addView(down, downParams);
        }
        setContentView(root);
    }

    private void showIndicator() {
        indicator.setText(String.format(Locale.CHINA, "%d/%d", current + 1, images.size()));
        indicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** Saves the image into the app's Pictures folder. */
    private void download(final String url) {
        final File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                File source = Glide.with(getApplicationContext()).asFile().load(url).submit().get();
                File target = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
            final boolean saved = ok;
            main.post(() -> Toast.makeText(getApplicationContext(), saved ? "图片已保存" : "保存失败", Toast.LENGTH_SHORT).show());
        }).start();
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Glide.with(ImagePreviewActivity.this).load(images.get(position)).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}

/*
 * Builds ViewPager pages, one per CodeByEmploye, each showing a product icon and one of three
 * states: not open, open but not bought (with the record's tip), or open and bought with a detail
 * button and a QR code for the record's URL. QR bitmaps are encoded off the main thread by
 * showQRImg and shown in its onPostExecute. The latest bitmap is kept in qrCodeImage, which the
 * enlarged-QR dialog's cancel handler recycles only while the dialog's image still holds that same
 * bitmap.
 */
package com.renbeza.employe.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.github.yoojia.qrcode.qrcode.QRCodeEncoder;
import com.renbeza.employe.R;
import com.renbeza.employe.model.CodeByEmploye;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.shop.WebViewActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.List;

/**
 * 看号Adapter
 */
public class LookAdapter extends PagerAdapter {
    /**
     * Both arrays are indexed by page position in instantiateItem and showQRImg, so each position
     * used must be 0 or 1; images gives the large page icon and sImages the small centre image
     * drawn inside that page's QR code.
     */
    private final int[] images = new int[]{R.mipmap.nandao_icon, R.mipmap.haoze_icon};
    private final int[] sImages = new int[]{R.mipmap.product_socket_icon, R.mipmap.haoze_small_icon};

    private final LayoutInflater inflater;
    private final List<CodeByEmploye> list;

    /**
     * Holds the bitmap from whichever showQRImg call finished last, whether for a page or for the
     * dialog; every page shares it, and only the dialog cancel handler recycles and clears it.
     */
    private Bitmap qrCodeImage;

    /**
     * The list is kept by reference; the inflater's context is also used to start activities,
     * build the QR dialog and decode the QR centre image.
     */
    public LookAdapter(List<CodeByEmploye> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view itself as the page key, so an identity
        // check is enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup group, int position) {
        // Inflated without attaching, so the view is added exactly once by group.addView below
        // before being returned as the key.
        View view = inflater.inflate(R.layout.look_item, group, false);
        AppCompatImageView iv_product_icon = (AppCompatImageView) view.findViewById(R.id.iv_product_icon);
        ImageView iv_qr = (ImageView) view.findViewById(R.id.iv_qr);
        LinearLayout ll_not_open_or_error = (LinearLayout) view.findViewById(R.id.ll_not_open_or_error);
        TextView tv_not_open_or_error = (TextView) view.findViewById(R.id.tv_not_open_or_error);
        LinearLayout ll_open = (LinearLayout) view.findViewById(R.id.ll_open);
        Button look_detail = (Button) view.findViewById(R.id.look_detail);
        final CodeByEmploye codeByEmploye = list.get(position);

        iv_product_icon.setImageResource(images[position]);
        // Three outcomes: not open hides the icon and shows the error panel without setting its
        // text; open but not bought shows the tip in that panel; open and bought shows the open
        // panel.
        if (codeByEmploye.isOpen()) {
            iv_product_icon.setVisibility(View.VISIBLE);
            if (codeByEmploye.isBuy()) {
                ll_open.setVisibility(View.VISIBLE);
                ll_not_open_or_error.setVisibility(View.GONE);
                // Without a non-blank URL the open panel still shows, but the detail button and QR
                // image get no listener and no QR code is drawn.
                if (codeByEmploye.getUrl() != null && StringUtil.isNotBlank(codeByEmploye.getUrl())) {
                    look_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(inflater.getContext(), WebViewActivity.class);
                            // The title is read from the list at click time through position,
                            // while the URL comes from the record captured when the page was
                            // built.
                            in.putExtra("title", list.get(position).getTitle());
                            in.putExtra("url", codeByEmploye.getUrl());
                            inflater.getContext().startActivity(in);
                        }
                    });
                    // Encoding is asynchronous, so iv_qr stays empty until the background task
                    // finishes.
                    showQRImg(iv_qr, codeByEmploye.getUrl(), position);
                    iv_qr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final AlertDialog dialog = BaseHelper.createDialog(inflater.getContext());
                            dialog.show();
                            Window window = dialog.getWindow();
                            // Content is set on the window after show(), replacing the dialog's
                            // content with the QR layout; the views below are looked up from that
                            // window.
                            window.setContentView(R.layout.qr_code_dialog);
                            dialog.setCanceledOnTouchOutside(false);
                            final ImageView image = (ImageView) window.findViewById(R.id.image);
                            final Button cancel = (Button) window.findViewById(R.id.cancel);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.cancel();
                                }
                            });
                            // This second encode, also 500 by 500, overwrites qrCodeImage with the
                            // dialog's bitmap when it completes, so the field no longer refers to
                            // the page's bitmap.
                            showQRImg(image, codeByEmploye.getUrl(), position);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    // Recycles only when the dialog image still shows the very
                                    // bitmap in qrCodeImage, clearing the ImageView first so it
                                    // never draws a recycled bitmap; if another encode finished
                                    // later and replaced the field, nothing is recycled.
                                    if (qrCodeImage != null && image.getDrawable() instanceof BitmapDrawable
                                            && ((BitmapDrawable) image.getDrawable()).getBitmap() == qrCodeImage) {
                                        image.setImageDrawable(null);
                                        qrCodeImage.recycle();
                                        qrCodeImage = null;
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                ll_open.setVisibility(View.GONE);
                ll_not_open_or_error.setVisibility(View.VISIBLE);
                tv_not_open_or_error.setText(codeByEmploye.getTip());
            }
        } else {
            iv_product_icon.setVisibility(View.GONE);
            ll_open.setVisibility(View.GONE);
            ll_not_open_or_error.setVisibility(View.VISIBLE);
        }

        group.addView(view);
        return view;
    }

    /**
     * Encodes codeStr into a 500 by 500 QR bitmap with no padding, a 3 pt margin and the
     * sImages[position] icon in the centre, on a background thread; onPostExecute runs on the main
     * thread, so the ImageView and qrCodeImage are touched only there.
     */
    private void showQRImg(final ImageView imageView, final String codeStr, final int position) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return new QRCodeEncoder.Builder()
                        .width(500)
                        .height(500)
                        .paddingPx(0)
                        .marginPt(3)
                        .centerImage(BitmapFactory.decodeResource(inflater.getContext().getResources(), sImages[position]))
                        .build().encode(codeStr);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A null result leaves both the ImageView and qrCodeImage unchanged.
                if (bitmap != null) {
                    qrCodeImage = bitmap;
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view only; no bitmap is recycled here.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getTitle();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so all
        // pages are destroyed and rebuilt from the current list.
        return POSITION_NONE;
    }
}

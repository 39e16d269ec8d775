/*
 * Shows the end-of-level result dialogs and can share a screenshot of them. showTimeUpResult plays
 * a time-up sound, shows a non-cancelable time-up dialog, waits 3500 ms inside a BackgroundTask
 * and then builds the result dialog. showResult builds the result dialog at once, picks a layout
 * by orientation and may add to a saved running total. Both map a cup value of 0 to 3 onto an
 * image and labels, and cup 3 reveals a button that restarts the current Activity one level
 * higher. The dialog field keeps the latest result dialog for cancelDialog.
 */
package com.belralix.iq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The context must be an Activity: the button handlers cast it to finish, recreate or restart the
 * screen.
 */
public class BeginRating {

    Context context;
    ContinueListener continueListener;
    /**
     * Latest result dialog from either method; null until one is built.
     */
    Dialog dialog;

    public BeginRating(Context context) {
        this.context = context;
    }

    /**
     * dung and sai are the counts shown on the result, cup is the tier 0 to 3, listener handles
     * the btNext button and LEVEL is the level just played.
     */
    public void showTimeUpResult(int dung, int sai, int cup, final View.OnClickListener listener, final int LEVEL) {
        final BeginSound mSound = new BeginSound(context);
        mSound.playTimeUp();

        // One animation instance is shared by all button handlers of the result dialog.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.on_the_farm_click);

        new BackgroundTask() {

            Dialog dialogTime;

            @Override
            public void onPreExecute() {
                dialogTime = new Dialog(context);
                dialogTime.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the back key cannot close it before the result replaces it.
                dialogTime.setCancelable(false);
                dialogTime.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);

                dialogTime.setContentView(R.layout.dialog_timeup);

                ImageView btLoseTime = dialogTime.findViewById(R.id.imageView);
                btLoseTime.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim));

                // show can throw when the Activity window is no longer valid; the failure is
                // printed and the flow continues.
                try {
                    dialogTime.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void doInBackground() {
                // This pause sets how long the time-up dialog stays up before onPostExecute swaps
                // in the result.
                SystemClock.sleep(3500);

            }

            @Override
            public void onPostExecute() {

                try {
                    dialogTime.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    mSound.playResult();

                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_result);
                    dialog.setCancelable(false);

                    TextView txtChuThich = dialog.findViewById(R.id.txtChuThich);
                    TextView txtDungSai = dialog.findViewById(R.id.txtDungSai);
                    TextView txtCup = dialog.findViewById(R.id.txtCup);
                    final ImageView imCup = dialog.findViewById(R.id.imCup);

                    imCup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.win_animation));

                    txtDungSai.setText(context.getString(R.string.button_dung) + ": " + dung + "\n" + context.getString(R.string.button_sai) + ": " + sai);
                    // Values up to 1, including negatives, start with the button_unlucky label. A
                    // cup of 0 keeps that label and uses ic_brain_none, while 1 swaps in
                    // brain_dong and button_dong. Values above 3 match no branch and leave the
                    // layout's own texts.
                    if (cup <= 1) {
                        txtCup.setText(context.getString(R.string.button_unlucky));
                        if (cup == 0) {
                            txtChuThich.setText(context.getString(R.string.button_unlucky));
                            imCup.setImageResource(R.drawable.ic_brain_none);
                        } else {
                            imCup.setImageResource(R.drawable.brain_dong);
                            txtCup.setText(context.getString(R.string.button_dong));
                        }
                    } else if (cup == 2) {
                        txtChuThich.setText(context.getString(R.string.very_good));
                        imCup.setImageResource(R.drawable.brain_bac);
                        txtCup.setText(context.getString(R.string.button_bac));
                    } else if (cup == 3) {
                        txtChuThich.setText(context.getString(R.string.very_good));
                        imCup.setImageResource(R.drawable.brain_vang);
                        txtCup.setText(context.getString(R.string.button_vang));

                        // Only a cup of 3 makes the next-level button visible.
                        final ImageView imNextLevel = dialog.findViewById(R.id.btNextLevel);
                        imNextLevel.setVisibility(View.VISIBLE);

                        imNextLevel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imNextLevel.startAnimation(animation);
                                // Starts a fresh copy of the same Activity class and finishes this
                                // one. The lever extra is a string capped at 3, so LEVEL 2 gives
                                // "3" and LEVEL 3 stays "3".
                                Intent intent = new Intent(context, ((Activity) context).getClass());
                                if (LEVEL < 3) {
                                    intent.putExtra("lever", String.valueOf(LEVEL + 1));
                                } else {
                                    intent.putExtra("lever", String.valueOf(LEVEL));
                                }
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        });
                    }
                    ImageView btTryAgain = dialog.findViewById(R.id.btPre);
                    ImageView btNext = dialog.findViewById(R.id.btNext);
                    btTryAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                btTryAgain.startAnimation(animation);

                                // Dismisses first, then hands control to the Activity's back
                                // handling.
                                dialog.dismiss();
                                ((Activity) context).onBackPressed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The Next button is left to the caller's listener; this code does not dismiss
                    // the dialog for it.
                    btNext.setOnClickListener(listener);
                    // The 3500 ms wait gives the Activity time to be destroyed, and showing a
                    // dialog on a destroyed Activity fails, so it is skipped.
                    if (!((Activity) context).isDestroyed())
                        dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();

    }

    /**
     * Cancels only the latest result dialog; does nothing before any has been built.
     */
    public void cancelDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Uses the same tier mapping as showTimeUpResult, with three differences. Cups 0 and 1 both
     * use brain_dong1, cup 3 shows button_ngac_nhien, and the layout follows the current
     * orientation.
     */
    public void showResult(int dung, int sai, int cup, final int final_lever) {
        final BeginSound mSound = new BeginSound(context);
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.on_the_farm_click);

        mSound.playResult();

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        Configuration configuration = context.getResources().getConfiguration();

        // Kiểm tra xem có phải đang ở landscape hay không
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
            dialog.setContentView(R.layout.dialog_result_landscape);
        }else{
            dialog.setContentView(R.layout.dialog_result);
        }

        dialog.setCancelable(false);

        TextView txtChuThich = dialog.findViewById(R.id.txtChuThich);
        TextView txtDungSai = dialog.findViewById(R.id.txtDungSai);
        TextView txtCup = dialog.findViewById(R.id.txtCup);
        final ImageView imCup = dialog.findViewById(R.id.imCup);

        imCup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.win_animation));

        txtDungSai.setText(context.getString(R.string.button_dung) + ": " + dung + "\n" + context.getString(R.string.button_sai) + ": " + sai);
        if (cup <= 1) {
            txtCup.setText(context.getString(R.string.button_unlucky));
            if (cup == 0) {
                txtChuThich.setText(context.getString(R.string.button_unlucky));
                imCup.setImageResource(R.drawable.brain_dong1);
            } else {
                imCup.setImageResource(R.drawable.brain_dong1);
                txtCup.setText(context.getString(R.string.button_dong));
            }
        } else if (cup == 2) {
            txtChuThich.setText(context.getString(R.string.very_good));
            imCup.setImageResource(R.drawable.brain_bac);
            txtCup.setText(context.getString(R.string.button_bac));
        } else if (cup == 3) {
            txtChuThich.setText(context.getString(R.string.button_ngac_nhien));
            imCup.setImageResource(R.drawable.brain_vang);
            txtCup.setText(context.getString(R.string.button_vang));

            final ImageView imNextLevel = dialog.findViewById(R.id.btNextLevel);
            imNextLevel.setVisibility(View.VISIBLE);

            imNextLevel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imNextLevel.startAnimation(animation);
                    Intent intent = new Intent(context, ((Activity) context).getClass());
                    if (final_lever < 3) {
                        intent.putExtra("lever", String.valueOf(final_lever + 1));
                    } else {
                        intent.putExtra("lever", String.valueOf(final_lever));
                    }
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
        }

        // Back finishes the Activity, while Next recreates it with the same intent.
        final ImageView imPre = dialog.findViewById(R.id.btPre);
        final ImageView imNext = dialog.findViewById(R.id.btNext);

        final SharePrefer prefer = new SharePrefer(context);

        imPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imPre.startAnimation(animation);

                dialog.dismiss();

                ((Activity) context).finish();
            }
        });

        imNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imNext.startAnimation(animation);
                dialog.dismiss();

                ((Activity) context).recreate();
            }
        });

        // Skipped while the Activity is finishing; the preference update below runs either way.
        if(!((Activity) context).isFinishing()){
            dialog.show();
        }

        // Runs only when the launching intent carries a levera extra. It adds dung plus half of
        // sai to the data_every total and truncates to int: stored 10 with 7 right and 3 wrong
        // gives 10 + 8.5, saved as "18".
        if (((Activity) context).getIntent().getStringExtra("levera") != null) {
            prefer.savingPreferences("data_every", "data", "" + (int) (prefer.restoringPreferencesInt("data_every", "data", String.valueOf(0)) + (dung + sai * 0.5)));
        }

    }

    public ContinueListener getContinueListener() {
        return continueListener;
    }

    public void setContinueListener(ContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    //------------------------share ảnh -------------------------------------------------

    private void ChupAnh(){
        // Tạo ra đường dẫn với tên file cụ thể
        String img_path = Environment.getExternalStorageDirectory() +  "/alexdoe/test.png";

        // Lấy view mà bạn muốn chụp lại sau đó chuyển nó thành bitmap
        View v= dialog.getWindow().getDecorView().getRootView();
        // The drawing cache is enabled just long enough to build the bitmap from it.
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        File imageFile = new File(img_path);

        // Sau khi đã có bitmap rồi bạn chỉ việc lưu ảnh xuống thôi
        OutputStream outputStream;
        // Any write error is printed and the method returns normally.
        try {
            outputStream = new FileOutputStream(imageFile);
            // PNG is lossless, so Bitmap.compress ignores this quality value.
            int quality = 90;
            bmp.compress(Bitmap.CompressFormat.PNG,quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the capture folder on external storage exists and captures the result dialog into
     * it. mkdir creates only the last path segment, and when it returns false a Toast reads Error
     * instead.
     */
    public void ChayAnh(){

        File file = new File(Environment.getExternalStorageDirectory() +"/alexdoe");
        boolean dirAvailable = false;

        if (!file.exists()) {
            //Create Directory
            dirAvailable = file.mkdir();
        }else {
            //Takeshot When directory exists
            ChupAnh();
            dirAvailable = true;
        }

        if (dirAvailable == true) {
            //Takeshot once the directory is available
            ChupAnh();
        }else{
            Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Captures the dialog, then offers the PNG to other apps through a chooser.
     */
    private void shareImage(){

        //Takeshot
        ChayAnh();

        //Tạo Intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        //đường dẫn tới image cần share
        String share_image_path = Environment.getExternalStorageDirectory() +  "/alexdoe/test.png";
        File file = new File(share_image_path);

        // FileProvider builds a content URI under the authority package name plus .provider. That
        // authority, with a path covering the file, must be registered for this app, or
        // getUriForFile throws.
        intent.putExtra(Intent.EXTRA_STREAM,  FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));

        //dòng này cho phép các app khác có quyền truy cập vào file image của chúng ta
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(intent, "Share image to..."));
    }

}

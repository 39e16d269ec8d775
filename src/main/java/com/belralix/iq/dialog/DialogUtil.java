/*
 * Shows a short correct-or-incorrect feedback dialog with an animated ic_check or ic_incorrect
 * image and closes it automatically through a CountDownTimer. dialog and timer keep only the
 * latest instances, so dismiss reaches just the most recent dialog.
 */
package com.belralix.iq.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belralix.iq.R;

public class DialogUtil {

    Context context;
    Dialog dialog;

    CountDownTimer timer;

    public DialogUtil(Context context) {
		this.context = context;
	}

    public void show(boolean isCorrect) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_true_false);

        final ImageView iv = dialog.findViewById(R.id.ivEmoji);

        if (isCorrect) {
            iv.setImageResource(R.drawable.ic_check);
        } else {
            iv.setImageResource(R.drawable.ic_incorrect);
        }

        iv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.right_animation));

        // show can throw once the Activity window is gone; the error is printed and the timer
        // still starts.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Auto-dismiss the feedback dialog after half a second; each timer closes its own dialog.
        final Dialog shown = dialog;
        // The 1000 ms interval is longer than the 500 ms total, so onTick is not reached and the
        // timer simply fires onFinish after 500 ms.
        timer = new CountDownTimer(500, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				try {
					if (shown.isShowing()) {
						shown.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

                // Stops the icon animation in case it is still running when the dialog closes.
                iv.clearAnimation();
				cancel();
			}
		};
		timer.start();

    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

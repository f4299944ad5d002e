/*
 * Shows a finished quiz's results screen by hosting a details fragment built from the quiz passed
 * in the launching intent. onCreate binds the views, reads the extras, then builds the header and
 * the fragment, so the quiz and position from the intent are in place before the fragment
 * arguments are made. The header's action icon shows or hides a seek bar. A drag on that bar is
 * snapped to a step of 0, 10 or 20 and sent to the shared font size manager when the step changes.
 * Back navigation depends on whether the screen was opened from a notification.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMQuizModel;
import com.telbetec.buzzmobile.fragments.BMPastQuizDetailsFragment;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;

/**
 * Quiz results activity.
 */
public class BMQuizResultsActivity extends BMBaseActivity {
	private ImageView mActionIcon;
	private ImageView mBackButton;
	/**
	 * Last snapped seek bar step that was applied; each drag is compared with it so the font size
	 * is only updated when the step actually changes.
	 */
	private int mSeekBarProgress = 0;
	private SeekBar mSeekBar;
	private TextView mTitleTextView;
	private BMQuizModel mQuizModel;
	private int mPosition;
	/**
	 * When true, back opens the home screen instead of returning to the previous screen.
	 */
	private boolean mIsFromNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_results);
		// Views are bound first because setUpViews and the listener setup use these fields.
		initViews();
		// Read before setUpViews, since setResultFragment copies mQuizModel and mPosition into the
		// fragment arguments.
		getExtras();
		setTextSize();
		setUpViews();
		setOnClickListeners();
	}

	/**
	 * Initialise views.
	 */
	private void initViews() {
		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mActionIcon = (ImageView) findViewById(R.id.actionButton);
		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mBackButton = (ImageView) findViewById(R.id.menuIcon);
	}

	/**
	 * Get the values passed from previous activity.
	 */
	private void getExtras() {
		// Without extras the quiz stays null, the position 0 and the notification flag false.
		if (getIntent().getExtras() != null) {
			mQuizModel = (BMQuizModel) getIntent().getExtras().getSerializable(
					"content_bean");
			mPosition = getIntent().getExtras().getInt("position");
			mIsFromNotification = getIntent().getExtras().getBoolean(
					"is_from_notification", false);
			String userMessage = getIntent().getExtras().getString(
					"user_message");
			showUserMessage(userMessage);
		}
	}

	/**
	 * Shows the user message after some delay.
	 *
	 * @param userMessage
	 *            User message
	 */
	private void showUserMessage(final String userMessage) {
		// A message that BMUtility.isValid rejects shows nothing.
		if (BMUtility.isValid(userMessage)) {
			Handler handler = new Handler();
			// The message is posted to a handler on the thread running onCreate and shown 50 ms
			// later rather than at once.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					BMBadgeNotificationManager.getInstance().showUserMessage(
							userMessage, BMQuizResultsActivity.this);

				}
			}, 50);
		}
	}

	/**
	 * Checks the current font size; no adjustment is applied.
	 */
	private void setTextSize() {
		if (BMFontSizeManager.getInstance() != null) {
			if (BMFontSizeManager.getInstance().getFontRefractor() == 0) {
			}
		}
	}

	/**
	 * Set the quiz result.
	 */
	private void setResultFragment() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("content_bean", mQuizModel);
		bundle.putInt("position", mPosition);
		// Marks the fragment as opened from this results screen; the other two keys reuse the
		// names read from the intent.
		bundle.putBoolean("is_from_result", true);
		BMPastQuizDetailsFragment fragment = new BMPastQuizDetailsFragment();
		fragment.setArguments(bundle);
		// replace swaps out whatever is already in contentFrame, so running this again does not
		// stack fragments.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.contentFrame, fragment).commit();

	}

	/**
	 * Setup the views.
	 */
	private void setUpViews() {
		findViewById(R.id.header).setBackgroundColor(
				getResources().getColor(R.color.yellow_titlebar));
		BMUtility.setCustomFont(this, findViewById(R.id.pollResultLayout),
				"Raleway-SemiBold.ttf");
		mBackButton.setImageResource(R.drawable.back_image);
		mActionIcon.setImageResource(R.drawable.font_size);
		findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
		mTitleTextView.setText(getResources().getString(R.string.quiz_result));
		BMUtility.setSeekBarProgress(mSeekBar);
		// Records the starting position, so a first drag that snaps back to the same step leaves
		// the font size alone.
		mSeekBarProgress = mSeekBar.getProgress();
		setResultFragment();

	}

	/**
	 * Set on click listeners.
	 */
	private void setOnClickListeners() {
		findViewById(R.id.menuIconLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		findViewById(R.id.actionLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleVisibilityOfSeekBar();
					}
				});
		setSeekBarChangedListeners();
	}

	/**
	 * Set the seek bar change listener.
	 */
	private void setSeekBarChangedListeners() {
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progressChanged = 0;
			int initialProgress = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				progressChanged = progress;

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				initialProgress = progressChanged;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Snap first, then compare. Releasing at 13 snaps to 10, and if the stored step is
				// already 10 nothing changes. Releasing at 17 snaps to 20, the stored step becomes
				// 20 and the refactor value for 20 is sent.
				setSeekBar(seekBar.getProgress());
				if (mSeekBarProgress != mSeekBar.getProgress()) {
					mSeekBarProgress = mSeekBar.getProgress();
					ChangeTextSize(BMUtility
							.getFontRefactor(mSeekBarProgress));
				}

			}

		});
	}

	/**
	 * Sets seek bar position.
	 *
	 * @param progressChanged
	 *            Progress
	 */
	private void setSeekBar(int progressChanged) {
		// Maps the raw position to a step: 0–5 gives 0, 6–15 gives 10, 16–20 gives 20, and
		// positions above 20 are left as they are.
		if (progressChanged <= 5) {
			mSeekBar.setProgress(0);
		} else if (progressChanged > 5 && progressChanged <= 10) {
			mSeekBar.setProgress(10);
		} else if (progressChanged > 10 && progressChanged <= 15) {
			mSeekBar.setProgress(10);
		} else if (progressChanged > 15 && progressChanged <= 20) {
			mSeekBar.setProgress(20);
		}

	}

	/**
	 * Toggle the visibility of seek bar.
	 */
	private void toggleVisibilityOfSeekBar() {
		if (findViewById(R.id.seekBarLayout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.seekBarLayout).setVisibility(View.GONE);

		} else {
			findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Change the text size of the screen on the basis of seek bar progress.
	 *
	 * @param progressChanged
	 *            Refactor index
	 */
	private void ChangeTextSize(int progressChanged) {
		// Font changes go through the shared BMFontSizeManager singleton rather than through this
		// screen's views.
		BMFontSizeManager.getInstance().updateTextSize(progressChanged);
	}

	@Override
	public void onBackPressed() {
		// When opened from a notification, this starts the home screen and finishes this one
		// instead of popping back.
		if (mIsFromNotification) {
			Intent intent = new Intent(this, BMHomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
			// Applies the fade_in and left_to_right animations after the normal back handling.
			overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
		}
	}
}

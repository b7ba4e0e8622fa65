/*
 * Shows a full-screen splash ad, either an image or a muted video, then opens the main screen.
 * onCreate picks one asset from the first campaign that is running now and has valid assets,
 * rotating through that campaign's assets with a counter stored in shared preferences. onStart
 * posts closeRunnable. For an image it leaves after IMAGE_DISPLAY_TIME, and for a video it shows
 * the close button after CROSS_DISPLAY_TIME. Video completion or a playback error also opens the
 * main screen. onStop cancels the timer, so returning to the activity starts the delay again.
 */
package fr.fentefen.lefigarov3.ui.activities

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.devbrackets.android.exomedia.core.video.scale.ScaleType
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import fr.fentefen.ads.R
import fr.fentefen.lefigarov3.AdsCommons
import fr.fentefen.lefigarov3.data.model.AdSplashCampaign
import fr.fentefen.lefigarov3.data.model.AdSplashscreenItem
import fr.fentefen.lefigarov3.ui.activities.helper.LeFigaroApplicationInterface
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver
import fr.fentefen.lefigarov3.ui.views.FocusPointImageView
import fr.fentefen.lefigarov3.utils.UtilsBase
import java.io.File

class AdSplashscreenActivity : AppCompatActivity(), OnPreparedListener, OnCompletionListener,
	OnErrorListener {

	private var mVideoView: VideoView? = null
	private var adSplashscreenItem: AdSplashscreenItem? = null
	private var adCampaign: AdSplashCampaign? = null
	private var observer: SettingsContentObserver? = null
	private var closeHandler: Handler? = null
	/**
	 * Becomes true only when the close button appears on a video ad; until then, back uses the
	 * default handling and does not open the main screen.
	 */
	private var canMoveToMainMenu = false

	private val closeRunnable = Runnable {
		if (adSplashscreenItem?.adType == AdSplashscreenItem.AD_TYPE.IMAGE.type) {
			startMainActivity()
		} else {
			canMoveToMainMenu = true
			findViewById<View>(R.id.close_ad).visibility = View.VISIBLE
		}
	}

	/**
	 * Campaigns are scanned in list order, and the loop stops at the first one with a valid asset,
	 * so a later campaign is used only if every earlier one is inactive or has no valid assets.
	 */
	private fun getItemToDisplay() {
		val currentTime = System.currentTimeMillis()
		val adItems = ArrayList<AdSplashscreenItem>()
		for (campaign in AdsCommons.sAdSplashCampaigns) {

			// campaign active
			if (campaign.startDate < currentTime && campaign.endDate > currentTime) {
				for (item in campaign.assets) {

					// asset active
					if (item.isValid) {
						adItems.add(item)
					}
				}
			}

			if (!adItems.isEmpty()) {
				this.adCampaign = campaign
				break
			}
		}

		if (!adItems.isEmpty()) {

			// get the id
			val preferences = getSharedPreferences("com.sport24.android.data", Context.MODE_PRIVATE)

			// The counter is incremented before use. With a stored 4 and 3 assets, the id becomes
			// 5 and asset index 5 % 3 = 2 is shown.
			val id = preferences.getInt("com.sport24.android.data.ad_splashscreen_counter", 0) + 1
			preferences.edit().putInt("com.sport24.android.data.ad_splashscreen_counter", id).apply()

			adSplashscreenItem = adItems[id % adItems.size]
		}
	}

	private fun startMainActivity() {
		if (application is LeFigaroApplicationInterface) {
			(application as LeFigaroApplicationInterface).openActivity(this, 2, null)
		}
		finish()
	}

	override fun onBackPressed() {
		if (canMoveToMainMenu) {
			startMainActivity()
		} else {
			super.onBackPressed()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// get item to display
		getItemToDisplay()
		if (adSplashscreenItem == null || adCampaign == null) {
			startMainActivity()
			return
		}

		setContentView(R.layout.activity_ad_splashscreen)

		// Display
		val resourcePath = File(File(getDir("ads", Context.MODE_PRIVATE), adCampaign?.id.toString()), adSplashscreenItem?.resourceName).path
		if (adSplashscreenItem?.adType == AdSplashscreenItem.AD_TYPE.IMAGE.type) {
			val drawable = Drawable.createFromPath(resourcePath)
			if (adSplashscreenItem?.focusPoint != null) {
				val imageView = findViewById<FocusPointImageView>(R.id.ad_splashscreen_image)
				adSplashscreenItem?.focusPoint?.let { focusPoint ->
					imageView.setFocusPoint(focusPoint.x, focusPoint.y)
				}
			}
			findViewById<FocusPointImageView>(R.id.ad_splashscreen_image).setImageDrawable(drawable)
		} else {
			mVideoView = findViewById<VideoView>(R.id.ad_splashscree_video)
			mVideoView?.setOnPreparedListener(this)
			mVideoView?.setOnCompletionListener(this)
			mVideoView?.setOnErrorListener(this)
			mVideoView?.scaleType = ScaleType.CENTER_CROP

			// Do not play audio
			mVideoView?.setVolume(0f)

			mVideoView?.setVideoPath(resourcePath)
		}

		findViewById<View>(R.id.close_ad).setOnClickListener { onBackPressed() }
	}

	override fun onPrepared() {
		mVideoView?.visibility = View.VISIBLE
		mVideoView?.start()
	}

	override fun onStart() {
		super.onStart()
		observer = UtilsBase.defineOrientationAndSetListener(this)

		closeHandler = Handler()
		// The delay is chosen again on every onStart, so it always matches the ad type chosen in
		// onCreate.
		closeHandler?.postDelayed(
			closeRunnable,
			if (adSplashscreenItem?.adType == AdSplashscreenItem.AD_TYPE.IMAGE.type) {
				IMAGE_DISPLAY_TIME
			} else {
				CROSS_DISPLAY_TIME
			}
		)

	}

	override fun onStop() {
		super.onStop()
		UtilsBase.unRegisterListener(this, observer)
		// Clearing the handler stops the timer from opening the main screen while the activity is
		// stopped.
		closeHandler?.removeCallbacks(closeRunnable)
		closeHandler = null
	}

	override fun onCompletion() {
		startMainActivity()
	}

	/**
	 * Returning true marks the error as handled, and the user goes straight on to the main screen.
	 */
	override fun onError(e: Exception?): Boolean {
		startMainActivity()
		return true
	}

	companion object {
		val IMAGE_DISPLAY_TIME = 3000L
		val CROSS_DISPLAY_TIME = 6000L
	}
}

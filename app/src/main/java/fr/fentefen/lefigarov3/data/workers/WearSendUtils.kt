/*
 * Packs news articles and slideshow images into Wearable data items and sends them to a paired
 * watch through GoogleApiClient. sendDataToWearable and downloadAndSendDiaporamaImage each build
 * their own client, block for up to 10 seconds to connect, put their data and then disconnect.
 * Images are cached in the app's private "wear" directory, so a later send reuses the file instead
 * of downloading again. Because blockingConnect and await block the calling thread, these entry
 * points must be called off the main thread.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.lefigarov3.utils.WearAppSideUtils
import fr.fentefen.lefigarov3.utils.WearUtils
import java.io.File
import java.util.concurrent.TimeUnit

object WearSendUtils {
	private val TAG = WearSendUtils::class.java.simpleName

	/**
	 * Builds one DataMap per article for indices 0 until count, so count must not exceed
	 * articles.size; sending is skipped if the client is not connected or nothing was built.
	 */
	private fun prepareAndSendArticlesData(
		context: Context,
		articles: List<Article>,
		count: Int,
		categoryId: Long,
		doWithImages: Boolean,
		connectionResult: ConnectionResult,
		googleApiClient: GoogleApiClient
	) {
		val articlesData = ArrayList<DataMap>(count)
		val wearImagesDir = context.getDir("wear", Context.MODE_PRIVATE)

		for (i in 0 until count) {
			val wearArticle = articles[i].wearArticleBase
			wearArticle.categoryId = categoryId
			// Positions are 1-based, so the third article gets position 3.
			wearArticle.position = i + 1

			val articleMap = WearUtils.getDataMap(wearArticle)
			if (doWithImages) {
				val imageUrl = wearArticle.defaultImage
				var bitmap: Bitmap? = null
				if (!TextUtils.isEmpty(imageUrl)) {
					// The cache file name comes from the URL, so two articles with the same image
					// URL share one file.
					val fileName = URLUtil.guessFileName(imageUrl, null, null)
					val imageFile = File(wearImagesDir, fileName)
					// A cached file skips the download, and otherwise a 320x320 variant is fetched
					// and counts as saved when the call returns non-null; if neither holds, the
					// article is sent without an image.
					if (imageFile.exists() || (UtilsBase.downloadAndSaveImage(
							UtilsBase.buildImageUrl(
								imageUrl,
								320,
								320,
								true,
								false
							), imageFile
						)) != null
					) {
						bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
					}
				}
				if (bitmap != null) {
					articleMap.putAsset("image", WearAppSideUtils.createAssetFromBitmap(bitmap))
				}
			}

			articlesData.add(articleMap)
		}

		// The client state is checked only after every article has been built, so images are
		// downloaded even when nothing will be sent.
		if (!connectionResult.isSuccess || !googleApiClient.isConnected || articlesData.size <= 0) {
			Log.e(
				TAG, String.format(
					"Failed to connect to GoogleApiClient (error code = %d)",
					connectionResult.errorCode
				)
			)
			return
		}

		sendData(googleApiClient, articlesData)
	}

	private fun sendData(googleApiClient: GoogleApiClient, articlesData: ArrayList<DataMap>) {
		// Every article batch goes to the single "/article" path.
		var dataMap = PutDataMapRequest.create("/article")
		dataMap.dataMap.putDataMapArrayList("extra_articles", articlesData)
		// The timestamp makes each request differ from the previous one, so the watch sees a
		// change even when the articles are the same.
		dataMap.dataMap.putLong("time", System.currentTimeMillis())
		val request = dataMap.asPutDataRequest()
		val dataResult = Wearable.DataApi.putDataItem(googleApiClient, request)
			.await()
		if (!dataResult.status.isSuccess) {
			Log.e(
				TAG, String.format(
					"Error sending data using DataApi (error code = %d)",
					dataResult.status
						.statusCode
				)
			)
		}
	}

	/**
	 * Does nothing for an empty URL; otherwise it sends a single image under "/diaporama" together
	 * with its source URL, which lets the watch match it to the request.
	 */
	fun downloadAndSendDiaporamaImage(context: Context, url: String) {
		if (!TextUtils.isEmpty(url)) {
			val googleApiClient =
				GoogleApiClient.Builder(context).addApi(Wearable.API).build()
			val connectionResult = googleApiClient.blockingConnect(
				10L,
				TimeUnit.SECONDS
			)

			val wearImagesDir = context.getDir("wear", Context.MODE_PRIVATE)

			var bitmap: Bitmap? = null
			val fileName = URLUtil.guessFileName(url, null, null)
			val imageFile = File(wearImagesDir, fileName)
			if (imageFile.exists() || (UtilsBase.downloadAndSaveImage(
					UtilsBase.buildImageUrl(
						url,
						320,
						320,
						true,
						false
					), imageFile
				)) != null
			) {
				bitmap = BitmapFactory.decodeFile(imageFile.absolutePath)
			}

			if (bitmap != null) {
				val imageData = DataMap()
				imageData.putAsset("image", WearAppSideUtils.createAssetFromBitmap(bitmap))
				imageData.putString("url", url)

				// The image is downloaded and decoded before the connection is checked, so a
				// failed connection still leaves the file in the cache.
				if (!connectionResult.isSuccess || !googleApiClient.isConnected) {
					Log.e(
						TAG, String.format(
							"Failed to connect to GoogleApiClient (error code = %d)",
							connectionResult.errorCode
						)
					)
				} else {
					var dataMap = PutDataMapRequest.create("/diaporama")
					dataMap.dataMap.putDataMap("image", imageData)
					dataMap.dataMap.putLong("time", System.currentTimeMillis())
					val request = dataMap.asPutDataRequest()
					val dataResult = Wearable.DataApi.putDataItem(googleApiClient, request)
						.await()
					if (!dataResult.status.isSuccess) {
						Log.e(
							TAG, String.format(
								"Error sending data using DataApi (error code = %d)",
								dataResult.status
									.statusCode
							)
						)
					}
				}
			}
			// Runs whatever the outcome of the send, once the URL was non-empty.
			googleApiClient.disconnect()
		}
	}

	fun sendDataToWearable(context: Context, articles: List<Article>?, categoryId: Long) {
		if ((articles != null) && (articles.size > 0)) {
			val googleApiClient =
				GoogleApiClient.Builder(context).addApi(Wearable.API).build()
			val connectionResult = googleApiClient.blockingConnect(
				10L,
				TimeUnit.SECONDS
			)
			// At most five articles are sent, so a list of 8 sends 5.
			val count = if (articles.size > 5) 5 else articles.size

			prepareAndSendArticlesData(
				context,
				articles,
				count,
				categoryId,
				false,
				connectionResult,
				googleApiClient
			)
			// This second pass puts the same batch again on the same path, now with images, so the
			// watch can show the text before the slower image version replaces it.
			prepareAndSendArticlesData(
				context,
				articles,
				count,
				categoryId,
				true,
				connectionResult,
				googleApiClient
			)

			googleApiClient.disconnect()
		}
	}
}

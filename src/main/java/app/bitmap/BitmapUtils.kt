/*
 * Gathers bitmap helpers: decode options, a blocking HTTP download, a rotate-then-translate
 * matrix, and rotated, scaled and grayscale copies. Each helper returns a new bitmap, except in
 * the no-op cases of rotateBitmap, where it returns the same instance.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object BitmapUtils {
    /**
     * An inSampleSize of 1 decodes at full size with no downsampling.
     * A new Options on each read: decodeResource writes inDensity and inTargetDensity into the
     * options it gets, so one shared instance, once used for res/raw/echoo_board (160 dpi, by the
     * Friendship waiting screen), scaled every later drawable-nodpi decode threefold.
     */
    val argbOptions: BitmapFactory.Options get() = BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.ARGB_8888
        inSampleSize = 1
    }
    private val rgb565Options: BitmapFactory.Options = BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.RGB_565
        inSampleSize = 1
    }

    fun downloadBitmap(url: String?): Bitmap? {
        return try {
            // Runs on the calling thread, so it must stay off Android's main thread; a null or
            // malformed url throws MalformedURLException, an IOException, and so yields null.
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                // An HTTP error status makes inputStream throw, which also ends in null;
                // undecodable data makes decodeStream return null.
                val input = connection.inputStream
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            Log.e("BitmapEx", "getBitmapFromURL.error: $e")
            null
        }
    }

    fun createTransformMatrix(rad: Float, centerX: Float, centerY: Float, translateX: Float, translateY: Float): Matrix {
        val matrix = Matrix()
        matrix.reset()
        // Both calls post-concatenate, so the rotation about (centerX, centerY) happens before the
        // shift.
        matrix.postRotate(rad, centerX, centerY)
        matrix.postTranslate(translateX, translateY)
        return matrix
    }

    fun rotateBitmap(original: Bitmap?, degrees: Int): Bitmap? {
        if (original == null) {
            return null
        }
        if (degrees == 0) {
            return original
        }
        val matrix = Matrix()
        matrix.setRotate(degrees.toFloat())
        return try {
            // At 90 degrees a 200x100 bitmap becomes 100x200. createBitmap may return the source
            // itself, so callers must not recycle the original as if this were a copy.
            val rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.width, original.height, matrix, true)
            if (original != rotatedBitmap) {
                return rotatedBitmap
            }
            original
        } catch (e: OutOfMemoryError) {
            // Without enough memory to rotate, the original bitmap is kept
            original
        }
    }

    fun scaleBitmap(bitmap: Bitmap, scale: Float, filter: Boolean): Bitmap {
        // Sizes truncate: 101 px at 0.5 gives 50, and a size of 0 px makes createScaledBitmap
        // throw IllegalArgumentException.
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), filter)
    }

    fun resize(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(bitmap, width, height, false)
    }

    fun toGrayscale(original: Bitmap): Bitmap {
        val bmpGrayscale = Bitmap.createBitmap(original.width, original.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmpGrayscale)
        val paint = Paint()
        val cm = ColorMatrix()
        // Zero saturation turns each pixel into its weighted luminance; alpha is kept, and the
        // copy is ARGB_8888 whatever the source config.
        cm.setSaturation(0f)
        val f = ColorMatrixColorFilter(cm)
        paint.colorFilter = f
        c.drawBitmap(original, 0f, 0f, paint)
        return bmpGrayscale
    }
}

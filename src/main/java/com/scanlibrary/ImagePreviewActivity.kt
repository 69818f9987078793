/*
 * Shows a picked image so the user can rotate it, adjust four corner points of a document outline
 * and crop it, then turns the crop into a PNG with a transparent background and returns its file
 * URI. onCreate loads the bitmap from the intent's "uri" extra, corrects its EXIF rotation and
 * posts setBitmap. setBitmap scales the image to fit, asks Scanner for corners and falls back to
 * the full image outline when PolygonView rejects them. The Scan button crops and color-filters on
 * AppExecutors.diskIO, then on the main thread turns the button into Save, which runs
 * removebackground and saveBitmapToStorage. isImageScanned decides whether rotation acts on the
 * scanned or the unscanned bitmap.
 */
package com.scanlibrary

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

class ImagePreviewActivity : AppCompatActivity() {
    /**
     * After setBitmap this holds the copy scaled to sourceFrame, and scanDocument crops this copy
     * rather than the full-size image.
     */
    internal lateinit var original: Bitmap
    /**
     * Full-size unscanned image after EXIF correction and any user rotations; rotations before a
     * scan start from this, not from the scaled original.
     */
    private lateinit var rotBitmap: Bitmap
    private var progressDialog: ProgressDialog? = null
    /**
     * Crop plus color filter result, assigned on the background thread in scanDocument and used as
     * the rotation source once isImageScanned is true.
     */
    internal lateinit var magicBitmap: Bitmap
    var uri: Uri? = null
    /**
     * Set to true only after a scan finishes; it moves the rotate buttons from rotBitmap to
     * magicBitmap.
     */
    internal var isImageScanned = false
    /**
     * Constructing a Scanner loads its native libraries, so this happens as the activity is
     * created.
     */
    internal var scanner = Scanner()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        // A missing intent or extra, or an extra that is not a Uri, gives null here.
        uri = (if (intent != null) intent.extras?.get("uri") else null) as? Uri
        original = MediaStore.Images.Media.getBitmap(contentResolver,uri)
        // When a rotation is needed this returns a new bitmap and recycles the one just loaded,
        // which is why original is reassigned on the next line.
        rotBitmap = rotateImageIfRequired(original,Uri.parse(uri.toString()))
        original = rotBitmap
        Log.d("ImagePreview","original document ${original.byteCount}")

        // Posted so it runs after layout, when sourceFrame has a real width and height to scale
        // to.
        findViewById<FrameLayout>(R.id.sourceFrame).post({ setBitmap(original) })

        findViewById<Button>(R.id.btnScan).setOnClickListener({scanDocument()})
        findViewById<ImageView>(R.id.ivRotateLeft).setOnClickListener({rotateBitmap(-90f)})
        findViewById<ImageView>(R.id.ivRotateRight).setOnClickListener({  rotateBitmap(90f)})
        findViewById<ImageView>(R.id.ivCancel).setOnClickListener { finish() }
    }
    /**
     * Reads the EXIF orientation from the file at the URI's path and rotates by 90, 180 or 270
     * degrees to match; any other value, including flipped orientations, returns the same bitmap
     * unchanged.
     */
    @Throws(IOException::class)
    private fun rotateImageIfRequired( img: Bitmap, selectedImage: Uri): Bitmap {

        val ei: ExifInterface = ExifInterface(selectedImage.path)
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90);
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180);
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270);
            else -> img
        }
    }

    /**
     * Makes a rotated copy with filtering and recycles the input, so callers must stop using img
     * after this call.
     */
    private fun rotateImage( img: Bitmap,  degree: Int) : Bitmap{
        val matrix = Matrix();
        matrix.postRotate(degree.toFloat());
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true);
        img.recycle();
        return rotatedImg;
    }
    /**
     * RotateImage.
     *
     * @param angle the angle
     */
    private fun rotateBitmap(angle: Float) {
        Log.d("ImagePreview","rotate called with angle $angle")
        val matrix = Matrix()
        // Each call adds angle to the current rotation, so four calls of 90 bring the image back
        // to where it started.
        val source = if (isImageScanned) magicBitmap else rotBitmap
        matrix.postRotate(angle)
        val bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        if (isImageScanned) {
            magicBitmap = bitmap
        } else {
            rotBitmap = bitmap
        }
        findViewById<ImageView>(R.id.ivImage).setImageBitmap(bitmap)
        // Before a scan, the rotated image is rescaled and corners are detected again, since the
        // old polygon no longer matches; after a scan the polygon is hidden, so only the image
        // view changes.
        if (!isImageScanned) {
            findViewById<FrameLayout>(R.id.sourceFrame).post({setBitmap(bitmap)})
        }
    }

    /**
     * Scales bitmap to fit sourceFrame, shows it, detects corners on that scaled copy and sizes
     * the PolygonView to the image plus scanPadding on every side. For example, a 600x800 scaled
     * image with 16px padding gives a 632x832 polygon view.
     */
    private fun setBitmap(bitmap: Bitmap){
        original = scaledBitmap(bitmap,findViewById<FrameLayout>(R.id.sourceFrame).width,findViewById<FrameLayout>(R.id.sourceFrame).height)
        findViewById<ImageView>(R.id.ivImage).setImageBitmap(original)
        val bitmapDrawable = findViewById<ImageView>(R.id.ivImage).drawable as BitmapDrawable
        val tempBitmap = bitmapDrawable.bitmap
        val pointFMap = this.getEdgePoints(tempBitmap)
        findViewById<PolygonView>(R.id.polygonView).setPoints(pointFMap)
        findViewById<PolygonView>(R.id.polygonView).visibility = View.VISIBLE
        val padding = resources.getDimension(R.dimen.scanPadding).toInt()
        val layoutParams = FrameLayout.LayoutParams(tempBitmap.width + 2 * padding, tempBitmap.height + 2 * padding)
        layoutParams.gravity = Gravity.CENTER
        findViewById<PolygonView>(R.id.polygonView).layoutParams = layoutParams
    }

    /**
     * Detected corners ordered by PolygonView, or the image's own four corners when the detected
     * shape is not valid.
     */
    private fun getEdgePoints(tempBitmap: Bitmap): Map<Int, PointF> {
        val pointFList = this.getContourEdgePoints(tempBitmap)
        return this.orderedValidEdgePoints(tempBitmap, pointFList)
    }

    /**
     * Scanner.getPoints returns x1 to x4 followed by y1 to y4, which are paired into four points
     * in that order; an array shorter than eight throws.
     */
    private fun getContourEdgePoints(tempBitmap: Bitmap): List<PointF> {
        Log.d("calling points", "hello")
        val points = scanner.getPoints(tempBitmap)
        val x1 = points[0]
        val x2 = points[1]
        val x3 = points[2]
        val x4 = points[3]
        val y1 = points[4]
        val y2 = points[5]
        val y3 = points[6]
        val y4 = points[7]

        val pointFList = ArrayList<PointF>()
        pointFList.add(PointF(x1, y1))
        pointFList.add(PointF(x2, y2))
        pointFList.add(PointF(x3, y3))
        pointFList.add(PointF(x4, y4))
        return pointFList
    }

    /**
     * Fallback outline: key 0 is top-left, 1 top-right, 2 bottom-left, 3 bottom-right. For a
     * 600x800 bitmap, key 3 is (600, 800).
     */
    private fun getOutlinePoints(tempBitmap: Bitmap): Map<Int, PointF> {
        val outlinePoints = HashMap<Int, PointF>()
        outlinePoints[0] = PointF(0f, 0f)
        outlinePoints[1] = PointF(tempBitmap.width.toFloat(), 0f)
        outlinePoints[2] = PointF(0f, tempBitmap.height.toFloat())
        outlinePoints[3] = PointF(tempBitmap.width.toFloat(), tempBitmap.height.toFloat())
        return outlinePoints
    }

    /**
     * PolygonView orders the raw points into a keyed map; if it judges the shape invalid, the
     * whole image outline replaces it.
     */
    private fun orderedValidEdgePoints(tempBitmap: Bitmap, pointFList: List<PointF>): Map<Int, PointF> {
        var pointFMap = findViewById<PolygonView>(R.id.polygonView).getOrderedPoints(pointFList)
        if (!findViewById<PolygonView>(R.id.polygonView).isValidShape(pointFMap)) {
            pointFMap = getOutlinePoints(tempBitmap)
        }
        return pointFMap
    }

    private fun isScanPointsValid(points: Map<Int, PointF>): Boolean {
        return points.size == 4
    }

    /**
     * Fits the bitmap inside width by height with ScaleToFit.CENTER, keeping its aspect ratio so
     * one side matches and the other is smaller or equal. For example, 1000x2000 into 500x500
     * scales by 0.25 to give 250x500.
     */
    private fun scaledBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val m = Matrix()
        m.setRectToRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
    }

    /**
     * Corners are read by keys 0 to 3 and passed in that order to the native crop.
     */
    internal fun getScannedBitmap(original: Bitmap, points: Map<Int, PointF>): Bitmap {
        val orginalHeight = original.height.toFloat()
        val orginalWidth = original.width.toFloat()
        val factor = orginalWidth/findViewById<ImageView>(R.id.ivImage).width
        val yFactor = orginalHeight/findViewById<ImageView>(R.id.ivImage).height
        // The factor only scales the fallback value, not the point coordinates.
        val x1 = points[0]?.x?:0F*factor
        val x2 = points[1]?.x?:0F*factor
        val x3 = points[2]?.x?:0F*factor
        val x4 = points[3]?.x?:0F*factor
        val y1 = points[0]?.y?:0F*yFactor
        val y2 = points[1]?.y?:0F*yFactor
        val y3 = points[2]?.y?:0F*yFactor
        val y4 = points[3]?.y?:0F*yFactor
        Log.d("", "Points($x1,$y1)($x2,$y2)($x3,$y3)($x4,$y4)")
        return scanner.getScannedBitmap(original, x1, y1, x2, y2, x3, y3, x4, y4)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Points are read on the main thread before the work is queued, since views must only be
     * touched there; the UI update after the crop is sent back through mainThreadExecutor.
     */
    private fun scanDocument() {
        showHideProgressBar(show = true)
        val points = findViewById<PolygonView>(R.id.polygonView).getPoints()
        AppExecutors.diskIO
                .execute({
                    val bitmap = getScannedBitmap(original, points)
                    Log.d("ImagePreview","Document scanned ${bitmap.byteCount}")
                    magicBitmap = scanner.getMagicColorBitmap(bitmap)
                    Log.d("ImagePreview","magic document  ${bitmap.byteCount}")
                    AppExecutors.mainThreadExecutor.execute({
                        showHideProgressBar(show = false)
                        findViewById<PolygonView>(R.id.polygonView).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivImage).setImageBitmap(magicBitmap)
                        // The label and listener are replaced, so the next tap removes the
                        // background and saves instead of scanning again.
                        findViewById<Button>(R.id.btnScan).text = "Save"
                        isImageScanned = true
                        findViewById<Button>(R.id.btnScan).setOnClickListener{removebackground(magicBitmap)}
                    })

                }
                )
    }


     /**
      * INVISIBLE keeps the button's layout space while the spinner shows; show false reverses
      * both.
      */
     internal fun showHideProgressBar(show: Boolean) {
        Log.e("ImagePreview"," show progress bar $show")
        findViewById<ProgressBar>(R.id.progressBar).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btnScan).visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Grayscale, stretch to 0..255, then inverse threshold at 100 gives a mask of 255 for pixels
     * at most 100 and 0 for lighter ones, and that mask becomes the alpha channel. For example, a
     * normalized gray of 40 stays opaque and 200 becomes transparent.
     */
    internal fun removebackground(bitmap: Bitmap) {
        showHideProgressBar(show = true)
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        AppExecutors.diskIO.execute({
            val rgba = Mat(bitmap.width, bitmap.height, CvType.CV_8UC4)
            Utils.bitmapToMat(bitmap, rgba)


            //converting images to image with transparent BG
            val result = Mat(bitmap.width, bitmap.height, CvType.CV_8UC4)
            val mask = Mat(bitmap.width, bitmap.height, CvType.CV_8UC4)
            val gray = Mat(bitmap.width, bitmap.height, CvType.CV_8UC4)

            Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY)
            Core.normalize(gray, gray, 0.0, 255.0, Core.NORM_MINMAX)
            Imgproc.threshold(gray, mask, 100.0, 255.0, Imgproc.THRESH_BINARY_INV)

            val rgb = ArrayList<Mat>(3)

            // Splitting the RGBA source gives four channels; only the first three are kept, and
            // the mask takes the place of alpha.
            Core.split(rgba, rgb)

            val rgba_channels: MutableList<Mat> = ArrayList<Mat>(4)
            rgba_channels.add(rgb[0]) // R
            rgba_channels.add(rgb[1]) // G
            rgba_channels.add(rgb[2]) // B
            rgba_channels.add(mask)   // Opacity makes background ( opacity ) transperent.

            Core.merge(rgba_channels, result)

            //image with transparent bg complete....


            for (i in 0 until result.rows()) {

                for (j in 0 until result.cols()) {

                    val pixel = result.get(i, j) // ** result (not original) **
                    if (pixel[0] == 255.0 && pixel[1] == 255.0 && pixel[2] == 255.0) {
                        pixel[3] = 0.0
                    }
                }
            }

            // The last argument to matToBitmap asks for premultiplied alpha in the output bitmap.
            val image2 = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(result, image2, true)


            // Runs on the main thread; on success saving ends the activity.
            AppExecutors.mainThreadExecutor.execute({
                showHideProgressBar(show = false)
                saveBitmapToStorage(image2)
            })
        })

    }

    /**
     * Writes the bitmap as PNG into a "Scanned Documents" folder under external storage, named by
     * the current time to the second, then returns its file URI string in the "uri" extra with
     * RESULT_OK and finishes. The quality argument 90 has no effect for PNG.
     */
    internal fun saveBitmapToStorage(bitmap: Bitmap) {
        try {
            val cnx = "/CNX/"
            var target = Environment.getExternalStorageDirectory().toString() + cnx + "Scanned Documents/"
            val direct = File(target)

            if (!direct.exists()) {
                direct.mkdirs()
            }

            target = target + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".png"
            val file = File(target)

            val fOutputStream = FileOutputStream(file)

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOutputStream)

            Toast.makeText(this@ImagePreviewActivity, "Image Saved Successfully", Toast.LENGTH_SHORT).show()

            fOutputStream.flush()
            fOutputStream.close()
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            //Return the file where saved
            val i = Intent()
            Log.d("uri to send", Uri.fromFile(file).toString())
            i.putExtra("uri", Uri.fromFile(file).toString())
            setResult(Activity.RESULT_OK, i)
            finish()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this@ImagePreviewActivity, "Image could not be saved", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * No result is set on this path, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}

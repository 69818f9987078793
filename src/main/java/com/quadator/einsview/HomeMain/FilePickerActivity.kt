/*
 * Loads the image whose Uri arrives in the "uri" extra, shows a copy scaled to fit the preview
 * frame, and lets the user turn it in 90-degree steps before saving. Two bitmap fields carry the
 * state: original backs the first display, while rotBitmap starts as the loaded image and is
 * replaced by each rotation. Save writes rotBitmap as a PNG, returns the new file's Uri as the
 * activity result and finishes.
 */
package com.quadator.einsview.HomeMain

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.quadator.einsview.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class FilePickerActivity : AppCompatActivity() {
    /**
     * Null when the extra is absent or is not a Uri.
     */
    var uri : Uri? = null
    private lateinit var original: Bitmap
    /**
     * Rotations read and replace this bitmap and Save writes it; it begins as the same object as
     * original.
     */
    private lateinit var rotBitmap: Bitmap
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_preview)
        uri = intent?.extras?.get("uri") as? Uri
        // Decodes the full image synchronously on the main thread.
        val selectedImage = MediaStore.Images.Media.getBitmap(contentResolver, uri)
        original = selectedImage
        rotBitmap = original
        val frame = findViewById<FrameLayout>(R.id.sourceFrame)
        // Deferred until after layout, since the frame's width and height are still zero while
        // onCreate runs.
        frame.post {
            setBitmap(original)
        }
        findViewById<Button>(R.id.btnSave).text = "Save"
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            saveBitmapToStorage(rotBitmap)
        }

        findViewById<ImageView>(R.id.ivRotateLeft).setOnClickListener {
            rotateBitmap(-90f)
        }

        findViewById<ImageView>(R.id.ivRotateRight).setOnClickListener {
            rotateBitmap(90f)
        }

    }

    private fun rotateImageIfRequired(img: Bitmap, selectedImage: Uri): Bitmap {
        val orientation = ExifInterface(selectedImage.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270)
            else -> img
        }
    }

    private fun rotateImage(img: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        img.recycle()
        return rotatedImg
    }

    private fun setBitmap(bitmap: Bitmap) {
        // From here on original holds the frame-sized copy; the Save button writes rotBitmap.
        original = scaledBitmap(bitmap, findViewById<FrameLayout>(R.id.sourceFrame).width, findViewById<FrameLayout>(R.id.sourceFrame).height)
        findViewById<ImageView>(R.id.ivImage).setImageBitmap(original)
    }

    private fun scaledBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val m = Matrix()
        // CENTER picks one factor for both axes so the whole image fits with its aspect ratio
        // kept; a 2000x1000 image in a 500x500 frame gets 0.25.
        m.setRectToRect(
                RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
        )
        // createBitmap sizes the result to the mapped bounds, so that example yields 500x250.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
    }

    private fun rotateBitmap(angle : Float) {
        Log.d("ImagePreview","rotate called with angle $angle")
        val matrix = Matrix()
        // A 90-degree turn swaps the dimensions, making 500x250 into 250x500; negative angles turn
        // counter-clockwise.
        matrix.postRotate(angle)
        val w = rotBitmap.width
        val rotatedImg = Bitmap.createBitmap(rotBitmap, 0, 0, w, rotBitmap.height, matrix,true)
        // keep the rotated result so repeated rotations accumulate
        rotBitmap = rotatedImg
        findViewById<ImageView>(R.id.ivImage).setImageBitmap(rotatedImg)
    }

    private fun saveBitmapToStorage(bitmap: Bitmap) {
        try {
            val root = Environment.getExternalStorageDirectory().toString() + "/CNX/File Pick Docs/"
            val myDir = File(root)
            if (!myDir.exists()) {
                myDir.mkdirs()
            }

            // Names resolve only to the second, so two saves within one second share a file and
            // the later write replaces the earlier.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val name = "$timeStamp.png"
            val imageFileName = root + name
            val file = File(imageFileName)
            val fOut = FileOutputStream(file)
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut)
            Toast.makeText(this, "Image Saved Successfully", Toast.LENGTH_SHORT).show()
            fOut.flush()
            fOut.close()
            val intent = Intent()
            Log.d("uri to send" , Uri.fromFile(file).toString())
            intent.putExtra("uri", Uri.fromFile(file).toString())
            setResult(Activity.RESULT_OK, intent);
            finish()
        } catch (e: FileNotFoundException) {
            // No result is set and the activity stays open.
            e.printStackTrace()
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
